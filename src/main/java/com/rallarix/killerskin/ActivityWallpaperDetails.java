/*
 * Shows one skin fetched from the server by id, either as a flat image or in a 3D WebView viewer,
 * with a switch that picks between them. onCreate reads preferences and the intent extras, and may
 * prepare banner and interstitial ads. It then wires the views and calls requestAction, which
 * posts requestWallpaperDetailsApi; a successful reply is stored in resp and fills the screen. The
 * favorite, rating, share, info and download actions all read resp afterwards. Both download paths
 * pass a storage-permission check whose result re-enters them through request codes 500 and 501,
 * and they share the ProgressDialog pd, which showwaitprogress opens and each finishing branch
 * dismisses.
 */
package com.rallarix.killerskin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallarix.killerskin.connection.API;
import com.rallarix.killerskin.connection.RestAdapter;
import com.rallarix.killerskin.connection.response.ResponseRating;
import com.rallarix.killerskin.connection.response.ResponseWallpaperDetails;
import com.rallarix.killerskin.data.Constant;
import com.rallarix.killerskin.data.GDPR;
import com.rallarix.killerskin.data.SharedPref;
import com.rallarix.killerskin.data.ThisApplication;
import com.rallarix.killerskin.model.ApplyType;
import com.rallarix.killerskin.model.Category;
import com.rallarix.killerskin.model.Rating;
import com.rallarix.killerskin.model.Tag;
import com.rallarix.killerskin.room.AppDatabase;
import com.rallarix.killerskin.room.DAO;
import com.rallarix.killerskin.room.table.WallpaperEntity;
import com.rallarix.killerskin.utils.Downloader;
import com.rallarix.killerskin.utils.NetworkCheck;
import com.rallarix.killerskin.utils.NotificationLoading;
import com.rallarix.killerskin.utils.PermissionUtil;
import com.rallarix.killerskin.utils.Tools;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.switchmaterial.SwitchMaterial;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityWallpaperDetails extends AppCompatActivity {

    /**
     * Intent extra keys written by navigateBase and read back in onCreate, where a missing id
     * becomes -1 and a missing notification flag becomes false.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    private ActionBar actionBar;
    private Toolbar toolbar;
    private View parent_view;
    private SwipeRefreshLayout swipe_refresh;
    private View lyt_main_content;
    private View progress_loading;
    private ImageView img_favorite;

    /**
     * Server id of the skin being shown; it is -1 when the intent carried no id, and is used for
     * the API call, the favorite lookup, the file-exists check and new ratings.
     */
    private Long wallpaper_id;
    private Boolean from_notif;
    private DAO dao;

    /**
     * Pending Retrofit call for the details request; its onFailure callback checks isCanceled so
     * that a cancelled call shows no failure view.
     */
    private Call<ResponseWallpaperDetails> callbackCall = null;
    /**
     * Latest details response body; it stays null until the first reply arrives, and
     * detailsActionClick and shareAction return early while it is null.
     */
    private ResponseWallpaperDetails resp;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd; // ADMOB

    private String device_id;
    private SharedPref sharedPref;
    private boolean noads = true;
    private BottomSheetBehavior bottomSheetBehavior;
    private Downloader downloader;
    /**
     * Copy of the saved mode3d preference taken in onCreate; after that, the switch state drives
     * which view is visible.
     */
    public boolean mode = true;

    /**
     * Starts this screen from an activity, using the intent built by navigateBase.
     */
    public static void navigate(Activity activity, Long id, Boolean from_notif) {
        activity.startActivity(navigateBase(activity, id, from_notif));
    }

    /**
     * Packs the skin id and the came-from-notification flag under the private extra keys, so
     * callers don't need the key strings.
     */
    public static Intent navigateBase(Context context, Long id, Boolean from_notif) {
        Intent i = new Intent(context, ActivityWallpaperDetails.class);
        i.putExtra(EXTRA_OBJECT_ID, id);
        i.putExtra(EXTRA_FROM_NOTIF, from_notif);
        return i;
    }

    /**
     * Mirrors whether the local database holds a row for wallpaper_id; only refreshFavorite sets
     * it, and the favorite click reads it to choose insert or delete.
     */
    private boolean is_favorite = false;

    //3dmodel
    WebView webView;
    /**
     * Public so the intro dialog's handlers can set its checked state and label.
     */
    public SwitchMaterial switch_button;
    String skinurl;

    /**
     * Non-cancelable first-run dialog that makes the user choose 2D or 3D; each choice persists
     * mode3d in the "mypref" preferences, which onCreate reads as the default on later openings.
     */
    public void IntroSupport()
    {
        //Crear objeto
        AlertDialog.Builder alerta=new AlertDialog.Builder(ActivityWallpaperDetails.this);
        ImageView view=new ImageView(ActivityWallpaperDetails.this);
        view.setImageResource(R.mipmap.ic_launcher);
        //Configurar titulo de la alerta
        alerta.setIcon(R.mipmap.ic_launcher)
                .setTitle("Choose Default Mode")
                .setMessage("Select between 2D or 3D skin view.You can switch default mode in Menu > Setting")
                .setNeutralButton("2D Mode", new DialogInterface.OnClickListener() {
                    // Runs only when the user taps, which is after onCreate has set the layout and
                    // switch_button, so the findViewById lookups and the switch work even though
                    // the dialog was opened before setContentView.
                    public void onClick(DialogInterface arg0, int arg1) {
                        SharedPreferences mypref = getSharedPreferences("mypref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mypref.edit();
                        editor.putBoolean("mode3d",false);
                        editor.apply();
                        WebView webview = findViewById(R.id.modelWebView);
                        webview.setVisibility(View.INVISIBLE);
                        ImageView Main = findViewById(R.id.main_image);
                        Main.setVisibility(View.VISIBLE);
                        // If the switch was on, unchecking it also fires the switch listener,
                        // which repeats the same hide-viewer, show-image change.
                        switch_button.setChecked(false);
                        switch_button.setText("2D Mode");
                    }
                })
                .setPositiveButton("3D Mode", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 3D choice: stores true, shows the WebView viewer over the flat image and
                        // turns the switch on.
                        SharedPreferences mypref = getSharedPreferences("mypref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mypref.edit();
                        editor.putBoolean("mode3d",true);
                        editor.apply();
                        WebView webview = findViewById(R.id.modelWebView);
                        webview.setVisibility(View.VISIBLE);
                        ImageView Main = findViewById(R.id.main_image);
                        Main.setVisibility(View.INVISIBLE);
                        switch_button.setChecked(true);
                        switch_button.setText("3D Mode");
                    }
                });
        //Mostar al usuario
        alerta.setCancelable(false);
        AlertDialog dialog = alerta.create();
        dialog.show();
        // The message view only exists once the dialog has been shown, so it is looked up after
        // show().
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.FILL_HORIZONTAL);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intro dialog on first run
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // firstrun defaults to true, so only the first opening shows the intro. The flag is
        // cleared right away, so if the app dies before a choice is made the dialog never returns,
        // and mode3d keeps its default of true.
        if (preferences.getBoolean("firstrun", true)) {
            IntroSupport();
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).apply();
        }
        setContentView(R.layout.activity_wallpaper_details);
        switch_button = findViewById(R.id.switch1);
        SharedPreferences prefs_switch = getSharedPreferences("mypref", MODE_PRIVATE);
        // Default true: when the user has never chosen, the screen opens in 3D mode.
        boolean Mode = prefs_switch.getBoolean("mode3d", true);
        mode = Mode;
        // setChecked runs before the listener is attached, so no callback fires for the initial
        // state; the branch below applies the matching visibility and label itself.
        switch_button.setChecked(Mode);
        if (switch_button.isChecked()) {
            WebView webview = findViewById(R.id.modelWebView);
            webview.setVisibility(View.VISIBLE);
            ImageView Main = findViewById(R.id.main_image);
            Main.setVisibility(View.INVISIBLE);
            switch_button.setText("3D Mode");
        } else {
            WebView webview = findViewById(R.id.modelWebView);
            webview.setVisibility(View.INVISIBLE);
            ImageView Main = findViewById(R.id.main_image);
            Main.setVisibility(View.VISIBLE);
            switch_button.setText("2D Mode");
        }
        // Switch changes affect only this screen's visibility and label; they do not write mode3d,
        // which only the intro dialog persists.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    WebView webview = findViewById(R.id.modelWebView);
                    webview.setVisibility(View.VISIBLE);
                    ImageView Main = findViewById(R.id.main_image);
                    Main.setVisibility(View.INVISIBLE);
                    switch_button.setText("3D Mode");
                } else {
                    WebView webview = findViewById(R.id.modelWebView);
                    webview.setVisibility(View.INVISIBLE);
                    ImageView Main = findViewById(R.id.main_image);
                    Main.setVisibility(View.VISIBLE);
                    switch_button.setText("2D Mode");
                }
            }
        });

        // dao must be ready before initComponent, because initComponent ends with refreshFavorite,
        // which queries it.
        dao = AppDatabase.getDb(this).getDAO();
        wallpaper_id = getIntent().getLongExtra(EXTRA_OBJECT_ID, -1);
        from_notif = getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false);

        device_id = Tools.getDeviceID(this);
        sharedPref = new SharedPref(this);
        downloader = new Downloader(this);

        // The static ActivityTab.Noads flag skips all ad setup; mInterstitialAd then stays null,
        // and the download click goes straight to downloading.
        if (!ActivityTab.Noads)
        {
            prepareAds();
        }

        // initComponent must run before requestAction, because requestAction's swipeProgress uses
        // swipe_refresh, which is assigned there.
        initComponent();
        initToolbar();

        requestAction();

        Tools.RTLMode(getWindow());

        ThisApplication.getInstance().saveCustomLogEvent("OPEN_DETAILS");

    }

    /**
     * Shared wait dialog; each showwaitprogress replaces it with a new instance, and
     * hidewaitprogress only dismisses the latest one.
     */
    ProgressDialog pd;

    /**
     * Blocking "Please wait" dialog opened before a download or set-skin path; it is closed by the
     * downloader's finish listener, the already-downloaded branch, the permission-settings dialog
     * or a permission denial.
     */
    private void showwaitprogress() {
        pd = new ProgressDialog(ActivityWallpaperDetails.this);
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Needs showwaitprogress to have run at least once, because it reads pd without a null check.
     */
    private void hidewaitprogress() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    private void initComponent() {
        parent_view = findViewById(R.id.parent_view);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // lyt_main_content refers to the main image view, the same view the 2D and 3D toggles hide
        // and show.
        lyt_main_content = findViewById(R.id.main_image);
        progress_loading = findViewById(R.id.progress_loading);
        img_favorite = findViewById(R.id.img_favorite);

        swipe_refresh.setEnabled(true);
        // Pull-to-refresh repeats the whole details request; a successful load disables the
        // gesture again.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAction();
            }
        });

        // The sheet starts collapsed and cannot be swiped away; displayWallpaperData expands it
        // once the stats are filled in.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        findViewById(R.id.bt_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInfo();
            }
        });

        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        // Sets the heart icon from the database before any network data arrives, since the lookup
        // needs only wallpaper_id.
        refreshFavorite();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Tints the back arrow white with SRC_ATOP so it contrasts with the toolbar.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // A null title leaves the toolbar showing only the back arrow.
        actionBar.setTitle(null);
    }

    /**
     * Clears any earlier failure view and starts the spinner, then posts the API call with a zero
     * delay so it runs after the current message, once the spinner post has been queued.
     */
    private void requestAction() {
        showFailedView(false, "", R.drawable.img_failed);
        swipeProgress(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestWallpaperDetailsApi();
            }
        }, 0);
    }

    /**
     * Stops the spinner and picks the failure message by connectivity: a generic failed text when
     * online, the no-internet text and image when offline.
     */
    private void onFailRequest() {
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.failed_text), R.drawable.img_failed);
        } else {
            showFailedView(true, getString(R.string.no_internet_text), R.drawable.img_no_internet);
        }
    }

    private void requestWallpaperDetailsApi() {
        // Sends 1 when the application reports this id as eligible for a view, otherwise 0, as the
        // last query argument.
        boolean grant_view = ThisApplication.getInstance().isEligibleViewed(wallpaper_id);
        int eligible_to_view_i = grant_view ? 1 : 0;

        // Retrofit runs the request in the background and delivers the callbacks on the main
        // thread, so they can touch views directly.
        callbackCall = RestAdapter.createAPI().getWallpaperDetails(wallpaper_id, device_id, eligible_to_view_i);
        callbackCall.enqueue(new Callback<ResponseWallpaperDetails>() {
            @Override
            public void onResponse(Call<ResponseWallpaperDetails> call, Response<ResponseWallpaperDetails> response) {
                // resp is overwritten before the status check, so a failed refresh leaves resp
                // null or holding a non-success body.
                resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    displayWallpaperData();
                    swipeProgress(false);
                    // Runs after swipeProgress(false), because swipeProgress always re-enables the
                    // layout; the reverse order would leave pull-to-refresh active.
                    swipe_refresh.setEnabled(false);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseWallpaperDetails> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // Cancelled calls end silently; other failures show the retry view.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    /**
     * Loads the flat image from getURLimgSkin, and points the WebView at the bundled index.html
     * with the skin URL, built from the URI-encoded image name, passed as the skin.url query
     * parameter.
     */
    private void displayWallpaperData() {
        Tools.displayImageWallpaperDetails(this, findViewById(R.id.main_image), Constant.getURLimgSkin(resp.wallpaper.image));
        webView = findViewById(R.id.modelWebView); // ID del WebView
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // Together with LOAD_NO_CACHE, this makes each load fetch the skin again instead of
        // reusing an earlier copy.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("file:///android_asset/index.html?skin.url=" + Constant.getURLimgWallpaper(Uri.encode(resp.wallpaper.image)));
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setAllowUniversalAccessFromFileURLs(true);
        webSet.setAllowFileAccess(true);
        webSet.setAllowContentAccess(true);
        webSet.setAllowFileAccessFromFileURLs(true);
        webSet.setDomStorageEnabled(true);
        webSet.setSavePassword(true);
        webSet.setSaveFormData(true);
        webSet.setEnableSmoothTransition(true);

        ((TextView) findViewById(R.id.avg_rating)).setText(resp.wallpaper.avg_rate + "");
        ((TextView) findViewById(R.id.total_view)).setText(resp.wallpaper.total_view + "");
        ((TextView) findViewById(R.id.total_download)).setText(resp.wallpaper.total_download + "");

        // Expanding the sheet reveals the rating, view and download counts set just above.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Dispatches the detail action clicks by view id; it does nothing until resp holds a loaded
     * response.
     */
    public void detailsActionClick(View v) {
        if (resp == null) return;
        switch (v.getId()) {
            case R.id.lyt_favorite:
                // Toggles the favorite by inserting or deleting the database row, then
                // refreshFavorite reads the table again to update the icon and is_favorite.
                if (!is_favorite) {
                    dao.insertWallpaper(WallpaperEntity.entity(resp.wallpaper));
                } else {
                    dao.deleteWallpaper(resp.wallpaper.id);
                }
                refreshFavorite();
                break;
            case R.id.lyt_download:
                    if (!NetworkCheck.isConnect(this)) {
                        Tools.showToastCenter(this,"You are offline");
                    }
                    else {
                        // Downloads at once if ads are off or no interstitial is loaded. Otherwise
                        // the ad is shown and the download starts later, when the ad is dismissed.
                        // For example, with Noads false and an ad loaded, showInterstitialAdFAv
                        // returns true, this block is skipped, and onAdDismissedFullScreenContent
                        // calls showwaitprogress and downloadAction.
                        if (ActivityTab.Noads || !showInterstitialAdFAv())
                        {
                            showwaitprogress();
                            downloadAction();
                        }
                    }
                break;
            case R.id.lyt_rating:
                // resp.rating may be null when this device has not rated yet; the dialog then
                // starts at zero stars.
                showDialogRating(resp.rating);
                break;
            case R.id.lyt_set_mc:
                // The set-skin path has no connectivity check and no interstitial, unlike the
                // download path.
                showwaitprogress();
                downloadActionMC();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Each branch ends with finish(), so the notification flag and ActivityMain.active do not
        // change the result.
        if (from_notif) {
            if (ActivityMain.active) {
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Toggles the failure panel and sets its icon and text; the retry listener is attached again
     * on every call and repeats the full request.
     */
    private void showFailedView(boolean show, String message, int icon) {
        final View lyt_failed = findViewById(R.id.lyt_failed);
        lyt_failed.setVisibility(show ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.failed_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.failed_message)).setText(message);

        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    /**
     * Always re-enables the layout. Hiding takes effect at once, while showing is posted, so the
     * spinner appears even when the layout has not been drawn yet.
     */
    private void swipeProgress(final boolean show) {
        swipe_refresh.setEnabled(true);
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Builds the info dialog: one borderless button per tag and per category, each holding its
     * model object as the view tag, plus the source text, which falls back to "-" when it is null
     * or empty.
     */
    private void showDialogInfo() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        FlexboxLayout tag_flex_box = dialog.findViewById(R.id.tags_flex_box);
        // Clears whatever the dialog layout already holds in the box before the tags are added.
        tag_flex_box.removeAllViews();
        for (Tag tag : resp.tags) {
            Button tag_item = new Button(
                    new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null,
                    R.style.Widget_AppCompat_Button_Borderless
            );
            tag_item.setText(tag.name);
            tag_item.setTag(tag);
            tag_item.setAllCaps(false);
            tag_item.setTextSize(12);
            tag_item.setTextColor(Color.WHITE);
            tag_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));
            // The height of 35 dp is converted to pixels for the device's density; the width wraps
            // the text.
            tag_item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(this, 35)));
            tag_flex_box.addView(tag_item);
        }

        FlexboxLayout category_flex_box = dialog.findViewById(R.id.category_flex_box);
        category_flex_box.removeAllViews();
        for (Category category : resp.categories) {
            Button cat_item = new Button(
                    new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null,
                    R.style.Widget_AppCompat_Button_Borderless
            );
            cat_item.setText(category.name);
            cat_item.setTag(category);
            cat_item.setAllCaps(false);
            cat_item.setTextSize(12);
            cat_item.setTextColor(Color.WHITE);
            cat_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));

            cat_item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(this, 35)));
            category_flex_box.addView(cat_item);
        }

        ((TextView) dialog.findViewById(R.id.source_link)).setText((resp.wallpaper.source != null && !resp.wallpaper.source.equals("")) ? resp.wallpaper.source : "-");
        dialog.show();
    }

    /**
     * Rating dialog; the text label follows the bar's float value, and submitting swaps the
     * content for a spinner until the server answers.
     */
    private void showDialogRating(Rating current_rating) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        final AppCompatRatingBar rating_bar = dialog.findViewById(R.id.rating_bar);
        final View lyt_content = dialog.findViewById(R.id.lyt_content);
        final View progress_loading = dialog.findViewById(R.id.progress_loading);

        final TextView rating_text = dialog.findViewById(R.id.rating_text);
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Shows the raw float, for example "3.5" for three and a half stars.
                rating_text.setText(rating + "");
            }
        });
        // Puts the dialog back after a submit, whatever the outcome: content visible, spinner
        // gone, cancelable again, and a success or failure toast.
        final SubmitRatingListener listener = new SubmitRatingListener() {
            @Override
            public void onFinish(boolean success) {
                lyt_content.setVisibility(View.VISIBLE);
                progress_loading.setVisibility(View.GONE);
                dialog.setCancelable(true);
                Tools.showToastCenter(ActivityWallpaperDetails.this, success ? R.string.submit_success : R.string.submit_failed);
            }
        };

        if (current_rating != null) {
            rating_bar.setRating(current_rating.rating);
        }
        Button bt_submit = dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero stars means nothing was chosen, so the submit needs a rating above zero.
                if (rating_bar.getRating() == 0) {
                    Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.please_give_rating);
                } else {
                    // While the request is running, the dialog cannot be dismissed and its content
                    // is hidden behind the spinner.
                    dialog.setCancelable(false);
                    lyt_content.setVisibility(View.INVISIBLE);
                    progress_loading.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitRatingAction(rating_bar.getRating(), listener);
                        }
                    }, 1);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the apply-target dialog; each of its three rows passes HOME, LOCK or BOTH to the
     * callback and then closes the dialog.
     */
    private void showDialogSetWallpaper(final SetWallpaperDialogCallback callback) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_wallpaper);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.lyt_home_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.HOME);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lyt_lock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.LOCK);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lyt_both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.BOTH);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shares plain text made of the skin name, a newline and the encoded image URL, through the
     * system chooser.
     */
    private void shareAction() {
        if (resp == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, resp.wallpaper.name);
        intent.putExtra(Intent.EXTRA_TEXT, resp.wallpaper.name + "\n" + Constant.getURLimgWallpaper(Uri.encode(resp.wallpaper.image)));
        startActivity(Intent.createChooser(intent, "Share skin"));
    }

    /**
     * Reuses the existing rating object when there is one and changes it in place. Otherwise it
     * creates a new rating tied to this skin and device and stamps created_at. last_update and the
     * value are set in either case.
     */
    private void submitRatingAction(float rate_val, final SubmitRatingListener listener) {
        API api = RestAdapter.createAPI();
        Rating rating = resp.rating;
        if (resp.rating == null) {
            rating = new Rating();
            rating.wallpaper_id = wallpaper_id;
            rating.serial = device_id;
            rating.created_at = System.currentTimeMillis();
        }
        rating.last_update = System.currentTimeMillis();
        rating.rating = rate_val;

        api.submitRating(rating).enqueue(new Callback<ResponseRating>() {
            @Override
            public void onResponse(Call<ResponseRating> call, Response<ResponseRating> response) {
                ResponseRating r = response.body();
                if (r != null && r.status.equals("success")) {
                    listener.onFinish(true);
                    // The server's copy replaces resp.rating, so reopening the dialog preloads the
                    // submitted value and a later submit updates that record.
                    resp.rating = r.rating;
                } else {
                    listener.onFinish(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseRating> call, Throwable t) {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Below API 29, storage permission is needed. When the user chose never to ask again, the
     * progress dialog is closed and PermissionUtil's dialog is shown; otherwise the permission is
     * requested with code 500, and onRequestPermissionsResult calls this method again. For
     * example, on API 28 with no grant, the request goes out, the user allows it, and the second
     * pass reaches the download.
     */
    private void downloadAction() {
        if (Build.VERSION.SDK_INT < 29 && !PermissionUtil.isStorageGranted(ActivityWallpaperDetails.this)) {
            if (sharedPref.getNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hidewaitprogress();
                PermissionUtil.showDialog(ActivityWallpaperDetails.this);
            } else {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            }
        } else {
            // A file already saved for this id ends the path with a toast instead of downloading
            // again.
            if (Downloader.isFileExist(getApplicationContext(), wallpaper_id)) {
                hidewaitprogress();
                Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.already_download);
            } else {
                final NotificationLoading notif = new NotificationLoading(this, 1000);
                downloader.setDownloadListener(new Downloader.DownloadListener() {
                    @Override
                    public void onFinish(Downloader.ResultObj result) {
                        hidewaitprogress();
                        Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.message_after_download);
                    }
                });
                // The download starts one second later on the main looper; the listener set above
                // closes the progress dialog and shows a toast when it finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloader.startDownload(resp.wallpaper);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Same permission flow as downloadAction, but checked on every API level, with request code
     * 501 and no already-downloaded check. When it finishes, it offers to launch the target app.
     */
    private void downloadActionMC() {
        if (!PermissionUtil.isStorageGranted(ActivityWallpaperDetails.this)) {
            if (sharedPref.getNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hidewaitprogress();
                PermissionUtil.showDialog(ActivityWallpaperDetails.this);
            } else {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 501);
            }
        } else {
            final NotificationLoading notif = new NotificationLoading(this, 1000);
            downloader.setDownloadListener(new Downloader.DownloadListener() {
                @Override
                public void onFinish(Downloader.ResultObj result) {
                    hidewaitprogress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWallpaperDetails.this);
                    builder.setTitle("Skin is set to Minecraft PE.");
                    builder.setMessage("Do you want open Minecraft PE to see new skin now?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // getLaunchIntentForPackage returns null when that package isn't
                            // installed, and the null check then skips the launch without an
                            // error.
                            Intent mcpeIntent = ActivityWallpaperDetails.this.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if (mcpeIntent != null) {
                                ActivityWallpaperDetails.this.startActivity(mcpeIntent);
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.message_after_set);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloader.startDownloadMC(resp.wallpaper);
                }
            }, 1000);
        }
    }

    /**
     * Looks up the local row for wallpaper_id and sets both the heart icon and is_favorite from
     * whether it exists.
     */
    private void refreshFavorite() {
        WallpaperEntity source = dao.getWallpaper(wallpaper_id);
        if (source != null) {
            img_favorite.setImageResource(R.drawable.ic_favorite);
            is_favorite = true;
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite_border);
            is_favorite = false;
        }
    }

    /**
     * Callback that the rating dialog passes to submitRatingAction, told whether the submit
     * succeeded.
     */
    private interface SubmitRatingListener {
        void onFinish(boolean success);
    }

    private interface SetWallpaperDialogCallback {
        void onSet(ApplyType type);
    }

    //admob ads
    private RewardedAd rewardedAd;
    /**
     * Counts failed interstitial loads for this activity instance and is never reset. After
     * failures 1, 2 and 3 prepareAds runs again; after the fourth it stops, so there are at most
     * four load attempts.
     */
    int retry_ads_count = 0;
    /**
     * Loads the interstitial and builds a fresh banner, but only when the stored ads-enabled
     * string parses as true and the device is online. A retry through this method also replaces
     * the banner.
     */
    private void prepareAds() {
        // if condition to check if ads is enable and internet is connected
        if (Boolean.parseBoolean(sharedPref.getAdsEnable()) && NetworkCheck.isConnect(getApplicationContext())) {
            loadInter();
            if (Boolean.parseBoolean(sharedPref.getAdsEnable())) {
                LinearLayout adContainerView = findViewById(R.id.ad_container);
                // Remove the banner if one already exists
                adContainerView.removeAllViews();
                // if condition to check ads enable and internet is connected
                if (Boolean.parseBoolean(sharedPref.getAdsEnable()) && NetworkCheck.isConnect(this)) {
                    mAdView = new AdView(this);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(sharedPref.getBannerUnitId());
                    adContainerView.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(this))
                            .build();
                    // Start loading the ad in the background.
                    mAdView.loadAd(adRequest);
                }
            }
        }
    }
    /**
     * Loads an interstitial; when one loads, it is stored in mInterstitialAd with a callback
     * attached.
     */
    public void loadInter() {
        AdRequest request=new AdRequest.Builder().build();
        InterstitialAd.load(this,sharedPref.getInterstitialUnitId(),request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd=interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd=null;
                        loadInter();
                        showwaitprogress();
                        downloadAction();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clears any stale ad so showInterstitialAdFAv returns false, and retries through
                // prepareAds while the retry counter allows.
                mInterstitialAd=null;
                retry_ads_count++;
                if (retry_ads_count<=3) {
                    prepareAds();
                }
            }

        });
    }
    // shows the interstitial if one is loaded
    public boolean showInterstitialAdFAv() {
        // Returns whether an ad was shown; when this returns true, the caller leaves the download
        // to the dismiss callback.
        if (mInterstitialAd == null) {
            return false;
        } else {
            mInterstitialAd.show(ActivityWallpaperDetails.this);
            return true;
        }
    }

    //admob banner
    @Override
    public void onPause() {
        super.onPause();
        // mAdView is null when ads were skipped or disabled, so the banner is paused and resumed
        // only if it exists.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    // handle request permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the two storage requests. Each permission's never-ask-again flag is stored
        // as the opposite of shouldShowRequestPermissionRationale, so a "don't ask again" denial
        // stores true. A grant also stores true, but the flag is read only while storage is not
        // granted.
        if (requestCode == 500 || requestCode == 501) {
            for (String perm : permissions) {
                boolean rationale = shouldShowRequestPermissionRationale(perm);
                sharedPref.setNeverAskAgain(perm, !rationale);
            }
            if (PermissionUtil.isStorageGranted(this)) {
                // Re-enters the path that made the request: code 501 goes to set-skin, code 500 to
                // download.
                if (requestCode == 501) downloadActionMC(); else downloadAction();
            } else {
                // On denial, closes the progress dialog that the click opened before the
                // permission prompt.
                hidewaitprogress();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
