package com.rallarix.killerskin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, on the stub server for the skin given as
 * -Dskin.id (README.md), prints what the screen shows and saves it as target/screen.png. Not part
 * of the test run.
 */
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Launcher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        registerDocumentsProvider();
        ActivityWallpaperDetails activity = open(Long.parseLong(System.getProperty("skin.id", "1")));
        if (activity.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE) {
            System.out.println("failed: " + text(activity, R.id.failed_message));
        } else {
            System.out.println("rating: " + text(activity, R.id.avg_rating));
            System.out.println("views: " + text(activity, R.id.total_view));
            System.out.println("downloads: " + text(activity, R.id.total_download));
            System.out.println("3D page: " + Shadows.shadowOf((WebView) activity.findViewById(R.id.modelWebView)).getLastLoadedUrl());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
