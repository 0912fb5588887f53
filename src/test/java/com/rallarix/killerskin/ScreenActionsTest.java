/*
 * Drives ActivityWallpaperDetails by clicking its views, then reads what Robolectric's shadows
 * recorded: dialogs, started activities, content-resolver inserts and permission requests. Screens
 * come from open(id) in AppTestBase. The checks depend on the served data: skin 1 is Creeper with
 * creeper.png, skin 2 has two categories, and skin 3 is served as diver.png. After clicks whose
 * effect is posted, the tests idle the main looper before asserting. The three Set in Minecraft
 * tests cover permission granted beforehand, granted at the prompt, and refused.
 */
package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rallarix.killerskin.utils.Downloader;
import com.rallarix.killerskin.utils.PermissionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The details screen's actions, from the intro dialog to Set in Minecraft, as a user would use them. */
public class ScreenActionsTest extends AppTestBase {

    /**
     * Fails unless the views agree before reporting the mode. The web viewer shows exactly when
     * the main image does not, the switch is checked exactly when the viewer shows, and its label
     * names that mode.
     */
    private static boolean shows3D(ActivityWallpaperDetails activity) {
        SwitchMaterial mode = activity.findViewById(R.id.switch1);
        boolean viewer = activity.findViewById(R.id.modelWebView).getVisibility() == View.VISIBLE;
        assertEquals(viewer, activity.findViewById(R.id.main_image).getVisibility() != View.VISIBLE);
        assertEquals(viewer, mode.isChecked());
        assertEquals(viewer ? "3D Mode" : "2D Mode", mode.getText().toString());
        return viewer;
    }

    @Test
    public void theFirstRunAsksForTheModeAndKeepsTheChoice() {
        ActivityWallpaperDetails activity = open(1);
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        // The intro dialog's neutral button picks 2D. Idling runs the work the click posted before
        // the mode is checked.
        intro.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows3D(activity));
        // The default passed here is true, so the assertion fails if the choice was never written
        // to "mypref".
        assertFalse(app.getSharedPreferences("mypref", 0).getBoolean("mode3d", true));

        // Clearing the shadow's record means any dialog found afterwards comes from the second
        // open. Finding none shows the intro is asked only once, and the stored 2D choice still
        // holds.
        ShadowAlertDialog.reset();
        assertFalse(shows3D(open(1)));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSwitchSwapsTheViewerAndTheImage() {
        ActivityWallpaperDetails activity = open(1);
        // The intro is left unanswered here, and the screen starts in 3D. One tap on the switch
        // changes all three views together.
        assertTrue(shows3D(activity));
        activity.findViewById(R.id.switch1).performClick();
        assertFalse(shows3D(activity));
    }

