/*
 * Downloads a skin image through Glide, either from a url string or from a wallpaper, saves it as
 * a PNG and reports the outcome. Each start method sets the shared wallpaper_id and file_name
 * fields and then returns. When the bitmap arrives, the target saves it, sends a download report,
 * asks for a media scan and calls a listener. saveImageReturn writes to the pictures folder, and
 * saveImageReturnMC writes custom.png into the minecraftpe folder. The static helpers look for
 * saved files in Pictures/bearbox/killerskin without creating that folder.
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

public class DownloaderSteal {

    /**
     * A failed load gives success false with "On Load Failed"; an exception while saving gives
     * success false, a null uri and the exception's message.
     */
    public interface DownloadListener {
        void onFinish(ResultObj result);
    }

    /**
     * Inner, non-static class built only through a DownloaderSteal instance; uri is null whenever
     * nothing was saved.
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
     * Null until setDownloadListener runs; the start methods without a listener argument then save
     * and report but make no callback.
     */
    private DownloadListener downloadListener = null;
    /**
     * Shared by all start methods and read by submitDownloadAPI when a load finishes, so a start
     * call made meanwhile changes the id that gets reported.
     */
    private long wallpaper_id = -1;

    public DownloaderSteal(Context ctx) {
        context = ctx;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * For example, url "abc" gives the file name "skin_abc.png". A url carries no wallpaper id, so
     * the server report sends -1, not an earlier download's id.
     */
    public void startDownload(String url) {
        wallpaper_id = -1;
        file_name = "skin_" + url + ".png";
        // Glide delivers the bitmap on the main thread, so the save in saveImageReturn runs there
        // too.
        Glide.with(context)
                .asBitmap()
                .load(Constant.getURDownloadSkin(url))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Starting from a failed result lets a thrown save still reach the
                        // listener, with success false and the exception's message attached.
                        ResultObj obj = new ResultObj(false, "", null);
                        try {
                            obj = saveImageReturn(context, resource, "skin_" + url + ".png");

                        } catch (Exception e) {
                            e.printStackTrace();
                            obj.msg = e.getMessage();
                        }
                        // The report is sent even when saving failed or threw; only the media scan
                        // needs a uri.
                        submitDownloadAPI();
                        if (obj.uri != null) {
                            galleryAddPic(obj.uri);
                        }
                        if (downloadListener == null) {
                            return;
                        }
                        downloadListener.onFinish(obj);
                    }

                    // There is nothing to release, because the bitmap is not kept after
                    // onResourceReady uses it.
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
     * Same flow as startDownload(String), but with the wallpaper's id and image. The passed
     * listener is called before the report and the scan, and without a null check.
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
     * file_name becomes url + ".png", but saveImageReturnMC always writes custom.png. The server
     * report sends -1 here too.
     */
    public void startDownloadMC(String url) {
        wallpaper_id = -1;
        file_name = url + ".png";
        Glide.with(context)
                .asBitmap()
                .load(Constant.getURDownloadSkin(url))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ResultObj obj = new ResultObj(false, "", null);
                        try {
                            // file_name is read from the field when the callback fires, so a later
                            // start call replaces it before this point.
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
     * The test is strictly above Q, so Android 10 itself takes the File branch here and writes
     * into getDirectory. Newer versions add a MediaStore row under Pictures/bearbox/killerskin.
     */
    private ResultObj saveImageReturn(Context context, Bitmap finalBitmap, String imgName) throws IOException {
        OutputStream fos;
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/bearbox/killerskin");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            fos = resolver.openOutputStream(imageUri);
            uri = imageUri;

        } else {
            // In this branch FileOutputStream truncates an existing file with the same name, so
            // the same url or id saved again replaces the earlier file.
            File imagesDir = getDirectory(context);
            File image = new File(imagesDir, imgName);
            fos = new FileOutputStream(image);
            uri = Uri.fromFile(image);
        }
        // PNG ignores the quality value 100.
        boolean success;
        // The finally block closes the stream even when compress or flush throws; that exception
        // then goes on to the catch in the caller.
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

        // Writing through this tree needs access to the minecraftpe tree that has already been
        // granted to the app; findFile matches the child by display name.
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe"));

        // Versions above Android 10 write custom.png through the document tree, over the one that
        // is there already, and return the tree URI, not the file URI. Android 10 and below write
        // the file directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            DocumentFile file = pickedDir.findFile("custom.png");
            if (file == null) file = pickedDir.createFile("image/png", "custom.png");
            fos = context.getContentResolver().openOutputStream(file.getUri());
            uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe");
        } else {
            // getDirectoryMC neither creates nor checks the folder, so a missing
            // games/com.mojang/minecraftpe makes FileOutputStream throw, and the message goes to
            // the listener.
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
     * Broadcasts a scan request so the media scanner can index the saved image.
     */
    private void galleryAddPic(Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Looks in the Pictures folder plus bearbox/killerskin that getDirectory saves into. name is
     * the full file name, including ".png".
     */
    public static boolean isFileExist(String name) {
        // Unlike getDirectory, this never creates the folder or falls back to app storage, so a
        // file saved into the getExternalFilesDir fallback is not found here.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "bearbox/killerskin");
        return new File(f, name).exists();
    }

    /**
     * Uses the same folder as isFileExist; for example, id 7 gives skin_7.png there.
     */
    public static File getFile(long id) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "bearbox/killerskin");
        return new File(f, getFileName(id));
    }

    private static String getFileName(long id) {
        return "skin_" + id + ".png";
    }

    /**
     * Tries to create Pictures/bearbox/killerskin, and if it still does not exist, uses the
     * app-specific Pictures folder, which can be null when external storage is unavailable.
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
     * Returns the path only; the folder is not created.
     */
    public static File getDirectoryMC(Context context) {
        return new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe");
    }

    /**
     * Sends wallpaper_id as it stands at call time, -1 for the url-based loads. Both callbacks are
     * empty, so the reply and any failure are dropped.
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
