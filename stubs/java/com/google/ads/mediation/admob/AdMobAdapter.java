// Stand-in for AdMob (not served here): the key of an ad request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
