// Stand-in for the Facebook Audience Network SDK's AdListener: the callbacks the app's banner
// listeners override. The stand-in ads never call them.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
