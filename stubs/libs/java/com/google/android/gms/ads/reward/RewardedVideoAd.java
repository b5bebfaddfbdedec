// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (from
// MobileAds.getRewardedVideoAdInstance): no video ever loads, the listener is never called and
// show() shows nothing.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * The listener is accepted but never called.
     */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    /**
     * Does nothing: no video is requested.
     */
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing.
     */
    public void show() {
    }
}
