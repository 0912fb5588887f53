/*
 * Drives Downloader, DownloaderSteal and NotificationLoading directly against the stub server. It
 * checks a skin saved through the media store and counted, a missing image reported as a failure,
 * and skins fetched by name into the media store and over the game's own skin file. It also checks
 * the save folder's lookups and a progress notification replaced in place. Listener results are
 * collected in lists, and the tests wait on the list sizes because the results arrive
 * asynchronously.
 */
package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.MediaStore;

import com.rallarix.killerskin.model.Wallpaper;
import com.rallarix.killerskin.utils.Downloader;
import com.rallarix.killerskin.utils.DownloaderSteal;
import com.rallarix.killerskin.utils.NotificationLoading;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The downloaders and the progress notification, as the app's other parts call them. */
public class DownloadsTest extends AppTestBase {

    /**
     * Filled by the downloaders' listeners; each test gets fresh lists because JUnit makes a new
     * instance for each test.
     */
    private final List<Downloader.ResultObj> results = new ArrayList<>();
    private final List<DownloaderSteal.ResultObj> stolen = new ArrayList<>();

    private Downloader.ResultObj download(Wallpaper wallpaper) {
        new Downloader(app).startDownload(wallpaper, results::add);
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    private String displayNameOfLatestInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Reads the newest insert, so a test with several saves checks the latest one.
        return inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
    }

    @Test
    public void downloaderSavesTheServedSkinAndTheServerCountsIt() throws Exception {
        // details fetches the skin with eligible_to_view 0, so only the download changes the
        // server's counts, taking skin 3 from 9 to 10.
        Downloader.ResultObj result = download(details(3));
        assertTrue(result.success);
        assertEquals("skin_3.png", displayNameOfLatestInsert());
        assertSameSkin("diver.png", read(result.uri));
        waitForDownloads(3, 10);
    }

    @Test
    public void anImageTheServerLacksReportsTheFailedLoad() throws Exception {
        Wallpaper missing = details(3);
        // Only the image name changes, so the fetch fails on the file while the rest of the skin
        // is valid.
        missing.image = "missing.png";
        Downloader.ResultObj result = download(missing);
        assertFalse(result.success);
        assertEquals("On Load Failed", result.msg);
        assertNull(result.uri);
    }

    @Test
    public void downloaderStealFetchesASkinByName() throws Exception {
        DownloaderSteal downloader = new DownloaderSteal(app);
        downloader.setDownloadListener(stolen::add);
        downloader.startDownload("Knight");
        waitFor(() -> stolen.size() == 1);
        assertEquals("skin_Knight.png", displayNameOfLatestInsert());
        assertSameSkin("knight.png", read(stolen.get(0).uri));

        // the game's earlier skin is replaced
        File minecraft = minecraftFolder();
        // Seeds custom.png with a different skin, so the check below proves that startDownloadMC
        // overwrote it.
        Files.copy(new File("stubs/skinserver/creeper.png").toPath(), new File(minecraft, "custom.png").toPath());
        downloader.startDownloadMC("Knight");
        waitFor(() -> stolen.size() == 2);
        assertTrue(stolen.get(1).success);
        assertSameSkin("knight.png", read(new File(minecraft, "custom.png")));
    }

    @Test
    public void downloaderStealLooksWhereItSaves() throws Exception {
        // The file goes where getDirectory points, so isFileExist and getFile must look in the
        // same folder.
        File saved = new File(DownloaderSteal.getDirectory(app), "skin_7.png");
        assertFalse(DownloaderSteal.isFileExist("skin_7.png"));
        assertTrue(saved.createNewFile());
        assertTrue(DownloaderSteal.isFileExist("skin_7.png"));
        assertEquals(saved, DownloaderSteal.getFile(7));
    }

    @Test
    public void theProgressNotificationIsReplacedWhenItStops() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationLoading loading = new NotificationLoading(app, 1000);
        loading.start("Downloading Knight");
        Notification started = manager.getNotification(1000);
        assertEquals("Downloading Knight", started.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(started.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        loading.stop("Saved");
        Notification stopped = manager.getNotification(1000);
        // stop reuses id 1000, so the started notification is replaced rather than joined by a
        // second one.
        assertEquals(1, manager.size());
        assertEquals("Saved", stopped.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(stopped.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
    }
}
