// Stand-in for the Google Mobile Ads SDK's InterstitialAd: the app only declares fields of this
// type and never creates one, so it has no members.
package com.google.android.gms.ads;

public class InterstitialAd {
}
