// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad ever loads, the listener
// is never called and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Does nothing: no ad is requested.
     */
    public void loadAd() {
    }

    /**
     * The listener is accepted but never called.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always true: there is never a valid ad to show.
     */
    public boolean isAdInvalidated() {
        return true;
    }

    /**
     * Shows nothing.
     */
    public void show() {
    }
}
