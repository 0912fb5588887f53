package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.bumptech.glide.Glide;
import com.rallarix.killerskin.connection.RestAdapter;
import com.rallarix.killerskin.data.Constant;
import com.rallarix.killerskin.data.ThisApplication;
import com.rallarix.killerskin.model.Wallpaper;
import com.rallarix.killerskin.room.AppDatabase;
import com.rallarix.killerskin.utils.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import skinserver.SkinServer;

/** Starts the stub server for each test and opens the screen as the app does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected SkinServer server;
    protected ThisApplication app;

    @Before
    public void startServer() throws IOException {
        server = new SkinServer(new File("stubs/skinserver"), 0);
        Constant.WEB_URL = "http://localhost:" + server.getPort() + "/";
        app = (ThisApplication) RuntimeEnvironment.getApplication();
        ActivityTab.Noads = false;
    }

    @After
    public void stopServer() throws Exception {
        Glide.tearDown();
        server.stop();
        // the database is one per process; each test has a new process's files
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((AppDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    /** Opens the screen from navigateBase and waits until it shows the skin or the failure. */
    protected ActivityWallpaperDetails open(long id) {
        ActivityWallpaperDetails activity = Robolectric.buildActivity(ActivityWallpaperDetails.class,
                ActivityWallpaperDetails.navigateBase(app, id, false)).setup().get();
        waitFor(() -> text(activity, R.id.avg_rating).length() > 0
                || activity.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        return activity;
    }

    protected static String text(ActivityWallpaperDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock included, until done or ten seconds pass. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The skin as the server has it now, through the app's own API. */
    protected static Wallpaper details(long id) throws IOException {
        return RestAdapter.createAPI().getWallpaperDetails(id, "reader", 0).execute().body().wallpaper;
    }

    /** Waits until the server has counted this many downloads of the skin. */
    protected static void waitForDownloads(long id, long count) {
        waitFor(() -> {
            try {
                return details(id).total_download == count;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The external storage documents provider, registered as the host would provide it. */
    protected static void registerDocumentsProvider() {
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
    }

    /** The game's skin folder, made and reached through the documents provider. */
    protected static File minecraftFolder() {
        registerDocumentsProvider();
        File minecraft = Downloader.getDirectoryMC(RuntimeEnvironment.getApplication());
        assertTrue(minecraft.mkdirs());
        return minecraft;
    }

    /** The PNG is the served skin: same size and pixels. */
    protected static void assertSameSkin(String image, byte[] png) throws IOException {
        Bitmap expected = BitmapFactory.decodeFile("stubs/skinserver/" + image);
        Bitmap actual = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertTrue(expected.sameAs(actual));
    }

    protected static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** What the app wrote through the media store for this uri. */
    protected byte[] read(Uri uri) throws IOException {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Taps a view and waits for the toast that follows. */
    protected static String tapForToast(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Rates the skin on the screen through the rating dialog, as a user would. */
    protected static String rate(ActivityWallpaperDetails activity, float stars) {
        activity.findViewById(R.id.lyt_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        return tapForToast(dialog.findViewById(R.id.bt_submit));
    }
}
