// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward passed to
// RewardedVideoAdListener.onRewarded, which the stand-in never calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
