// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener: the callbacks
// SearchActivity overrides for it. The stand-in RewardedVideoAd never calls them.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
