/*
 * Wraps the private preference file "MAIN_PREF", which keeps a never-ask-again flag per permission
 * and the ad settings. The ad getters return built-in defaults until a value is stored under their
 * keys. Every instance reads the same file, so a flag written through one instance is seen by the
 * next.
 */
package com.rallarix.killerskin.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    // true once the user has refused a permission and asked not to be asked again
    public void setNeverAskAgain(String permission, boolean value) {
        sharedPreferences.edit().putBoolean(permission, value).apply();
    }

    public boolean getNeverAskAgain(String permission) {
        return sharedPreferences.getBoolean(permission, false);
    }

    // "true" or "false"
    public String getAdsEnable() {
        return sharedPreferences.getString("ads_enable", "true");
    }

    public String getBannerUnitId() {
        return sharedPreferences.getString("banner_unit_id", "ca-app-pub-3940256099942544/6300978111");
    }

    public String getInterstitialUnitId() {
        return sharedPreferences.getString("interstitial_unit_id", "ca-app-pub-3940256099942544/1033173712");
    }
}
