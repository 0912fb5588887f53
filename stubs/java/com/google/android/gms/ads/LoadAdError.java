// Stand-in for AdMob (not served here): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
}
