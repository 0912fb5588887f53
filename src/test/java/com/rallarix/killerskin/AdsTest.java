/*
 * Checks how the details screen treats ads, with AppTestBase resetting ActivityTab.Noads to false
 * before each test. Unpaid with ads on, it shows a banner and still completes a download. Paid,
 * the ad container stays empty. Unpaid with ads turned off in preferences, the download saves the
 * skin through the media store.
 */
package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Ads for a user who has not paid, none for one who has. */
public class AdsTest extends AppTestBase {

    @Test
    public void unpaidTheBannerShowsAndTheDownloadPassesTheInterstitial() {
        ActivityWallpaperDetails activity = open(2);
        LinearLayout ads = activity.findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // unpaid, the download runs only when the interstitial is dismissed
        assertEquals(app.getString(R.string.message_after_download), tapForToast(activity.findViewById(R.id.lyt_download)));
    }

    @Test
    public void paidTheDownloadRunsWithNoAds() {
        // Set before the screen opens, the paid flag leaves the ad container empty.
        ActivityTab.Noads = true;
        ActivityWallpaperDetails activity = open(2);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(app.getString(R.string.message_after_download), tapForToast(activity.findViewById(R.id.lyt_download)));
    }

    @Test
    public void unpaidWithAdsOffTheDownloadRunsWithNoInterstitial() throws Exception {
        // Writes the same MAIN_PREF key that SharedPref.getAdsEnable reads, with commit so the
        // value is on disk before the screen starts.
        app.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE).edit().putString("ads_enable", "false").commit();
        ActivityWallpaperDetails activity = open(2);
        assertEquals(app.getString(R.string.message_after_download), tapForToast(activity.findViewById(R.id.lyt_download)));
        ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("skin_2.png", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Compares the saved image pixel by pixel with knight.png, the stub server's texture for
        // skin 2.
        assertSameSkin("knight.png", read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()));
    }
}
