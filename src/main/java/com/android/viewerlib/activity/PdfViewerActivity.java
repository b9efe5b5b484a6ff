/*
 * Shows one volume as swipeable pages and manages its download while it is open. The volume is
 * looked up in the library's in-memory list, then in the local download database, and finally
 * requested from the server; openVolume then starts the download, unless the volume is handed to
 * ImageViewerActivity instead. Broadcast receivers feed download, error, network, shelf and reset
 * events into shared state such as currentPageNo, downloadedPages and pdfEntries, which drives the
 * pager, seek bar, status line and per-page downloads. setUpActivity must run before findVolume,
 * because the views, listeners and receivers it creates are used once the volume opens;
 * onBackPressed decides whether to finish, keep downloading in the background, or stop.
 */
package com.android.viewerlib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.broadcast.VIEWERBroadcastConstant;
import com.android.viewerlib.cache.BitmapCache;
import com.android.viewerlib.cache.CacheCleaner;
import com.android.viewerlib.cache.GeneratorQueue;
import com.android.viewerlib.cache.PdfListLoader;
import com.android.viewerlib.cache.PdfListUpdater;
import com.android.viewerlib.clips.ClipPreviewState;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.model.VolumeInfo;
import com.android.viewerlib.model.VolumeParser;
import com.android.viewerlib.pager.PageChangeHandler;
import com.android.viewerlib.pager.PagesAdapter;
import com.android.viewerlib.pager.ThumbnailCache;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceManager;
import com.android.viewerlib.utility.BannerAd;
import com.android.viewerlib.utility.ClipCoordinates;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.InterstitialAd;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.RateAppHelper;
import com.android.viewerlib.utility.Volume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PDF viewer activity
 */
public class PdfViewerActivity extends AppCompatActivity implements ApiCallback {
    /**
     * Set to this in setUpActivity; anonymous listeners use it as their Context and as the owner
     * of dialogs and toasts.
     */
    PdfViewerActivity parentActivity;
    private Context context;
    private LayoutInflater inflater;
    private FrameLayout mainLayout;
    private ViewPager viewPager;
    private TextView headerTitle, navigationValue, toggleText, navigationThumbValue, readingModeText, downloadStatus;
    private ProgressDialog loadingDialog;
    private ViewAnimator topSwitcher, clipSwitcher;
    private ImageView browseButton, shareButton, viewerTypeButton;
    private ImageView navigationThumb;
    private LinearLayout optionsLayout, clipLayout, addToShelfButton, problemLayout, navigationValuesHolder, switchViewerLayout, sectionsLayout;
    private RelativeLayout navigationLayout, adLayout;
    private SeekBar seekBar;
    /**
     * Each of these is created anew in registerReceivers and unregistered in doDestroy, except
     * volumeListReceiver and resetReceiver, which are created once in setUpActivity and released
     * only in unregisterVolumeReceivers.
     */
    private ViewerBroadcastReceiver pageErrorReceiver, pageDownloadedReceiver, downloadCompleteReceiver, toggleOptionsReceiver, networkReceiver, shelfReceiver, refreshVolumeReceiver, volumeListReceiver, resetReceiver, slowNetworkReceiver;
    private PluginClickReceiver pluginClickReceiver;
    private ViewerBroadcastReceiver lowMemoryReceiver;
    private ShelfCheckTask shelfCheckTask;
    private ShelfAddTask shelfAddTask;
    private PageDownloadTask pageDownloadTask;
    private Volume volume;
    /**
     * Static reference to the running instance, set in setUpActivity and never cleared by the code
     * shown.
     */
    private static Context activeContext;
    /**
     * Static copy of the 1-based page, updated in onPageSelected; it is 1 after setUpActivity and
     * -1 once doDestroy has run.
     */
    public static int currentPage;
    private PdfListUpdater pageUpdater;
    /**
     * 1-based page number. The seek bar progress and the pager position are 0-based, so every
     * conversion adds or subtracts one, for example page 5 is position 4.
     */
    private int currentPageNo = 1;
    private Animation fadeOutAnimation;
    /**
     * Compared with "UnLock"; any other value makes the pager swallow touches and makes a seek bar
     * drag snap back, each with a wait toast.
     */
    String lockState = "UnLock";
    private boolean resultOk = false;
    /**
     * Written by isAdDue and read in onBackPressed, which releases the interstitial only while
     * this is true.
     */
    private boolean adDue = true;
    /**
     * Epoch seconds of the last interstitial request. markAdShown sets it during setUpActivity, so
     * the zero shortcut in isAdDue applies only before that.
     */
    private long lastAdTime = 0L;
    public int errorCount = 0;
    /**
     * Used as a set of page numbers, with key equal to value. Its size against the page count
     * drives updateDownloadStatus and the background-download choice, and containsKey gates clip
     * creation.
     */
    private HashMap<Integer, Integer> downloadedPages = new HashMap<Integer, Integer>();
    private PagesAdapter pagesAdapter = null;
    /**
     * Generation retries per page, incremented by retryPageGeneration until the stored count
     * exceeds maxRetries.
     */
    private HashMap<Integer, Integer> pageRetries = new HashMap<Integer, Integer>();
    private final int maxRetries = 3;
    /**
     * Page descriptors from PdfListLoader, indexed by page minus one; they are reloaded on each
     * page change and on PDF_LIST_LOADED.
     */
    private ArrayList<PdfEntry> pdfEntries;
    private FrameLayout navbarRoot;
    /**
     * Cleared the first time the rating dialog is shown, so it appears at most once per activity
     * instance.
     */
    private boolean rateAppPending = true;
    private RateAppHelper ratingHelper;
    /**
     * The share strings are built by the share button listener just before share() reads them, and
     * share() empties them again.
     */
    private String shareFacebookText;
    private String shareTwitterText;
    private String shareSubject;
    private String shareHtmlBody;
    private String shareChooserTitle = "Share Via";
    private String shareText = "";
    private String volumeId;

    /**
     * Written by sendFeedback just before FeedbackSendTask reads them on its background thread.
     */
    private String feedbackJson;
    private String deviceInfo;
    private String userInfo;

    private String volumeType;
    private String volumeSubtitle;
    private String volumeCategory;
    private int volumeCode;

    /**
     * True when the "readingmode" extra equals "preview", ignoring case; openVolume then sends the
     * volume to the image viewer.
     */
    private boolean isPreview = false;
    private String viewerType = "HD";
    private String sessionKey;
    /**
     * Shelf mode from the VIEWER_PROCESS_SHELF broadcast. The value "s" suppresses the rating
     * prompt, last-read tracking, the shelf button and the resume toggle.
     */
    private String readingMode;
    private String requestUrl;
    /**
     * savedPage is the volume's stored last-read page and initialPage the page requested by the
     * launching intent; openVolume picks between them, with 0 meaning unset.
     */
    private int savedPage;
    private int initialPage;

    private CropImageView cropView;
    private ImageView initiateClipButton;

    /**
     * Set when the user taps Resume on the download toggle.
     */
    public boolean resumeRequested;

    private final String tag = "com.android.viewerlib.activity.PdfViewerActivity";

    private int adShownCount = 0;


    private InterstitialAd interstitialAd;
    private Toast toast;
    private Toast waitToast;


