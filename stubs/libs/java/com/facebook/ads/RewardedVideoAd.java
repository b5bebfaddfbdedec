// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: no video ever loads, the
// listener is never called and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    public RewardedVideoAd(Context context, String placementId) {
    }

    /**
     * The listener is accepted but never called.
     */
    public void setAdListener(RewardedVideoAdListener listener) {
    }

    /**
     * Does nothing: no video is requested.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing.
     */
    public void show() {
    }

    public void destroy() {
    }
}
