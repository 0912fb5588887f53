/*
 * Opens the details screen against the stub server and checks what it shows and what it sends. It
 * covers the counts for skin 1, one counted view per id per run, one rating per device, a counted
 * download, the failure layout for an unknown id, and recovery after going offline.
 */
package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rallarix.killerskin.data.Constant;
import com.rallarix.killerskin.model.Wallpaper;

import org.junit.Test;

/** The skin's details on the screen and the server behind them. */
public class DetailsScreenTest extends AppTestBase {

    @Test
    public void showsTheSkinFromTheServer() {
        ActivityWallpaperDetails activity = open(1);
        assertEquals("3.0", text(activity, R.id.avg_rating));
        assertEquals("11", text(activity, R.id.total_view));
        assertEquals("4", text(activity, R.id.total_download));
        String page = shadowOf((WebView) activity.findViewById(R.id.modelWebView)).getLastLoadedUrl();
        // The 3D viewer page gets the texture URL built by Constant.getURLimgWallpaper as its
        // skin.url query.
        assertEquals("file:///android_asset/index.html?skin.url=" + Constant.WEB_URL + "uploads/skin/creeper.png", page);
        waitFor(() -> ((ImageView) activity.findViewById(R.id.main_image)).getDrawable() != null);
    }

    @Test
    public void aSecondOpeningInTheSameRunCountsNoView() {
        open(1);
        // The second open finds id 1 already in ThisApplication's viewed set, so that view is not
        // eligible and the count stays 11.
        assertEquals("11", text(open(1), R.id.total_view));
    }

    @Test
    public void aDeviceThatRatesTwiceKeepsOneRating() throws Exception {
        ActivityWallpaperDetails activity = open(1);
        assertEquals(app.getString(R.string.submit_success), rate(activity, 5));
        // The numbers fit one earlier rating of 3: adding 5 gives (3+5)/2 = 4.0, and replacing it
        // with 1 gives (3+1)/2 = 2.0 with still two ratings.
        assertEquals(4.0, details(1).avg_rate, 0.001);
        assertEquals(app.getString(R.string.submit_success), rate(activity, 1));
        Wallpaper skin = details(1);
        assertEquals(2, skin.total_rate);
        assertEquals(2.0, skin.avg_rate, 0.001);
    }

    @Test
    public void aDownloadIsCounted() throws Exception {
        ActivityWallpaperDetails activity = open(1);
        assertEquals(app.getString(R.string.message_after_download), tapForToast(activity.findViewById(R.id.lyt_download)));
        // Skin 1 starts with 4 downloads, so the counted one makes 5.
        waitForDownloads(1, 5);
    }

    @Test
    public void anUnknownSkinShowsTheFailure() {
        ActivityWallpaperDetails activity = open(99);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(app.getString(R.string.failed_text), text(activity, R.id.failed_message));
    }

    @Test
    public void offlineTheScreenSaysSoAndRetryLoadsItBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network NetworkCheck.isConnect is false, and with the server stopped
        // nothing can load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        ActivityWallpaperDetails activity = open(2);
        assertEquals(app.getString(R.string.no_internet_text), text(activity, R.id.failed_message));

        // Restarts the stub server on a fresh port and points Constant.WEB_URL at it; the @After
        // step then stops this new server.
        startServer();
        activity.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> text(activity, R.id.total_view).equals("3"));
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_failed).getVisibility());
    }
}
