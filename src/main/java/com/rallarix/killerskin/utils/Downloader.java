/*
 * Fetches a wallpaper image as a bitmap through Glide, saves it as a PNG and reports the outcome.
 * Each start method first sets the shared wallpaper_id and file_name fields and then returns at
 * once. When Glide delivers the bitmap, the target saves it, sends a download report to the
 * server, asks the media scanner to index the saved uri and calls a listener. startDownload saves
 * into the pictures folder through saveImageReturn, while startDownloadMC writes custom.png into
 * the minecraftpe games folder through saveImageReturnMC. The listener is either set beforehand
 * with setDownloadListener or passed to the two-argument startDownload.
 */
package com.rallarix.killerskin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.rallarix.killerskin.connection.RestAdapter;
import com.rallarix.killerskin.connection.response.ResponseDownload;
import com.rallarix.killerskin.data.Constant;
import com.rallarix.killerskin.model.Wallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Downloader {

    /**
     * A failed load arrives with success false and the message "On Load Failed"; an exception
     * while saving arrives with success false, a null uri and the exception's message.
     */
    public interface DownloadListener {
        void onFinish(ResultObj result);
    }

    /**
     * An inner, non-static class, so it is only built through a Downloader instance; success holds
     * the result of Bitmap.compress, and uri is null when nothing was saved.
     */
    public class ResultObj {
        public boolean success;
        public String msg;
        public Uri uri;

        public ResultObj(boolean success, String msg, Uri uri) {
            this.success = success;
            this.uri = uri;
            this.msg = msg;
        }
    }

    private Context context;
    private String file_name;
    /**
     * Stays null until setDownloadListener is called; the single-argument start methods then still
     * save, report and scan, but skip the callback without error.
     */
    private DownloadListener downloadListener = null;
    /**
     * wallpaper_id is read when a callback fires, not when it is started. Calling a start method
     * again before the first load finishes makes both callbacks report the newer id.
     */
    private long wallpaper_id = -1;

    public Downloader(Context ctx) {
        context = ctx;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Glide calls the target methods on the main thread, so the PNG encoding and writing done in
     * saveImageReturn run on that thread as well.
     */
    public void startDownload(Wallpaper wallpaper) {
        wallpaper_id = wallpaper.id;
        file_name = getFileName(wallpaper.id);
        Glide.with(context)
                .asBitmap()
                .load(Constant.getURLimgWallpaper(wallpaper.image))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // obj starts as a failed result so that, if saving throws, the message can
                        // be attached to it and the listener still receives success false with no
                        // uri.
                        ResultObj obj = new ResultObj(false, "", null);
                        try {
                            obj = saveImageReturn(context, resource, getFileName(wallpaper.id));

                        } catch (Exception e) {
                            e.printStackTrace();
                            obj.msg = e.getMessage();
                        }
                        // The server report goes out whether or not the save worked, including
                        // after a caught exception; only the media scan depends on having a uri.
                        submitDownloadAPI();
                        if (obj.uri != null) {
                            galleryAddPic(obj.uri);
                        }
                        if (downloadListener == null) {
                            return;
                        }
                        downloadListener.onFinish(obj);
                    }

                    // Nothing needs releasing here, because onResourceReady does not keep the
                    // bitmap after passing it to the save method.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (downloadListener == null) {
                            return;
                        }
                        downloadListener.onFinish(new ResultObj(false, "On Load Failed", null));
                    }
                });
    }

    /**
     * Follows the same flow as startDownload, except that the passed listener is called before the
     * server report and the media scan, and it is called without a null check.
     */
    public void startDownload(Wallpaper wallpaper, DownloadListener listener) {
        wallpaper_id = wallpaper.id;
        file_name = getFileName(wallpaper.id);
        Glide.with(context)
                .asBitmap()
                .load(Constant.getURLimgWallpaper(wallpaper.image))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ResultObj obj = new ResultObj(false, "", null);
                        try {
                            obj = saveImageReturn(context, resource, getFileName(wallpaper.id));

                        } catch (Exception e) {
                            e.printStackTrace();
                            obj.msg = e.getMessage();
                        }
                        listener.onFinish(obj);
                        submitDownloadAPI();
                        if (obj.uri != null) {
                            galleryAddPic(obj.uri);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onFinish(new ResultObj(false, "On Load Failed", null));
                    }
                });
    }

    /**
     * Runs the same load, but saves through saveImageReturnMC; file_name is read from the field
     * when the bitmap arrives, not when this method runs.
     */
    public void startDownloadMC(Wallpaper wallpaper) {
        wallpaper_id = wallpaper.id;
        file_name = getFileName(wallpaper.id);
        Glide.with(context)
                .asBitmap()
                .load(Constant.getURLimgWallpaper(wallpaper.image))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ResultObj obj = new ResultObj(false, "", null);
                        try {
                            obj = saveImageReturnMC(context, resource, file_name);

                        } catch (Exception e) {
                            e.printStackTrace();
                            obj.msg = e.getMessage();
                        }
                        submitDownloadAPI();
                        if (obj.uri != null) {
                            galleryAddPic(obj.uri);
                        }
                        if (downloadListener == null) {
                            return;
                        }

                        downloadListener.onFinish(obj);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (downloadListener == null) {
                            return;
                        }
                        downloadListener.onFinish(new ResultObj(false, "On Load Failed", null));
                    }
                });
    }

    /**
     * On Android 10 (Q) and above, this adds a MediaStore image row named imgName under
     * Pictures/bearbox/killerskin and writes through its content uri. Below that, it writes a File
     * in getDirectory. For id 42 both branches use the name skin_42.png.
     */
    private ResultObj saveImageReturn(Context context, Bitmap finalBitmap, String imgName) throws IOException {
        OutputStream fos;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/bearbox/killerskin");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            fos = resolver.openOutputStream(imageUri);
            uri = imageUri;

        } else {
            // FileOutputStream truncates an existing file, so saving the same id again replaces
            // the older skin_<id>.png in this branch.
            File imagesDir = getDirectory(context);
            File image = new File(imagesDir, imgName);
            fos = new FileOutputStream(image);
            uri = Uri.fromFile(image);
        }
        // PNG is lossless, so the quality value 100 has no effect.
        boolean success;
        // success is the boolean that compress returns; the finally block closes the stream even
        // if compress or flush throws, and that exception then reaches the caller's catch.
        try {
            success = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return new ResultObj(success, "", uri);
    }

    private ResultObj saveImageReturnMC(Context context, Bitmap finalBitmap, String imgName) throws IOException {
        OutputStream fos;
        Uri uri;

        // Writing through this tree needs access to the tree that the app has already been granted
        // through the storage access framework; findFile looks up a child by its display name.
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe"));

        // Only versions above Android 10 go through the document tree; Android 10 itself uses the
        // direct file path. On this branch custom.png is written over when it is there already,
        // and the returned uri is the folder tree, not the file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            DocumentFile file = pickedDir.findFile("custom.png");
            if (file == null) file = pickedDir.createFile("image/png", "custom.png");
            fos = context.getContentResolver().openOutputStream(file.getUri());
            uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe");
        } else {
            // getDirectoryMC does not create the folder, so if games/com.mojang/minecraftpe is
            // missing, FileOutputStream throws and the caller passes the message on to the
            // listener.
            File imagesDir = getDirectoryMC(context);
            File image = new File(imagesDir, "custom.png");
            fos = new FileOutputStream(image);
            uri = Uri.fromFile(image);
        }
        boolean success;
        try {
            success = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return new ResultObj(success, "", uri);
    }

    /**
     * Broadcasts a media scan request for the uri so the saved image can show up in galleries.
     */
    private void galleryAddPic(Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Goes through getDirectory, so this check may create Pictures/bearbox/killerskin or fall back
     * to the app's own pictures folder before testing for skin_<id>.png.
     */
    public static boolean isFileExist(Context ctx, long id) {
        File f = new File(getDirectory(ctx), getFileName(id));
        return f.exists();
    }

    public static File getFile(Context ctx, long id) {
        return new File(getDirectory(ctx), getFileName(id));
    }

    private static String getFileName(long id) {
        return "skin_" + id + ".png";
    }

    /**
     * First tries to create Pictures/bearbox/killerskin. If it still does not exist, it returns
     * the app-specific Pictures folder from getExternalFilesDir, which can be null when external
     * storage is unavailable.
     */
    public static File getDirectory(Context context) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "bearbox/killerskin";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        if (!fileDir.exists())
            fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return fileDir;
    }

    /**
     * Builds the path only; unlike getDirectory, it neither creates the folder nor checks that it
     * exists.
     */
    public static File getDirectoryMC(Context context) {
        return new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe");
    }

    /**
     * Reads wallpaper_id when called and sends it asynchronously. Both callbacks are empty, so the
     * reply and any network failure are dropped and never reach the listener.
     */
    private void submitDownloadAPI() {
        RestAdapter.createAPI().download(wallpaper_id)
                .enqueue(new Callback<ResponseDownload>() {
                    @Override
                    public void onResponse(Call<ResponseDownload> call, Response<ResponseDownload> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseDownload> call, Throwable t) {
                    }
                });
    }
}
