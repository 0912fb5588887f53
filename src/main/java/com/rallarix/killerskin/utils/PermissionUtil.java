/*
 * Checks the two storage permissions. Once the user has refused them for good, it offers a dialog
 * whose positive button opens this app's page in the system settings.
 */
package com.rallarix.killerskin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {

    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean isStorageGranted(Activity act) {
        for (String permission : PERMISSION_STORAGE) {
            // Returns false at the first permission not granted, so true needs both read and
            // write.
            if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    // asked not to be asked again: the permission can only be granted in the app's settings
    public static void showDialog(final Activity act) {
        new AlertDialog.Builder(act)
                .setTitle("Storage permission")
                .setMessage("Allow storage access in the app's settings to save skins.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen needs a package: URI naming this app. Cancel has no
                        // listener, so it only dismisses the dialog.
                        act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + act.getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