    /**
     * Wires every control to its handler and finds the views that initViews does not cover, so
     * initViews must have run first. It must also run before any broadcast arrives that shows
     * pages, since the pager and seek bar are found here.
     */
    private void setUpListeners() {
        // The dialog cannot be dismissed by cancelling, but the key listener below still routes
        // the back key to onBackPressed while "Preparing..." is up.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                parentActivity.onBackPressed();
            }
        });
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press reaches onBackPressed once even though
                // both key-down and key-up reach the listener. Returning false leaves the key to
                // default handling.
                if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    parentActivity.onBackPressed();
                }
                return false;
            }
        });
        // Switching to the light viewer first broadcasts STOP_REQUESTS and STOP_DOWNLOAD so this
        // activity's downloads halt. It then opens ImageViewerActivity on the same page and drops
        // the adapter and views before finishing, so the pager stops rendering.
        switchViewerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPreview)
                    Toast.makeText(parentActivity, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                Intent ViewerBroadcast = new Intent();
                ViewerBroadcast.setAction(VIEWERBroadcastConstant.STOP_REQUESTS);
                sendBroadcast(ViewerBroadcast);
                Intent stopdownload = new Intent();
                stopdownload.setAction(VIEWERBroadcastConstant.STOP_DOWNLOAD);
                context.sendBroadcast(stopdownload);

                Intent imageViewerIntent = new Intent(parentActivity, ImageViewerActivity.class);

                imageViewerIntent.putExtra("document", volume);
                imageViewerIntent.putExtra("current_page_no", currentPageNo);
                imageViewerIntent.putExtra("is_preview", isPreview);
                imageViewerIntent.putExtra("show_HD_switch_dialog", false);

                startActivity(imageViewerIntent);

                pagesAdapter = null;
                mainLayout.removeAllViews();
                finish();
            }
        });
        // Same hand-off to ImageViewerActivity as the switch-viewer row: stop broadcasts, same
        // page and preview flag, then teardown and finish.
        viewerTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPreview)
                    Toast.makeText(parentActivity, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                Intent ViewerBroadcast = new Intent();
                ViewerBroadcast.setAction(VIEWERBroadcastConstant.STOP_REQUESTS);
                sendBroadcast(ViewerBroadcast);
                Intent stopdownload = new Intent();
                stopdownload.setAction(VIEWERBroadcastConstant.STOP_DOWNLOAD);
                context.sendBroadcast(stopdownload);

                Intent imageViewerIntent = new Intent(parentActivity, ImageViewerActivity.class);

                imageViewerIntent.putExtra("document", volume);
                imageViewerIntent.putExtra("current_page_no", currentPageNo);
                imageViewerIntent.putExtra("is_preview", isPreview);
                imageViewerIntent.putExtra("show_HD_switch_dialog", false);

                startActivity(imageViewerIntent);

                pagesAdapter = null;
                mainLayout.removeAllViews();
                finish();
            }
        });
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the options panel between GONE and VISIBLE; pager scrolling and
                // showControls also hide it.
                optionsLayout.setVisibility(optionsLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String link, domain, store_link;
                // The link uses the configured share base plus "r/" and the volume id when a base
                // is set, and otherwise a fixed domain plus the title id. The store link is built
                // from this app's package name.
                if (Viewerlib.getInstance().getShareBaseUrl() == null) {
                    domain = "https://www.viewer.example/goto/t/";
                    link = domain + volume.getTitleId();
                } else {
                    domain = Viewerlib.getInstance().getShareBaseUrl() + "r/";
                    link = domain + volume.getId();
                }
                store_link = ("https://play.google.com/store/apps/details?id="
                        + getPackageName());
                // shareText and shareHtmlBody hold the same sentence; the other variants are
                // shorter or add a mention and the store link for specific targets in share().
                shareText = shareHtmlBody = "Read " + volume.getTitleName() + " " + volume.getType() + " on "
                        + link + " Download now ! " + store_link;
                shareSubject = "Read " + volume.getTitleName() + " " + volume.getType();
                shareTwitterText = "Read " + volume.getTitleName() + " " + volume.getType()
                        + " on @viewerapp " + link
                        + " " + store_link;
                shareFacebookText = "Read " + volume.getTitleName() + " " + volume.getType() + " " + link;
                Logger.debug("skype share ", "btn_share onclick call to share");

                // share() reads the fields assigned above, so they must be set before this call.
                share();

                String _reference = "Share : " + volume.getTitleName() + " : " + volume.getSubtitle();
                Helper2.logToFile(context, _reference, "clicked", "PdfViewerActivity", 0);

            }
        });
        clipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(parentActivity, ClipsActivity.class);
                intent.putExtra("v_id", volumeId);
                startActivity(intent);
            }
        });
        sectionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSectionsDialog();

            }
        });
        // clip related code
        ClipPreviewState.instance.setImageRect(null);
        ClipPreviewState.instance.setImageSize(null);
        cropView = (CropImageView)findViewById(ResourceIds.ViewIds.CropImageView);
        initiateClipButton = (ImageView) findViewById(ResourceIds.ViewIds.intitiate_clip);
        if (!Viewerlib.getInstance().isClipsEnabled()) {
            initiateClipButton.setVisibility(View.GONE);
        }
        initiateClipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clipping needs the page image, so the page must already be in downloadedPages,
                // and creating the clip needs the network.
                if(!downloadedPages.containsKey(currentPageNo)) // if page is not available , show msg and return
                {
                    Toast.makeText(parentActivity, "Page is not available to clip.",Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Helper2.isNetworkAvailable(parentActivity)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }

                // prepareCropView inflates a new crop view only when cropView is null, which is
                // the case after disableClip.
                prepareCropView();
                cropView.setVisibility(View.VISIBLE);
                Helper2.logToFile(context, "clip_init", "clicked", "PdfViewerActivity", 0);
                // Hides the normal bars and slides in the clip bar; cancel_clip runs the same two
                // toggles to reverse it.
                toggleControls();
                toggleClipControls();
            }
        });
        ((TextView)findViewById((ResourceIds.ViewIds.cancel_clip))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
                toggleClipControls();
                cropView.setVisibility(View.GONE);
                if(optionsLayout.getVisibility()== View.VISIBLE)
                {
                    optionsLayout.setVisibility(View.GONE);
                }

                // disableClip resets and nulls cropView, so the next clip starts from a freshly
                // inflated view.
                disableClip();
            }
        });

        problemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Helper2.isNetworkAvailable(parentActivity)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }
                // The email is prefilled in the feedback form only when a session key exists.
                String email = null;
                if (sessionKey != null)
                    email = Viewerlib.getInstance().getUserEmail(context);

                showIssueDialog(email);
            }
        });

        // The screen size is captured once here and used to turn crop fractions into pixels in the
        // create-clip handler.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;
        final int height = displaymetrics.heightPixels;

        final Button createClip = (Button) findViewById(ResourceIds.ViewIds.create_clip);
        createClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Helper2.isNetworkAvailable(context)) {
                    showToast("No Network");
                    return;
                }
                if (!Helper2.isNetworkAvailable(context)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }

                Helper2.logToFile(context, "clip_capture", "clicked", "PdfViewerActivity", 0);

                // The crop rectangle is scaled by the screen size, so its edges are fractions of
                // the screen. Each edge becomes pixels, is shifted by the preview image's offset,
                // and is divided by the image size.
                RectF rectf = cropView.getActualRect();
                float left = rectf.left;
                float top = rectf.top;
                float right = rectf.right;
                float bottom = rectf.bottom;

                // Preview image margins and rect-> image transform

                Rect imgRect = ClipPreviewState.instance.getImageRect();
                android.graphics.Point dim = ClipPreviewState.instance.getImageSize();

                // Example: left 0.1, screen width 1080, image rect left 20, image width 1200 gives
                // (108 + 20) / 1200 ≈ 0.107. When no preview rect has been recorded (it is cleared
                // to null in setUpListeners), the screen fractions are used unchanged.
                if(imgRect!=null) {
                    rectf.left = (left*width + imgRect.left)/dim.x;
                    rectf.right = (right*width + imgRect.left)/dim.x;
                    rectf.top = (top*height + imgRect.top)/dim.y;
                    rectf.bottom = (bottom*height + imgRect.top)/dim.y;
                }

                // Magazine volumes shift the rectangle up: top loses 0.08 and bottom 0.04, so a
                // top of 0.30 becomes 0.22 and a bottom of 0.70 becomes 0.66.
                if(volumeType!=null && !volumeType.isEmpty() && volumeType.equalsIgnoreCase("magazine"))
                {
                    rectf.top =(float)(rectf.top - 0.08);
                    rectf.bottom =(float) (rectf.bottom - .04);
                }
                createClip(rectf);
            }
        });

        toggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Helper2.isNetworkAvailable(context)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }
                // The label text is the toggle's only state. "Resume" restarts the download and
                // clears errorCount; any other label stops everything and switches to "Resume".
                if (toggleText.getText().equals("Resume")) {
                    toggleText.setText("Stop");
                    resumeRequested = true;
                    errorCount = 0;
                    startDownloadProcess(volumeId, volumeType, volumeSubtitle, volumeCategory);
                } else {
                    toggleText.setText("Resume");
                    Intent ViewerBroadcast = new Intent();
                    ViewerBroadcast.setAction(VIEWERBroadcastConstant.STOP_REQUESTS);
                    sendBroadcast(ViewerBroadcast);
                    Intent stopdownload = new Intent();
                    stopdownload.setAction(VIEWERBroadcastConstant.STOP_DOWNLOAD);
                    context.sendBroadcast(stopdownload);

                    showToast("Downloading has been stopped.");
                    // Stopping also zeroes the broadcast receiver retry counter and resets the
                    // in-memory and database download state, so a later Resume starts clean.
                    RWBroadcastReceiver.retryCount = 0;
                    CurrentVolume.resetDownloadState();
                    DatabaseManager.resetDownloads();
                }
            }
        });
        seekBar = (SeekBar) findViewById(ResourceIds.ViewIds.navigation_bar);
        // 1.5-second fade played on the page-number holder after a seek bar drag ends.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(1500);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // After the fade the thumbnail holder is hidden and the small page label shows
                // again; onAnimationStart does the reverse.
                navigationValuesHolder.setVisibility(View.INVISIBLE);
                navigationValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                navigationValuesHolder.setVisibility(View.VISIBLE);
                navigationValue.setVisibility(View.INVISIBLE);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Guards late callbacks before setUpActivity has assigned context.
                if (context == null)
                    return;
                // Runs for programmatic setProgress calls from updateSeekBar as well as drags, so
                // the label and thumbnail follow both; progress + 1 converts to a page number.
                navigationValue.setText(getPageLabel());
                showThumbnail(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                navigationValuesHolder.clearAnimation();
                navigationValuesHolder.setVisibility(View.VISIBLE);
                navigationValue.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The page is committed only when the finger lifts. A locked viewer restores the
                // previous position instead.
                if (lockState.equalsIgnoreCase("UnLock")) {
                    int oldPage = currentPageNo;
                    currentPageNo = seekBar.getProgress() + 1;
                    CurrentVolume.setCurrentPage(currentPageNo);
                    // showCurrentPage runs only when the page really changed, so a tap without
                    // movement does not re-set the pager item.
                    if (oldPage != seekBar.getProgress() + 1) {
                        showCurrentPage();
                    }
                } else {
                    seekBar.setProgress(currentPageNo - 1);
                    showWaitToast();
                }
                navigationValuesHolder.startAnimation(fadeOutAnimation);
            }
        });
        viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.ViewPages);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the pager handle the swipe; returning true consumes it.
                if (lockState.equals("UnLock")) {
                    return false;
                }
                showWaitToast();
                return true;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll closes the options panel so it does not float over a moving page.
                if(optionsLayout.getVisibility() == View.VISIBLE)
                {
                    optionsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is 0-based; both the static and the instance page are stored
                // 1-based.
                currentPage = currentPageNo = position + 1;
                CurrentVolume.setCurrentPage(currentPageNo);
                updateSeekBar();
                // Other components learn of the change through PageChangeHandler and the
                // PAGE_CHANGED broadcast.
                PageChangeHandler.onPageChanged();
                sendPageChangedBroadcast();
                // The rating dialog appears once, the first time the reader lands on a page other
                // than the saved one, and only outside shelf mode "s".
                if (savedPage != currentPageNo && rateAppPending
                        && readingMode != null
                        && !readingMode.equals("s")) {
                    rateAppPending = false;
                    Helper2.logMessage(context, "Rate App");
                    ratingHelper.showRateDialog();
                }
                if (readingMode != null
                        && !readingMode.equals("s")) {
                    volume.setLastReadPage(currentPageNo);
                }
                // An interstitial is considered on pages where page mod interval equals 1; with an
                // interval of 5 those are pages 1, 6, 11 and so on, and isAdDue then applies the
                // time and count limits.
                if (currentPageNo % Viewerlib.getInstance().getAdPageInterval() == 1) {
                    if (isAdDue()) {
                        showInterstitialAd();
                    }
                }
                // Exceptions are swallowed, so a list shorter than the pager, which fails
                // get(position), simply skips the per-page download.
                try {
                    pdfEntries = PdfListLoader.getPdfList();
                    if (pdfEntries != null) {
                        PdfEntry pdfEntry = pdfEntries.get(position);
                        if (pdfEntry != null) {
                            downloadCurrentPage(currentPageNo, pdfEntry.getPageType());
                        }
                    }
                } catch (Exception ex) {
                }
                Helper2.logToFile(context, "viewer_page_change : pdfViewer", "displayed", "", 0);

            }
        });
    }

    /**
     * Builds the sections dialog from the sections layout with a single item row added to its
     * content container.
     */
    private void showSectionsDialog() {
        if (inflater == null) inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(ResourceIds.LayoutIds.sections_dialog,
                null);
        LinearLayout ll_content = (LinearLayout) content
                .findViewById(ResourceIds.ViewIds.ll_content);

        View item = inflater.inflate(ResourceIds.LayoutIds.sections_dialog_item,
                null);


        ll_content.addView(item);

        new AlertDialog.Builder(this).setTitle("Sections").setView(content).show();
    }

    /**
     * Banners are loaded only for volumes whose price string is exactly "0.00". Clearing adLayout
     * first keeps repeated calls, such as after a configuration change, from stacking banners.
     */
    private void loadBannerAd() {

        if (volume != null && volume.getPrice() != null && volume.getPrice().equals("0.00")) {
            adLayout.removeAllViews();
            BannerAd banner_ad = new BannerAd(context, adLayout);
            banner_ad.loadBannerAd();
        }
    }

    /**
     * Uses the same free-volume test as the banner, then stamps lastAdTime through markAdShown.
     */
    private void showInterstitialAd() {
        if (volume != null && volume.getPrice() != null && volume.getPrice().equals("0.00")) {
            interstitialAd.loadInterstitialAd();
            markAdShown();
        }
    }

    /**
     * Returns true before any timestamp exists, false once adShownCount exceeds the configured
     * maximum, and otherwise true only after the interval in seconds has passed, counting that
     * showing. Example: last 1000, interval 300, now 1299 gives false; now 1300 gives true.
     */
    private Boolean isAdDue() {
        adDue = false;
        if (lastAdTime == 0) return true;
        if (adShownCount > Viewerlib.getInstance().getMaxAdCount()) return false;
        long now = System.currentTimeMillis() / 1000L;
        if ((lastAdTime + Viewerlib.getInstance().getAdTimeInterval()) <= now) {
            adDue = true;
            adShownCount++;

        }
        return adDue;
    }

    /**
     * Stores the time in seconds to match the units isAdDue compares against.
     */
    private void markAdShown() {
        lastAdTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * The log reference includes type, title id and title name only when the title id is
     * non-empty, followed by the volume id and subtitle.
     */
    private void trackViewerOpened() {
        String _reference = (volume.getTitleId() != null && !volume.getTitleId().equals("") ?
                "Viewer : " + volumeType + " : " + volume.getTitleId() + " : " + volume.getTitleName() + " : " :
                "Viewer : ") + volume.getId() + " : " + volume.getSubtitle();
        Helper2.logMessage(context, _reference);

    }

    private void sendPageChangedBroadcast() {
        Intent viewerCreated = new Intent(VIEWERBroadcastConstant.PAGE_CHANGED);
        context.sendBroadcast(viewerCreated);
    }

    /**
     * Releases the two receivers registered in setUpActivity and cancels any pending volume
     * request by the same tag that loadVolumeFromServer uses.
     */
    private void unregisterVolumeReceivers() {
        unregisterReceiver(volumeListReceiver);
        unregisterReceiver(resetReceiver);
        DatabaseManager.getInstance().cancelRequests("loadvol.volley.tag");

    }

    /**
     * Can run more than once, for example from onBackPressed and again from onDestroy.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and the single catch ends the sequence there, so the receivers listed after the failing one
     * are left as they are.
     */
    private void doDestroy() {
        Logger.debug(tag, "doDestroy ");
        currentPage = -1;
        try {
            unregisterReceiver(pageDownloadedReceiver);
            unregisterReceiver(downloadCompleteReceiver);
            unregisterReceiver(toggleOptionsReceiver);
            unregisterReceiver(pageErrorReceiver);
            unregisterReceiver(pluginClickReceiver);
            unregisterReceiver(networkReceiver);
            unregisterReceiver(lowMemoryReceiver);
            unregisterReceiver(shelfReceiver);
            unregisterReceiver(refreshVolumeReceiver);
            unregisterReceiver(slowNetworkReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(tag + " IllegalArgumentException " + e.getMessage());
        }
        disableClip();
    }

    /**
     * Offered when the user leaves before every page is downloaded. Proceed keeps the download
     * going with notifications; Cancel stops it.
     */
    private void askForBackgroundDownloading() {
        new AlertDialog.Builder(this)
                .setTitle("Download volume in background?")
                .setMessage(
                        "Proceed to download this " + volumeType
                                + " in background?")
                .setPositiveButton("Proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Logger.debug(tag,"AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());
                                Logger.debug(tag,"AskforBackgroundDownloading :: OK :: CurrentVolume._viewerActivityopened settting to false");
                                // Clearing this flag before doDestroy marks the download as no
                                // longer tied to an open viewer.
                                CurrentVolume.viewerActivityOpened = false;
                                Logger.debug(tag,"AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());

                                doDestroy();
                                DBDownloadService dbDownloadService = new DBDownloadService();
                                // Turns on notifications for this volume and reports zero progress
                                // so the download can continue visibly after the activity
                                // finishes.
                                dbDownloadService.setShowNotification(CurrentVolume.getVolumeId(), true);
                                DownloadServiceManager.getInstance().updateProgress(context, 0, 0);
                                // If every page arrived while the dialog was open, progress is
                                // reported as complete and the job is restarted right away.
                                if (downloadedPages.size() == CurrentVolume.getPageCount()) {
                                    DownloadServiceManager.getInstance().updateProgress(context, 100, CurrentVolume.getPageCount());
                                    Logger.debug(tag,"AskforBackgroundDownloading :: OK :: Re-Starting job and finisihing activity as all page downloaded already");
                                    DatabaseManager.restartJob();
                                }

                                if (Helper2.isNetworkAvailable(context) == false) {
                                    Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                                }

                                Helper2.logToFile(context, "download-backpressed-yes", "clicked", "PdfViewerActivity", 0);

                                finish();

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Logger.debug(tag,"AskforBackgroundDownloading :: NO :: vol_id " + CurrentVolume.getVolumeId());
                                Logger.debug(tag,"AskforBackgroundDownloading :: NO :: CurrentVolume._viewerActivityopened settting to false");

                                Helper2.logToFile(context, "download-backpressed-no", "clicked", "PdfViewerActivity", 0);

                                // Cancelling resets the retry counter and the download state
                                // before the receivers are removed and the download is stopped.
                                RWBroadcastReceiver.retryCount = 0;
                                CurrentVolume.resetDownloadState();

                                doDestroy();
                                stopDownloadAndFinish();


                            }
                        }).create().show();
    }

    /**
     * Marks the volume processed, turns its notification off and restarts the download job before
     * finishing. It is used by the Cancel choice and by onBackPressed when no volume is loaded.
     */
    private void stopDownloadAndFinish() {
        CurrentVolume.viewerActivityOpened = false;
        DBDownloadService dbDownloadService = new DBDownloadService();
        Logger.debug(tag,"AskforBackgroundDownloading :: NO :: markProcessed and stopping job");
        dbDownloadService.markProcessed(volumeId);
        dbDownloadService.setShowNotification(CurrentVolume.getVolumeId(), false);
        Logger.debug(tag,"AskforBackgroundDownloading :: NO :: Re-Starting job and finisihing activity ");
        DatabaseManager.restartJob();
        finish();
    }
    /**
     * Nulling cropView is what lets prepareCropView build a new crop view next time.
     */
    private void disableClip() {
        Logger.debug(tag, "disableClip ");
        if (cropView != null) {
            cropView.reset();
        }
        cropView = null;
    }
    /**
     * Shown when a logged-in user taps add-to-shelf. The add request is sent from the
     * negative-slot button labelled "Yes"; the positive-slot "No" does nothing.
     */
    View.OnClickListener shelfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PdfViewerActivity.this);
            dialogBuilder.setTitle("Add to Shelf ");
            dialogBuilder.setMessage("Do you want to add this content to your Shelf ?");
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The session key is read again here because the user may have logged in since
                    // the activity started.
                    sessionKey = Helper2.getApiKey(context);
                    requestUrl = "https://api.viewer.example/v1/user/shelf/addfreeissuetoshelf";
                    shelfAddTask = new ShelfAddTask();
                    shelfAddTask.execute(requestUrl, "addtoshelf");
                }

            });
            dialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialogBuilder.show();
        }
    };

    /**
     * Starts the configured login activity with request code 1, which onActivityResult handles by
     * attaching shelfClickListener.
     */
    private void showLoginDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(parentActivity);
        builder.setTitle("You are not Logged in");
        builder.setMessage("Click to login ")
                .setCancelable(true)
                .setPositiveButton("Login",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // check if there is network connectivity
                                boolean available1 = Helper2
                                        .isNetworkAvailable(parentActivity);
                                if (!available1) {
                                    String msg = "Sorry, no internet connectivity.";
                                    showToast(msg);
                                    return;
                                }

                                Intent loginpageIntent = new Intent(PdfViewerActivity.this,
                                        Viewerlib.getInstance().getLoginActivityClass());
                                startActivityForResult(loginpageIntent,1);
                                Logger.debug(tag,"Login Was Clicked");
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Logger.info(tag,"Cancel Was Clicked");
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * One toast is reused and shown only if it is not already on screen, so repeated blocked
     * touches do not queue toasts.
     */
    private void showWaitToast(){
        if (waitToast == null) {
            waitToast = Toast.makeText(parentActivity,
                    "Please wait...", Toast.LENGTH_SHORT);
        }
        if (!waitToast.getView().isShown())
            waitToast.show();
    }

    /**
     * A new PdfListUpdater is made on each call and kept in pageUpdater for PageDownloadTask.
     * Nothing is downloaded when the page equals the updater's current page or the page list is
     * empty; the task downloads currentPageNo.
     */
    private void downloadCurrentPage(int pageNo, String pageType) {
        pageUpdater = new PdfListUpdater(context);
        if (pageNo != pageUpdater.getCurrentPage() && pdfEntries != null && pdfEntries.size() > 0) {
            pageDownloadTask = new PageDownloadTask(currentPageNo, pageType);
            if(pageDownloadTask != null && pageDownloadTask.getStatus() != AsyncTask.Status.RUNNING){
                pageDownloadTask.execute();
            }
        }
    }

    /**
     * Needs volume to be non-null, since the title, description and price are read from it.
     */
    private void startDownloadProcess(String vol_id, String vol_type, String vol_subtitle, String vol_category) {
        Logger.debug(tag,"start_download_process vol_id " + vol_id);
        DatabaseManager.startDownload(vol_id, vol_type, false, vol_subtitle, vol_category, false, volume.getTitleId(), volume.getTitleName(), volume.getDescription(), volume.getPrice());
    }

    /**
     * A page with no entry starts at 1; each call adds one while the stored count is at most
     * maxRetries (3), so the count can reach 4 before enqueueing stops. Example: stored 3 gives 4
     * and enqueues; stored 4 does nothing.
     */
    private void retryPageGeneration(int pageNo) {
        Integer lastRetryCount = pageRetries.get(pageNo);
        if ((lastRetryCount == null) || lastRetryCount <= maxRetries) {
            int retryCount;
            if (lastRetryCount != null) {
                retryCount = lastRetryCount + 1;
            } else {
                retryCount = 1;
            }
            pageRetries.put(pageNo, retryCount);
            GeneratorQueue.enqueue(context, pageNo);
        }
    }

    /**
     * Builds the feedback JSON, the device info and the user JSON into fields, then posts them
     * with FeedbackSendTask. A JSON failure is logged and leaves the earlier value in the field.
     */
    private void sendFeedback(String email, String message) {

        deviceInfo = Helper2.getDeviceInfo(context);
        JSONObject json_body = new JSONObject();
        try {

            json_body.put("message", message);
            // The data value has the form "volumeId : page", for example "123 : 7".
            json_body.put("data", String.valueOf(CurrentVolume.getVolumeId()) + " : "
                    + String.valueOf(currentPageNo));

            feedbackJson = json_body.toString();
        } catch (JSONException e) {
            Logger.logError(tag, "getDeviceInfoJSON exception " + e.getMessage());
        }
        String token = Helper2.getApiKey(context);
        JSONObject user_details = new JSONObject();
        try {
            user_details.put("email_address", email);
            // The token is added only when the user is logged in.
            if (token != null) user_details.put("rw_token", token);

            userInfo = user_details.toString();

        } catch (JSONException e) {
            Logger.logError(tag, "getDeviceInfoJSON exception " + e.getMessage());
        }
        FeedbackSendTask feedbacksend = new FeedbackSendTask();
        feedbacksend.execute("https://api.viewer.example/v1/feedback/sendfromdevice");
    }

    /**
     * Falls back to the white drawable when the thumbnail cache has no bitmap for that page.
     */
    private void showThumbnail(int pageNo) {

        Bitmap bitmap = ThumbnailCache.getThumbnail(context, pageNo);

        if (bitmap != null)
            navigationThumb.setImageBitmap(bitmap);
        else
            navigationThumb.setImageResource(ResourceIds.DrawableIds.white);

        navigationThumbValue.setText(getPageLabel());
    }

    /**
     * Offers single-page redownload, full redownload, or a report. The choice is held in a
     * one-element array because the anonymous listeners can only capture effectively final
     * variables.
     */
    private void showIssueDialog(final String email) {
        final int[] choice = {-1};
        final CharSequence[] options = {"Redownload current page", "Redownload all pages", "Report an issue"};

        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Facing an issue?")
                .setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();

        // The positive button's listener is replaced after show(), so the dialog stays open when
        // nothing is selected; the dialog's own listener would dismiss it on any tap.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choice 0 redownloads the current page, 1 all pages, and 2 closes this dialog and
                // opens the feedback form.
                if (choice[0] == 0) {
                    redownloadCurrentPage();
                } else if (choice[0] == 1) {
                    redownloadAllPages();
                } else if (choice[0] == 2) {
                    dialog.dismiss();
                    showFeedbackDialog(email, "Facing an issue?");
                    return;
                } else {
                    // nothing selected yet, keep the dialog open
                    return;
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Order matters: the layout is set before views are looked up, the library is initialised
     * before its settings are read in initViews and setUpListeners, and receivers are registered
     * last.
     */
    private void setUpActivity() {
        setContentView(ResourceIds.LayoutIds.pdf);

        currentPage = 1;
        parentActivity = this;
        context = this;
        activeContext = this;

        Logger.debug(tag,"onCreate ");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.debug(tag,"onCreate Viewerlib.getInstance() "
                + Viewerlib.peekInstance());

        // The library singleton is initialised with the application context only if no instance
        // exists yet.
        if (Viewerlib.peekInstance() == null) {
            Logger.debug(tag,"onCreate Viewerlib.getInstance().init ");
            Viewerlib.getInstance().init(getApplicationContext());
            Logger.debug(tag,"onCreate Viewerlib.getInstance().init "
                    + Viewerlib.getInstance());
        }
        Logger.debug(tag,"onCreate Viewerlib.getInstance().init "
                + Viewerlib.getInstance());
        // Download state is reset and the viewer is marked open before a new download starts.
        DatabaseManager.resetDownloads();
        CurrentVolume.viewerActivityOpened = true;

        Intent prevIntent = getIntent();
        Bundle extras = prevIntent.getExtras();
        // The launching intent must carry extras. volume_id is required; viewer_type and
        // current_page_no are optional, with 0 meaning no requested page.
        volumeId = extras.getString("volume_id");
        viewerType = extras.getString("viewer_type");
        initialPage = extras.getInt("current_page_no", 0);
        String reading_mode = extras.getString("readingmode");
        if (reading_mode != null
                && reading_mode.equalsIgnoreCase("preview")) {
            isPreview = true;
        }

        sessionKey = Helper2.getApiKey(context);
        initViews();
        setUpListeners();
        ratingHelper = new RateAppHelper(this);
        registerReceivers();
        // The volume-level receivers are registered separately from registerReceivers, so the
        // RESET_VOLUME cycle of doDestroy and registerReceivers leaves them in place.
        volumeListReceiver = new ViewerBroadcastReceiver();
        resetReceiver = new ViewerBroadcastReceiver();
        registerAppReceiver(volumeListReceiver, new IntentFilter(
                VIEWERBroadcastConstant.PDF_LIST_LOADED));
        registerAppReceiver(resetReceiver, new IntentFilter(
                VIEWERBroadcastConstant.RESET_VOLUME));

        // Stamping the ad time now makes the first interstitial wait a full interval instead of
        // using the zero shortcut in isAdDue.
        this.interstitialAd = new InterstitialAd(this, null);
        markAdShown();
    }

    /**
     * Handles REFRESH_PAGES by publishing the current page and redrawing the pager.
     */
    private void init() {
        Logger.debug(tag,"init() _currentPageno " + currentPageNo);

        CurrentVolume.setCurrentPage(currentPageNo);
        if (pagesAdapter != null) {
            pagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tries three sources in turn: the library's volume list matched by id, a row in the local
     * download table, and finally an asynchronous server request.
     */
    private void findVolume() {
        ArrayList<Volume> volumeList = Viewerlib.getInstance().getVolumes(context);
        for(int i = 0; i < volumeList.size(); i++) {
            if(volumeId.equals(volumeList.get(i).getId())) {
                volume = volumeList.get(i);
                headerTitle.setText(volume.getTitleName());
                break;
            }
        }
        if (volume != null) {
            openVolume();
            return;
        }
        DBDownloadService dbDownloadService = new DBDownloadService();
        Cursor dbPdfVolume = dbDownloadService.getByVid(volumeId);
        // The cached row supplies every field that Volume.create needs, so an earlier download can
        // be reopened without the network.
        if (dbPdfVolume != null && dbPdfVolume.getCount() > 0) {
            String volumeName = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("name"));
            String thumbUrl=dbPdfVolume.getString(dbPdfVolume.getColumnIndex("thumbURL"));
            String volType = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("type"));
            String titleId = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("title_id"));
            String titleName = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("title_name"));
            String desc = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("desc"));
            String price = dbPdfVolume.getString(dbPdfVolume.getColumnIndex("price"));

            volume = Volume.create(volumeId, volumeName, desc, thumbUrl, volType, titleId, titleName, price);
            headerTitle.setText(volume.getTitleName());
            openVolume();
        } else {
            // The server reply arrives later in onSuccess or onError.
            loadVolumeFromServer();
        }
        // The cursor is closed on both branches, after its values have been read.
        if (dbPdfVolume != null) {
            dbPdfVolume.close();
        }
    }

    /**
     * The session key is appended as a path segment when logged in. The request tag matches the
     * one cancelled in unregisterVolumeReceivers.
     */
    private void loadVolumeFromServer() {
        Logger.debug(tag,"load_volume ");
        String url = "https://api.viewer.example/v1/content/viewervolume/volume_id/" + volumeId;
        if (sessionKey != null) {
            url = url + "/session_key/" + sessionKey;
        }
        ApiClient apiClient = new ApiClient(context, this);
        apiClient.fetchJson(url, true, "loadvol.volley.tag");
    }

    /**
     * Parses the server JSON off the main thread and builds a Volume on the main thread. When
     * parsing yields no VolumeInfo, onPostExecute does nothing and the loading dialog stays up.
     */
    private class VolumeLoadTask extends AsyncTask<String, Integer, Boolean> {
        private VolumeInfo volumeInfo;

        @Override
        protected Boolean doInBackground(String... params) {
            VolumeParser parser = new VolumeParser(context);
            parser.parse(params[0]);
            volumeInfo = parser.getVolumeInfo();
            if (volumeInfo == null) {
                Logger.debug(tag,"volume null returning false>>>>>>>>>>..");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (loaded) {
                volume = Volume.create(String.valueOf(volumeInfo.getId()),
                        volumeInfo.getName(), volumeInfo.getDescription(), volumeInfo.getThumbUrl(),
                        volumeInfo.getType(), String.valueOf(volumeInfo.getTitleId()),
                        volumeInfo.getTitleName(), volumeInfo.getPrice());
                headerTitle.setText(volume.getTitleName());
                openVolume();
            }
        }
    }

    /**
     * Chooses the start page by priority: the requested page, then the saved last-read page, then
     * 1. Example: saved 7 and requested 0 gives 7; requested 3 gives 3.
     */
    private void openVolume() {
        volumeType = volume.getType();
        volumeSubtitle = volume.getSubtitle();
        volumeCategory = volume.getCategory();
        volumeCode = volume.getCode();
        savedPage = volume.getLastReadPage();
        currentPageNo = (savedPage != 0 ? savedPage : 1);
        currentPageNo = (initialPage != 0 ? initialPage : currentPageNo);

        // Preview volumes go straight to the image viewer through the switch-viewer listener,
        // which also finishes this activity.
        if (isPreview) {
            switchViewerLayout.performClick();
            return;
        }
        // An "SD" viewer type also hands off to the image viewer, here without the
        // show_HD_switch_dialog extra.
        if (viewerType != null
                && viewerType.equalsIgnoreCase("SD")) {
            Intent imageViewerIntent = new Intent(parentActivity, ImageViewerActivity.class);
            imageViewerIntent.putExtra("document", volume);
            imageViewerIntent.putExtra("current_page_no", currentPageNo);
            imageViewerIntent.putExtra("is_preview", isPreview);

            startActivity(imageViewerIntent);
            finish();
            return;
        }
        // Only the full viewer path starts the download, logs the open and loads the banner.
        startDownloadProcess(volumeId, volumeType, volumeSubtitle, volumeCategory);
        trackViewerOpened();
        loadBannerAd();
    }

    /**
     * Creates fresh receiver objects on each call, so a second call must follow doDestroy;
     * otherwise the earlier instances stay registered alongside the new ones.
     */
    private void registerReceivers() {
        pageErrorReceiver = new ViewerBroadcastReceiver();
        pageDownloadedReceiver = new ViewerBroadcastReceiver();
        toggleOptionsReceiver = new ViewerBroadcastReceiver();
        pluginClickReceiver = new PluginClickReceiver();
        networkReceiver = new ViewerBroadcastReceiver();
        lowMemoryReceiver=new ViewerBroadcastReceiver();
        shelfReceiver=new ViewerBroadcastReceiver();
        refreshVolumeReceiver=new ViewerBroadcastReceiver();
        downloadCompleteReceiver=new ViewerBroadcastReceiver();
        slowNetworkReceiver = new ViewerBroadcastReceiver();


        registerAppReceiver(pageDownloadedReceiver,
                new IntentFilter(VIEWERBroadcastConstant.PAGE_DOWNLOADED));
        registerAppReceiver(downloadCompleteReceiver,
                new IntentFilter(VIEWERBroadcastConstant.DOWNLOAD_COMPLETE));
        registerAppReceiver(toggleOptionsReceiver, new IntentFilter(
                VIEWERBroadcastConstant.TOGGLE_CONTROLS));
        registerAppReceiver(pageErrorReceiver,
                new IntentFilter(VIEWERBroadcastConstant.PAGE_ERROR));
        registerAppReceiver(pluginClickReceiver,
                new IntentFilter(VIEWERBroadcastConstant.PLUGIN_CLICK));
        registerAppReceiver(networkReceiver,
                new IntentFilter(VIEWERBroadcastConstant.NETWORK_CHANGED));
        registerAppReceiver(lowMemoryReceiver,
                new IntentFilter(VIEWERBroadcastConstant.LOW_MEMORY));
        registerAppReceiver(shelfReceiver, new IntentFilter(
                VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF));
        registerAppReceiver(refreshVolumeReceiver, new IntentFilter(
                VIEWERBroadcastConstant.REFRESH_PAGES));
        registerAppReceiver(slowNetworkReceiver, new IntentFilter(
                VIEWERBroadcastConstant.SLOW_NETWORK));

    }

    /**
     * From API 33, RECEIVER_NOT_EXPORTED keeps these receivers from receiving broadcasts sent by
     * other apps; older releases use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * The "Preparing..." dialog appears at once and is dismissed by the DOWNLOAD_COMPLETE or
     * NETWORK_CHANGED broadcast.
     */
    private void initViews() {
        loadingDialog = ProgressDialog.show(parentActivity, "", "Preparing...");
        mainLayout = (FrameLayout) findViewById(ResourceIds.ViewIds.fl_main);
        topSwitcher = (ViewAnimator) findViewById(ResourceIds.ViewIds.switcher);
        clipSwitcher = (ViewAnimator) findViewById(ResourceIds.ViewIds.switcher_clip);
        readingModeText = (TextView) findViewById(ResourceIds.ViewIds.tv_pdfreadingmode);
        headerTitle = (TextView) findViewById(ResourceIds.ViewIds.header_bar_value);
        downloadStatus = (TextView) findViewById(ResourceIds.ViewIds.tvDownloadStatus);
        navigationLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.navigation_layout);
        navigationValue = (TextView) findViewById(ResourceIds.ViewIds.navigation_bar_value);
        navigationThumb = (ImageView) findViewById(ResourceIds.ViewIds.iv_navigation_bar_thumb);
        // The thumbnail keeps a 4:5 ratio; a width of 200 px gives a height of 250 px.
        navigationThumb.getLayoutParams().height = (int) (Helper2.getThumbnailWidth(context) * 1.25);
        navigationThumb.getLayoutParams().width = (Helper2.getThumbnailWidth(context));
        navigationThumb.requestLayout();
        navbarRoot = (FrameLayout)findViewById(ResourceIds.ViewIds.fl_navbarroot);
        navbarRoot.requestLayout();
        optionsLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_options_layout);
        navigationValuesHolder = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_navigation_values_holder);
        navigationThumbValue = (TextView) findViewById(ResourceIds.ViewIds.navigation_bar_thumb_value);
        toggleText = (TextView) findViewById(ResourceIds.ViewIds.tv_pdftoggle);
        browseButton = (ImageView) findViewById(ResourceIds.ViewIds.btn_browse);
        addToShelfButton = (LinearLayout) findViewById(ResourceIds.ViewIds.btn_addtoshelf);
        shareButton = (ImageView) findViewById(ResourceIds.ViewIds.btn_share);
        clipLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.view_clip);
        sectionsLayout =  (LinearLayout) findViewById(ResourceIds.ViewIds.view_sections);
        switchViewerLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_switch_viewer);
        adLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.r_ad);
        // The resume and stop toggle starts hidden when offline; updateDownloadStatus may show it
        // again.
        if (!Helper2.isNetworkAvailable(context)) {
            toggleText.setVisibility(View.GONE);
        }
        problemLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_problem);
        viewerTypeButton = (ImageView) findViewById(ResourceIds.ViewIds.btn_viewer_type);
        if(!Viewerlib.getInstance().isViewerSwitchEnabled())
        {
            viewerTypeButton.setVisibility(View.GONE);
        }

        if (!Viewerlib.getInstance().isClipsEnabled()) {
            clipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Has no message handling; it exists only to post and cancel clearFlagRunnable.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private Runnable clearFlagRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * Each call keeps the screen on and pushes the auto-clear back to three minutes from now;
     * onResume calls it.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideHandler.removeCallbacks(clearFlagRunnable);
        hideHandler.postDelayed(clearFlagRunnable, 3 * 60 * 1000); // 3 mins
    }

    /**
     * Changes only the field; the pager and seek bar do not move until showCurrentPage or
     * updateSeekBar runs.
     */
    public void setCurrentPageNo(int pageNo) {
        currentPageNo = pageNo;
    }

    /**
     * Copies the rectangle origin and size into static ClipCoordinates fields for other components
     * to read.
     */
    public void setClipCoordinates(Rect rectf,int width,int height){

        ClipCoordinates.left=rectf.left;
        ClipCoordinates.top=rectf.top;
        ClipCoordinates.width=width;
        ClipCoordinates.height=height;
    }
    /**
     * The crop rectangle goes in the "cord" extra together with the session token and the "pdf"
     * viewer type.
     */
    protected void createClip(RectF rectf) {
        Intent intent = new Intent(parentActivity,
                CreateClipActivity.class);
        intent.putExtra("userToken", sessionKey);
        intent.putExtra("cord", rectf);
        intent.putExtra("viewer_type", "pdf");
        startActivity(intent);
    }

    /**
     * In mode "s" it hides shelf and download controls. Otherwise it records reading progress on
     * the volume, then either asks the server whether the volume is already shelved or shows an
     * add button that prompts for login.
     */
    public void processShelf(String mode) {
        Logger.debug(tag, " ShelfProcess >>>>>>>>>>>>>>>");
        this.readingMode = mode;
        if (this.readingMode != null && this.readingMode.equals("s")) {
            Logger.debug(tag, " ShelfProcess >>>>>>>>>>>>>>> readingmode " + this.readingMode + " btn_addtoshelf  GONE");
            readingModeText.setVisibility(View.VISIBLE);
            addToShelfButton.setVisibility(View.GONE);
            toggleText.setVisibility(View.GONE);
            return;
        }
        Logger.debug(tag, " ShelfProcess >>>>>>>>>>>>>>> else ");
        // Returns early while the volume is still loading, because the progress fields below need
        // it.
        if (volume == null) {
            return;
        }
        volume.setLastReadPage(currentPageNo);
        volume.setPageCount(CurrentVolume.getPageCount());
        // When logged in and online, ShelfCheckTask decides whether the button appears.
        if (Helper2.getApiKey(context) != null && Helper2.isNetworkAvailable(parentActivity)) {
            Logger.debug(tag, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) != null");
            requestUrl = "https://api.viewer.example/v1/user/shelf/isissueexists/session_key/" + sessionKey + "/vol_id/" + volumeId;
            shelfCheckTask = new ShelfCheckTask();
            shelfCheckTask.execute(requestUrl);
            return;
        }
        Logger.debug(tag, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) available: " + (Helper2.getApiKey(context) != null));
        // Without a login or network the button is shown when shelves are enabled, and its handler
        // re-checks both at tap time.
        if (Viewerlib.getInstance().isShelfEnabled()) {
            addToShelfButton.setVisibility(View.VISIBLE);
        }
        addToShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Helper2.isNetworkAvailable(parentActivity)) {
                    showToast("Sorry, no internet connectivity.");
                    return;
                }
                if (Helper2.isNetworkAvailable(parentActivity) && Helper2.getApiKey(context) != null) {
                    requestUrl = "https://api.viewer.example/v1/user/shelf/isissueexists/session_key/" + sessionKey + "/vol_id/" + volumeId;
                    shelfCheckTask = new ShelfCheckTask();
                    shelfCheckTask.execute(requestUrl);
                    return;
                }
                // Reached only when online without a session key, so the user is sent to log in.
                if (Helper2.isNetworkAvailable(parentActivity)) {
                    showToast("Sorry, you are not logged in.");
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * A known email is shown read-only; otherwise the email field is hidden and sendFeedback
     * receives the email as given.
     */
    public void showFeedbackDialog(final String email, String title) {
        if (inflater == null) inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(ResourceIds.LayoutIds.viewer_feedback, null);
        final EditText messageText = (EditText) content.findViewById(ResourceIds.ViewIds.et_message);
        EditText emailText = (EditText) content.findViewById(ResourceIds.ViewIds.et_email);
        if (email != null && !email.isEmpty()) {
            emailText.setText(email);
            emailText.setEnabled(false);
        } else {
            emailText.setVisibility(View.GONE);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(content)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
        // The positive listener is replaced after show() so that an empty message or no network
        // keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Helper2.isNetworkAvailable(context)) {
                    Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = messageText.getText().toString();
                if (message != null && !message.isEmpty()) {
                    sendFeedback(email, message);
                    Toast.makeText(context, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(context, "Please enter feedback", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the gallery screen with the image list under "images_list".
     */
    public void openGallery(ArrayList<String> images) {
        Intent galleryIntent = new Intent(context, RWGalleryActivity.class);
        galleryIntent.putStringArrayListExtra("images_list", images);
        startActivity(galleryIntent);
    }

    /**
     * Cancels only the pending auto-clear; the keep-screen-on flag itself stays set.
     */
    public void releaseScreenOn() {
        hideHandler.removeCallbacks(clearFlagRunnable);
    }

    public void openTabUrl(String tabUrl) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tabUrl));
        startActivity(webIntent);
    }

    /**
     * Setting the video MIME type lets the VIEW intent resolve to video players.
     */
    public void playVideo(String videoUrl) {
        Intent showVideo = new Intent(Intent.ACTION_VIEW);
        showVideo.setDataAndType(Uri.parse(videoUrl), "video/*");
        startActivity(showVideo);

    }

    public void openExpandUrl(String expandUrl) {
        Intent expand = new Intent(Intent.ACTION_VIEW);
        expand.setData(Uri.parse(expandUrl));
        startActivity(expand);
    }

    /**
     * The crop view is inserted at child index 1 of the main frame, above the first child and
     * below any later ones.
     */
    protected void prepareCropView() {
        if (cropView != null) {
            return;
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(ResourceIds.LayoutIds.cropimageview, null);
        cropView = (CropImageView) (parent.findViewById(ResourceIds.ViewIds.CropImageView));
        if(mainLayout!=null)
        {
            mainLayout.addView(cropView, 1);
        }
    }
    /**
     * Forwards onStart to the rating helper when it exists.
     */
    @Override
    public void onStart() {
        Logger.debug(tag,"onStart ");

        super.onStart();
        if (ratingHelper != null) {
            ratingHelper.onStart();
        }

        if (sessionKey != null
                && !Helper2.isNetworkAvailable(parentActivity))
            return;
    }

    /**
     * Starts from the application context, which is why both the send intent and the chooser carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void shareViaSkype() {
        Logger.debug("skype share", "shareViaSkype start");
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent chooser = Intent.createChooser(sendIntent,
                "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(chooser);
    }

    /**
     * Reuses one toast and updates its text, so rapid messages replace each other instead of
     * queueing; it is shown only when not already visible.
     */
    public void showToast(String spMessage) {
        if (toast == null) {
            toast = Toast.makeText(parentActivity, spMessage,
                    Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(spMessage);
        }
        if (!toast.getView().isShown())
            toast.show();
    }

    /**
     * The chooser is built on an email-type intent carrying the HTML body. Each text/plain handler
     * matched by package name is added as a labelled intent with text suited to it.
     */
    public void share() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(intent, shareChooserTitle);
        List<ResolveInfo> resInfo = pm
                .queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        Logger.debug("skype share", "share pkg loop start");
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package name containing "skype" ends the loop and switches to the plain-text
            // chooser in shareViaSkype, so the chooser below is not shown.
            if (packageName.contains("skype")) {
                Logger.debug("skype share",
                        "share call to shareViaSkype");
                shareViaSkype();
                return;
            }
            // An email package is pinned on the base intent, so the chooser's main entry goes to
            // that app.
            if (packageName.contains("android.email")) {
                intent.setPackage(packageName);
            } else if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")
                    || packageName.contains("whatsapp")) {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName(packageName,
                        ri.activityInfo.name));
                intent2.setAction(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, shareTwitterText);
                } else if (packageName.contains("facebook")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, shareFacebookText);
                } else if (packageName.contains("mms")
                        || packageName.contains("whatsapp")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if (packageName.contains("android.gm")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
                    intent2.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent2.setType("message/rfc822");
                }
                intentList.add(new LabeledIntent(intent2, packageName, ri
                        .loadLabel(pm), ri.icon));
            }
        }
        Logger.debug("skype share", "loop ends");
        // The strings are emptied after the intents hold their extras; the share button rebuilds
        // them before the next share.
        shareText = "";
        shareFacebookText = "";
        shareTwitterText = "";
        shareHtmlBody = "";
        shareSubject = "";

        // The labelled intents appear as extra targets beside the base intent's handlers.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList
                .toArray(new LabeledIntent[intentList.size()]));
        startActivity(openInChooser);
    }

    /**
     * Only the cached files for the current page are cleared; the running download is not
     * restarted here.
     */
    public void redownloadCurrentPage() {
        Helper2.logToFile(context, "redownload : singlepage : " + volumeId, "clicked", "PdfViewerActivity", 0);
        new CacheCleaner(context).clearCache(volumeId, currentPageNo);
    }

    /**
     * Tears down receivers, resets download state, deletes the volume row and its last-read data,
     * then re-registers receivers and restarts the download. doDestroy must come before
     * registerReceivers so that receivers are not registered twice.
     */
    public void redownloadAllPages() {
        Helper2.logToFile(context, "redownload : allpage : " + volumeId, "clicked", "PdfViewerActivity", 0);
        doDestroy();
        Logger.info(tag,"onRedownloadAllPage :: starts");
        DatabaseManager.resetDownloads();
        ArrayList<String> volumeIds = new ArrayList<String>();
        volumeIds.add(volumeId);
        DBDownloadService dbDownloadService = new DBDownloadService();
        dbDownloadService.deleteVolume(volumeId);
        Intent deleteLastReadPage = new Intent(context, LastReadDeleteService.class);
        deleteLastReadPage.putStringArrayListExtra("volumeids", volumeIds);
        context.startService(deleteLastReadPage);

        toggleText.setVisibility(View.VISIBLE);
        registerReceivers();
        CurrentVolume.setCurrentPage(currentPageNo);

        startDownloadProcess(volumeId, volumeType, volumeSubtitle, volumeCategory);
        Logger.info(tag,"onRedownloadAllPage :: starts mPagesAdapter " + pagesAdapter);
        if (pagesAdapter != null) {
            Logger.info(tag,"onRedownloadAllPage :: starts mPagesAdapter notifyDataSetChanged");
            pagesAdapter.notifyDataSetChanged();
        }
        // Emptying the page set makes the status line count from zero again.
        if (downloadedPages.size() > 0) {
            downloadedPages.clear();
        }
        updateDownloadStatus();
    }

    /**
     * The adapter is created lazily on the first call, which normally comes from
     * DOWNLOAD_COMPLETE; later calls only move to currentPageNo.
     */
    public void showCurrentPage() {
        if (pagesAdapter == null) {
            pagesAdapter = new PagesAdapter(parentActivity);
            viewPager.setAdapter(pagesAdapter);
        }
        viewPager.setCurrentItem(currentPageNo - 1, true);
    }

    /**
     * Uses the visibility of the bottom navigation bar as the state of both bars, and refreshes
     * the seek bar whenever the bars appear.
     */
    public void toggleControls() {
        if (navigationLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
            refreshSeekBar();
        }
    }
    public void toggleClipControls(){
        if (clipSwitcher.getVisibility() == View.VISIBLE) {
            hideClipControls();
        } else {
            showClipControls();
        }
    }
    /**
     * Clip bar show and hide, like showControls and hideControls, set VISIBLE at animation start
     * and INVISIBLE at animation end, so the bar stays drawn while it slides.
     */
    void showClipControls()
    {
        TranslateAnimation slideUp = new TranslateAnimation(0, 0,
                -clipSwitcher.getHeight(), 0);
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clipSwitcher.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        clipSwitcher.startAnimation(slideUp);
    }
    void hideClipControls() {
        TranslateAnimation slideUpNd = new TranslateAnimation(0, 0,
                0, -clipSwitcher.getHeight());
        slideUpNd.setDuration(200);
        slideUpNd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clipSwitcher.setVisibility(View.INVISIBLE);
            }
        });
        clipSwitcher.startAnimation(slideUpNd);
    }
    /**
     * Slides the top bar down from above and the navigation bar up from below over 200 ms, and
     * closes the options panel.
     */
    void showControls(){
        TranslateAnimation slideUp = new TranslateAnimation(0, 0,
                -topSwitcher.getHeight(), 0);
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topSwitcher.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        topSwitcher.startAnimation(slideUp);
        TranslateAnimation slideUp2 = new TranslateAnimation(0, 0,
                navigationLayout.getHeight(), 0);
        slideUp2.setDuration(200);
        slideUp2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                navigationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigationValue.setVisibility(View.VISIBLE);

            }
        });
        navigationLayout.startAnimation(slideUp2);
        if(optionsLayout.getVisibility()==View.VISIBLE){
            optionsLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Reverse of showControls; the page label is hidden as soon as the bottom bar starts to slide.
     */
    void hideControls() {
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0,
                -topSwitcher.getHeight());
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topSwitcher.setVisibility(View.INVISIBLE);
            }
        });
        topSwitcher.startAnimation(slideUp);

        TranslateAnimation slideDown2 = new TranslateAnimation(0, 0, 0,
                navigationLayout.getHeight());
        slideDown2.setDuration(200);
        slideDown2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                navigationValue.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigationLayout.setVisibility(View.INVISIBLE);
            }
        });
        navigationLayout.startAnimation(slideDown2);
    }


    /**
     * Only request code 1, the login, is handled; after a successful login the shelf button gets
     * the add-to-shelf confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch(requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK) {
                    sessionKey = Helper2.getApiKey(context);
                    if (sessionKey != null) {
                        Logger.debug(tag
                                ,"onActivityResult :: user found......");
                        addToShelfButton.setOnClickListener(shelfClickListener);
                    } else {
                        Logger.debug(tag,
                                        "onActivityResult :: user not found......");
                    }
                } else {
                    Logger.debug(tag,"onActivityResult :: incorrect result......");
                }
                break;
        }
    }
    /**
     * The first back press only closes the options panel. Later ones set the result, cancel a
     * pending shelf add, release the ad and stop the screen timer, then compare downloaded pages
     * with the page count.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(tag,"onBackPressed ");

        if (optionsLayout.getVisibility() == View.VISIBLE && topSwitcher.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
            return;
        }
        if (resultOk) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
        if (shelfAddTask != null) {
            shelfAddTask.cancel(true);
        }
        if (this.interstitialAd != null && adDue) {
            this.interstitialAd.release();

        }
        releaseScreenOn();

        // -1 is kept when there is no database row, so it never equals a real page count and the
        // background prompt applies.
        int downloadedPagesCount = -1;
        Cursor dbPdfVolume = new DBDownloadService().getByVid(volumeId);
        if (dbPdfVolume != null && dbPdfVolume.getCount() > 0) {
            Logger.debug(tag,"onBackPressed " + dbPdfVolume.getCount() + " >> downloadedPages " + dbPdfVolume.getColumnIndex("downloadPages"));
            downloadedPagesCount = dbPdfVolume.getInt(dbPdfVolume.getColumnIndex("downloadPages"));
        }
        if (dbPdfVolume != null) {
            dbPdfVolume.close();
        }
        // A positive page count and a set volumeType show that the volume was opened and its
        // download started; otherwise there is nothing to continue in the background.
        if (CurrentVolume.getPageCount() > 0 && volumeType != null) {
            Logger.debug(tag,"onBackPressed " + CurrentVolume.getPageCount() + " >> total page count " + downloadedPagesCount);
            if (CurrentVolume.getPageCount() == downloadedPagesCount) {
                doDestroy();
                CurrentVolume.viewerActivityOpened = false;
                Logger.debug(tag,"onBackPressed if all pages downloaded : CurrentVolume._viewerActivityopened settting to false");
                Logger.debug(tag,"onBackPressed if all pages downloaded : Re-Starting job and finisihing activity ");
                DatabaseManager.restartJob();
                finish();
                return;
            }
            Logger.debug(tag,"onBackPressed if all pages not downloaded : asking for background downloading");
            askForBackgroundDownloading();
        } else {
            doDestroy();
            stopDownloadAndFinish();
        }

    }

    /**
     * The adapter redraws pages for the new configuration and the banner is reloaded to fit it.
     */
    @Override
    public void onConfigurationChanged(Configuration value){
        super.onConfigurationChanged(value);
        if (pagesAdapter != null) {
            pagesAdapter.notifyDataSetChanged();
        }
        loadBannerAd();
    }

    /**
     * From API 23, storage access is requested first, and findVolume waits for request 101 in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActivity();
       if ((Build.VERSION.SDK_INT>22) && !Helper2.hasStoragePermissions(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }
        else {
            findVolume();
        }
    }

    /**
     * Used as a menu-key toggle for the bars and the options panel; returning false keeps a system
     * menu from opening.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(topSwitcher.getVisibility() == View.INVISIBLE){
            showControls();
            optionsLayout.setVisibility(View.VISIBLE);

            return false;
        }
        if(optionsLayout.getVisibility()== View.GONE){
            optionsLayout.setVisibility(View.VISIBLE);
            return false;
        }

        optionsLayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * Also releases the volume receivers and an on-screen toast before the activity goes away.
     */
    @Override
    public void onDestroy() {
        Logger.debug(tag,"onDestroy ");
        doDestroy();
        unregisterVolumeReceivers();
        if (toast != null && toast.getView().isShown()) {
            toast.cancel();
        }

        super.onDestroy();
    }

    /**
     * Any failed volume request finishes the activity, after sending the package-scoped update
     * broadcast if Helper2 has asked for it.
     */
    @Override
    public void onError(VolleyError error, String dataType) {

        if (Helper2.isNetworkAvailable(context)) {
            if (error instanceof ServerError) {
            } else if (error instanceof com.android.volley.AuthFailureError) {
            } else if (error instanceof ParseError) {
            } else if (error instanceof NoConnectionError) {
            } else if (error instanceof TimeoutError) {
            }
        }
        if (Helper2.showUpdatePopUp) {
            final Intent _intent = new Intent();
            Helper2.getInstance();
            _intent.setAction(Helper2.getCachedPackageName() + ".RWUpdateAppReceiver");
            // a manifest receiver gets a custom broadcast only when it names the package (Android 8+)
            _intent.setPackage(context.getPackageName());
            context.sendBroadcast(_intent);
            Helper2.showUpdatePopUp = false;
        }
        finish();
    }

    /**
     * Only the first grant result is checked. A grant continues to findVolume and a denial closes
     * the viewer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(tag,"permission granted");
                    findVolume();
                } else {
                    Logger.debug(tag,"permission denied");
                    finish();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * When the clip bar is still up, for example after returning from CreateClipActivity, it is
     * hidden with the crop view and the normal bars come back. The screen timer restarts and a
     * logged-in user's visible shelf button is rebound.
     */
    @Override
    public void onResume() {
        Logger.debug(tag,"onResume ");
        super.onResume();
        if (clipSwitcher.getVisibility() == View.VISIBLE) {
            hideClipControls();
            if (cropView != null) {
                cropView.setVisibility(View.GONE);
            }
            showControls();
            refreshSeekBar();
        }
        keepScreenOn();
        if (Helper2.getApiKey(context) != null) {
            sessionKey = Helper2.getApiKey(context);
            if(addToShelfButton.getVisibility()==View.VISIBLE){
            addToShelfButton.setOnClickListener(shelfClickListener);}
        }
        optionsLayout.getVisibility();
    }

    /**
     * A null result finishes with a toast; otherwise VolumeLoadTask parses the JSON text in the
     * background.
     */
    @Override
    public void onSuccess(JSONObject result, String dataType) {

        if (result == null) {
            showToast("Failed to load data.Please try later.");
            finish();
            return;
        }
        VolumeLoadTask volumeLoadTask = new VolumeLoadTask();
        volumeLoadTask.execute(result.toString());
    }

    @Override
    public void onStart2() {

    }

    /**
     * Posts the feedback text, device info and user info as form fields to the URL in the first
     * parameter. The response is ignored.
     */
    public class FeedbackSendTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... sUrl) {

            Logger.debug(tag,": doInBackground starts");
            String request_url = sUrl[0];


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);
            nameValuePairs.add(new BasicNameValuePair("feedback_text", feedbackJson));
            nameValuePairs.add(new BasicNameValuePair("device_data", deviceInfo));
            nameValuePairs.add(new BasicNameValuePair("user_data", userInfo));

            HttpUtil.postForm(
                    request_url, nameValuePairs);

            Logger.debug(tag,": doInBackground ends");

            return null;

        }

        @Override
        protected void onPostExecute(String response) {

        }

        @Override
        protected void onProgressUpdate(String... value) {
        }

    }

    /**
     * Shows "all available" once downloadedPages reaches the page count. Below that it shows a
     * percentage when online, or "No network" and, outside mode "s", a Resume toggle. An unknown
     * page count clears the line.
     */
    public void updateDownloadStatus(){
        if (CurrentVolume.getPageCount() > 0) {
            int downloadCount = downloadedPages.size();
            if (downloadCount >= CurrentVolume.getPageCount()) {
                if (readingMode != null
                        && !readingMode.equals("s")) {
                    downloadStatus.setText("All pages available for offline reading");
                } else {
                    downloadStatus.setText("Pages available for Preview");
                }
                toggleText.setVisibility(View.GONE);
            } else {
                String downloadLabelText = "";
                boolean network_Available = Helper2.isNetworkAvailable(parentActivity);
                if (network_Available) {
                    // Integer percentage: 37 of 120 pages gives 3700 / 120 = 30, shown as
                    // "Available pages 30% [ 37/120 ]".
                    int downloaded = (downloadCount * 100) / CurrentVolume.getPageCount();
                    downloadLabelText = "Available pages " + downloaded + "%"
                            + " [ " + downloadCount + "/"
                            + CurrentVolume.getPageCount() + " ]";
                    downloadStatus.setText((CharSequence) downloadLabelText);
                } else {
                    downloadStatus.setText("No network available");
                    toggleText.setVisibility(View.GONE);
                    if (readingMode != null
                            && readingMode.equals("s")) {

                    } else {
                        toggleText.setVisibility(View.VISIBLE);
                        toggleText.setText("Resume");
                    }
                }
            }
        } else {
            downloadStatus.setText("");
        }
    }

    /**
     * The seek bar maximum is page count minus one, so progress 0 to max maps to pages 1 to count;
     * setProgress also fires onProgressChanged.
     */
    public void updateSeekBar(){
        seekBar.setMax(CurrentVolume.getPageCount() - 1);
        seekBar.setProgress(currentPageNo - 1);

        navigationValue.setText(getPageLabel());
    }

    /**
     * Based on the seek bar, not currentPageNo, so during a drag it shows the page under the
     * thumb; progress 4 of 20 pages gives "[ 5/20 ]".
     */
    public String getPageLabel(){
        final String pageNo = "[ " + String.valueOf(seekBar.getProgress() + 1)
                + "/" + CurrentVolume.getPageCount() + " ]";
        return pageNo;
    }

    /**
     * Skips the update while the page count is unknown or smaller than the current page, which
     * would put progress outside the range.
     */
    public void refreshSeekBar() {
        if (CurrentVolume.getPageCount() <= 0
                || CurrentVolume.getPageCount() < currentPageNo)
            return;
        updateSeekBar();
    }
    /**
     * Downloads one page in the background through the shared pageUpdater field that
     * downloadCurrentPage set just before starting it.
     */
    public class PageDownloadTask extends AsyncTask<Void, Void, Void> {
        int pageNumber;
        String pageType;

        public PageDownloadTask(int pageNumber, String pageType) {
            this.pageNumber = pageNumber;
            this.pageType = pageType;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Logger.debug("com.android.viewerlib.activity.CurrentPageDownloaderAsync","downloading page from CurrentPageDownloaderAsync!!!!!!!!!!!!!!!!!!!!!!>>>>>>>>>.>>>>>>>>>>>>" + pageNumber);
            pageUpdater.downloadPage(volumeId, pageNumber,pageType);
            return null;
        }
    }
    /**
     * Sets exists only when the response has a true "status" and its "data" has a true "result".
     * Network or parse failures leave it false, so the add button is shown.
     */
    private class ShelfCheckTask extends AsyncTask<String, Integer, Void> {
        boolean exists = false;
        @Override
        protected Void doInBackground(String... data) {

            String result = HttpUtil.getJsonResponse(data[0]);

            if (result != null) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    if (jsonResult.has("status") == true && jsonResult.getBoolean("status")) {

                        if (jsonResult.has("data") == true) {
                            JSONObject dataJson = jsonResult.getJSONObject("data");

                            if (dataJson.has("result") == true && dataJson.getBoolean("result")) {
                                exists = true;
                            }

                            return null;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(tag, " CheckShelfAsync >>>>>>>>>>>>>>>");
            if (exists == false) {
                Logger.debug(tag, " CheckShelfAsync >>>>>>>>>>>>>>> if btn_addtoshelf VISIBLE ");
                if (Viewerlib.getInstance().isShelfEnabled() == true) {
                    addToShelfButton.setVisibility(View.VISIBLE);
                }
                addToShelfButton
                        .setOnClickListener(shelfClickListener);
            } else {
                Logger.debug(tag, " CheckShelfAsync >>>>>>>>>>>>>>> else btn_addtoshelf GONE ");
                addToShelfButton.setVisibility(View.GONE);
            }
        }

    }
    /**
     * The first parameter is the URL and the second the action name that onPostExecute checks; the
     * form carries vol_id and session_key.
     */
    private class ShelfAddTask extends AsyncTask<String, Integer, String> {
        String action;
        boolean added = false;


        @Override
        protected String doInBackground(String... Url) {
            action = Url[1];
            String result = null;

            // vol_id,session_key
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("vol_id", volumeId));
            nameValuePairs.add(new BasicNameValuePair("session_key", sessionKey));
            Logger.debug(tag, " ShelfDataAsync>>> shelf add api "
                    + Url[0]);
            Logger.debug(tag, " ShelfDataAsync>>> vol_id "
                    + volumeId);
            Logger.debug(tag, " ShelfDataAsync>>> session_key set: "
                    + (sessionKey != null));

            result = HttpUtil.postForm(
                    Url[0], nameValuePairs);


            return result;
        }

        /**
         * A false status shows the server's error message or a default text. Success with
         * "addtoshelf" hides the button and logs the add. JSON errors are printed and ignored.
         */
        protected void onPostExecute(String result) {

            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.getBoolean("status") == false) {
                    JSONObject errors = jsonResult.getJSONObject("error");
                    String errorMessage = null;
                    if (errors != null && errors.has("message") == true) {
                        errorMessage = errors.getString("message");
                    } else {
                        errorMessage = "Failed to Add in Shelf.";
                    }
                    Toast.makeText(parentActivity, errorMessage, Toast.LENGTH_SHORT).show();

                    return;
                } else {
                    if (action.equalsIgnoreCase("addtoshelf")) {
                        added = true;
                        addToShelfButton.setVisibility(View.GONE);
                        Toast.makeText(parentActivity,
                                "Successfully Added in Shelf.", Toast.LENGTH_SHORT).show();

                        String _reference = "addtoshelf: " + volumeId + " : " + volume.getSubtitle();
                        Helper2.logToFile(context, _reference, "clicked", "PdfViewerActivity", 0);

                        return;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;

        }

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
        }
    }
    /**
     * One receiver class serves every registered action and branches on the action string; each
     * instance only gets the actions its own filter allowed.
     */
    public class ViewerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Page-specific broadcasts carry the page in "pagenum"; 0 is used when it is absent.
            int pageNo = intent.getIntExtra("pagenum", 0);
            if (intent.getAction().equals(VIEWERBroadcastConstant.DOWNLOAD_COMPLETE)) {
                // Rebuilds the page set from the bitmap cache, so pages completed without a
                // PAGE_DOWNLOADED broadcast are counted too.
                for (int i = 1; i <= CurrentVolume.getPageCount(); ++i) {
                    if (BitmapCache.hasPage(context, i)) {
                        downloadedPages.put(i, i);
                    }
                }
                // The first completion closes the loading dialog and shows the bars; the pages are
                // then displayed through showCurrentPage.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    toggleControls();
                }
                updateDownloadStatus();
                showCurrentPage();
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.TOGGLE_CONTROLS)) {
                toggleControls();

            } else if (intent.getAction()
                    .equals(VIEWERBroadcastConstant.PAGE_ERROR)
                    || intent.getAction().equals(
                    VIEWERBroadcastConstant.PAGE_GENERATION_ERROR)) {

                // A failed page leaves the set and raises errorCount. A network error while
                // offline also shows a toast.
                String errorType = intent.getStringExtra("ERROR_TYPE");
                downloadedPages.remove(pageNo);
                errorCount++;
                if (errorType.equals("network") && Helper2.isNetworkAvailable(PdfViewerActivity.this.context) == false) {
                    showToast("Sorry, no internet connectivity.");
                }

                // A generation error of type "generation" is queued for regeneration through
                // retryPageGeneration, within its retry limit.
                if (intent.getAction().equals(VIEWERBroadcastConstant.PAGE_GENERATION_ERROR) && errorType.equals("generation")) {
                    showToast("Low memory for page " + pageNo);

                    retryPageGeneration(pageNo);
                    updateDownloadStatus();
                }
            } else if (intent.getAction().equals(
                    VIEWERBroadcastConstant.PAGE_DOWNLOADED)) {
                // Pages already in the set are ignored, so duplicate broadcasts do not trigger a
                // status refresh.
                if (!downloadedPages.containsKey(pageNo)) {
                    downloadedPages.put(pageNo, pageNo);
                    updateDownloadStatus();
                }

            } else if (intent.getAction().equals(
                    VIEWERBroadcastConstant.NETWORK_CHANGED)) {
                // Going offline shows a toast, toggles the bars and updates the status text; the
                // loading dialog is closed in either case so the viewer is usable.
                boolean available = Helper2.isNetworkAvailable(PdfViewerActivity.this.context);
                if (!available) {
                    showToast("Sorry, no internet connectivity.");
                    toggleControls();
                    downloadStatus.setText("No Network available");
                }
                if (loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            else if(intent.getAction().equals(VIEWERBroadcastConstant.LOW_MEMORY)) {
                showToast("Low memory.");
                System.gc();

            }else if (intent.getAction().equals(VIEWERBroadcastConstant.PDF_LIST_LOADED)) {
                // The list is indexed by page minus one, so page 1 reads entry 0 to choose the
                // page type to download.
                pdfEntries = PdfListLoader.getPdfList();
                downloadCurrentPage(currentPageNo,pdfEntries.get(currentPageNo-1).getPageType());
                if (pagesAdapter != null) pagesAdapter.notifyDataSetChanged();

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.RESET_VOLUME)) {

                // A reset unregisters the previous set, re-registers the receivers and restarts
                // the download with empty page tracking.
                doDestroy();
                registerReceivers();
                CurrentVolume.setCurrentPage(currentPageNo);
                DatabaseManager.resetDownloads();
                startDownloadProcess(volumeId, volumeType, volumeSubtitle, volumeCategory);
                if (pagesAdapter != null) pagesAdapter.notifyDataSetChanged();
                if (downloadedPages.size() > 0) {
                    downloadedPages.clear();
                }
                updateDownloadStatus();
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF)) {
                // Shelf processing waits for this broadcast, whose "mode" extra becomes
                // readingMode.
                Logger.debug(tag, " VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF >>>>>>>>>>>>>>>");
                String processType = intent.getStringExtra("mode");
                processShelf(processType);
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.REFRESH_PAGES)) {
                init();
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.SLOW_NETWORK)) {
                // When the slow-network alert is enabled, a snackbar offers the same light-version
                // hand-off as the switch-viewer row; any failure showing it is ignored.
                if (Viewerlib.getInstance().isSlowNetworkAlertEnabled()) {
                    try{
                        Snackbar snackbar = Snackbar.make(mainLayout, "Slow network", Snackbar.LENGTH_LONG)
                                .setAction("Switch to light version", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent ViewerBroadcast = new Intent();
                                        ViewerBroadcast.setAction(VIEWERBroadcastConstant.STOP_REQUESTS);
                                        sendBroadcast(ViewerBroadcast);
                                        Intent stopdownload = new Intent();
                                        stopdownload.setAction(VIEWERBroadcastConstant.STOP_DOWNLOAD);
                                        PdfViewerActivity.this.context.sendBroadcast(stopdownload);

                                        Intent imageViewerIntent = new Intent(parentActivity, ImageViewerActivity.class);

                                        imageViewerIntent.putExtra("document", volume);
                                        imageViewerIntent.putExtra("current_page_no", currentPageNo);
                                        imageViewerIntent.putExtra("is_preview", isPreview);
                                        imageViewerIntent.putExtra("show_HD_switch_dialog", false);

                                        startActivity(imageViewerIntent);

                                        pagesAdapter = null;
                                        mainLayout.removeAllViews();
                                        finish();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    }catch (Exception ex){

                    }
                }
            }
        }
    }

    /**
     * A "link" click jumps to the page in "pvloadPageValue" and toggles the bars. Missing extras
     * raise an exception that is only logged.
     */
    public class PluginClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            try {
                String clickType=extras.getString("click_type");
                if(clickType.equalsIgnoreCase("link")) {
                    int curntpageno = extras.getInt("pvloadPageValue");
                    currentPageNo=curntpageno;
                    showCurrentPage();
                    toggleControls();
                }
            } catch (Exception e) {
                Logger.debug(tag," checkPluginClick >>> BoradcastLoadPluginView video exception=="+e.toString());
            }
        }
    }
}