    /**
     * Collects the label of each child of the given box, in order, so the tests check order as
     * well. A child that is not a Button throws ClassCastException.
     */
    private static List<String> buttons(Dialog dialog, int id) {
        ViewGroup box = dialog.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) texts.add(((Button) box.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void infoListsTheTagsCategoriesAndSource() {
        open(1).findViewById(R.id.bt_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(List.of("green", "mob"), buttons(info, R.id.tags_flex_box));
        assertEquals(List.of("Mobs"), buttons(info, R.id.category_flex_box));
        assertEquals("Drawn for the stub server", ((TextView) info.findViewById(R.id.source_link)).getText().toString());

        // Skin 2 has no source, and the dialog shows "-" for it.
        open(2).findViewById(R.id.bt_info).performClick();
        info = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Heroes", "Medieval"), buttons(info, R.id.category_flex_box));
        assertEquals("-", ((TextView) info.findViewById(R.id.source_link)).getText().toString());
    }

    @Test
    public void shareSendsTheSkinThroughAChooser() {
        ActivityWallpaperDetails activity = open(1);
        activity.findViewById(R.id.bt_share).performClick();
        // The started activity is the chooser. The ACTION_SEND intent the user picks a target for
        // is inside its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(text, text.startsWith("Creeper") && text.endsWith("uploads/skin/creeper.png"));
    }

    @Test
    public void aRatingNeedsStarsAndIsStoredOnTheServer() throws Exception {
        ActivityWallpaperDetails activity = open(2);
        // rate returns the toast text. With zero stars, the screen asks for a rating.
        assertEquals(app.getString(R.string.please_give_rating), rate(activity, 0));
        assertEquals(app.getString(R.string.submit_success), rate(activity, 4));
        // These server figures, one rating averaging 4.0, hold only if skin 2 started unrated and
        // the zero-star attempt was not counted.
        assertEquals(1, details(2).total_rate);
        assertEquals(4.0, details(2).avg_rate, 0.001);
    }

    @Test
    public void downloadSavesTheSkinInTheGalleryOnce() throws Exception {
        ActivityWallpaperDetails activity = open(1);
        // The first tap records one MediaStore insert. The checks cover its table, its file name
        // built from the id, and its folder under Pictures.
        assertEquals(app.getString(R.string.message_after_download), tapForToast(activity.findViewById(R.id.lyt_download)));
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        ContentValues values = insert.getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("skin_1.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/bearbox/killerskin", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The image read back at row 1 of the images table must match the served creeper.png.
        assertSameSkin("creeper.png", read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()));

        // the gallery keeps the file where Downloader looks for it
        assertTrue(Downloader.getFile(app, 1).createNewFile());
        // With the file where Downloader looks, a new screen reports the skin as already
        // downloaded instead of saving it again.
        ActivityWallpaperDetails again = open(1);
        assertEquals(app.getString(R.string.already_download), tapForToast(again.findViewById(R.id.lyt_download)));

        // With no active network, the next tap toasts the literal "You are offline" rather than a
        // string resource.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("You are offline", tapForToast(again.findViewById(R.id.lyt_download)));
    }

    /** Waits for the offer to open the game, with the served skin written as its custom.png. */
    private static void waitForSkinInGame(File minecraft) throws Exception {
        // Polls until the offer dialog shows and custom.png has content. custom.png starts empty,
        // so a non-zero length means the skin has been written.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && new File(minecraft, "custom.png").length() > 0);
        assertSameSkin("diver.png", read(new File(minecraft, "custom.png")));
    }

    @Test
    public void setInMinecraftWritesTheSkinAndOffersToOpenTheGame() throws Exception {
        // Storage is granted before the tap, so no permission prompt is expected.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File minecraft = minecraftFolder();
        // Because this file already exists, the assertions only pass if the app writes into
        // custom.png itself rather than creating a separate document beside it.
        assertTrue(new File(minecraft, "custom.png").createNewFile()); // the game's earlier skin file
        // Registers a launcher activity for the game's package, so a launch intent for that
        // package resolves.
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.mojang.minecraftpe";
        game.activityInfo.name = "com.mojang.minecraftpe.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.mojang.minecraftpe"), game);

        ActivityWallpaperDetails activity = open(3);
        activity.findViewById(R.id.lyt_set_mc).performClick();
        waitForSkinInGame(minecraft);

        // The offer's positive button starts the game. Idling lets the start happen, and the next
        // started activity must belong to the game's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.mojang.minecraftpe", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void setInMinecraftAfterTheStoragePromptStillWritesToTheGame() throws Exception {
        File minecraft = minecraftFolder();
        ActivityWallpaperDetails activity = open(3);
        activity.findViewById(R.id.lyt_set_mc).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, the tap asks for exactly PermissionUtil.PERMISSION_STORAGE, in
        // that order.
        assertEquals(Arrays.asList(PermissionUtil.PERMISSION_STORAGE), Arrays.asList(request.requestedPermissions));

        // The grant goes into the shadow app before the result is delivered, so any re-check by
        // the app sees it. The two results assume PERMISSION_STORAGE holds two permissions.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForSkinInGame(minecraft);
        // No MediaStore insert: this path writes the skin only to the game's folder, not to the
        // gallery.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    private static boolean waiting() {
        // True while any ProgressDialog the shadow recorded is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void refusingTheStoragePromptLeavesNoWaitOpen() {
        ActivityWallpaperDetails activity = open(3);
        activity.findViewById(R.id.lyt_set_mc).performClick();
        // The tap opens the wait before the permission answer arrives.
        assertTrue(waiting());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denial must close the wait.
        assertFalse(waiting());

        // refused with no rationale asked for: the next tap points to the app's settings
        activity.findViewById(R.id.lyt_set_mc).performClick();
        // The second tap shows a "Storage permission" dialog and does not open a new wait.
        assertEquals("Storage permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(waiting());
    }
}
