/*
 * Makes a new Bundle on each call, so a caller can add to it without changing another request's
 * extras.
 */
package com.rallarix.killerskin.data;

import android.content.Context;
import android.os.Bundle;

public class GDPR {

    // the ad request's extras: non-personalized ads
    public static Bundle getBundleAd(Context context) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
