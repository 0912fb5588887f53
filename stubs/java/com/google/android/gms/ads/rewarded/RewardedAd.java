// Stand-in for AdMob (not served here): the type alone; the app holds but never loads one.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
