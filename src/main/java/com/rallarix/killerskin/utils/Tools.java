/*
 * Static helpers for the device's Android ID, the window's layout direction, Glide image loading,
 * centered short toasts and dp-to-pixel conversion.
 */
package com.rallarix.killerskin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class Tools {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // lays the window out right to left when the language reads that way
    public static void RTLMode(Window window) {
        window.getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    public static void displayImageWallpaperDetails(Context context, ImageView img, String url) {
        // Glide loads the image off the main thread and sets it when ready, tied to the context's
        // lifecycle.
        Glide.with(context).load(url).into(img);
    }

    public static void showToastCenter(Context context, int message) {
        // Resolves the string resource and shows it through the String overload.
        showToastCenter(context, context.getString(message));
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.625 gives 42.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
