// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: the callbacks the app's
// interstitial listeners override. The stand-in InterstitialAd never calls them.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
