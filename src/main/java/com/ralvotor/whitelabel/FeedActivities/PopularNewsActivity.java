/*
 * Shows popular articles, fetched as JSON, in a looping pager, and lets the user bookmark the
 * visible article, share a screenshot of its card, or hear articles read aloud. Loading runs from
 * initViews, or from onNetworkConnected after an offline start, through loadPosts to onResponse.
 * onResponse fills posts and then calls setupAdapter and setupViewPager. The posts list and
 * currentPosition are shared by the pager callbacks, bookmarking, sharing and speech. Speech runs
 * as a chain: startSpeaking builds an engine, its init callback speaks the current post, and each
 * finished utterance moves the pager forward and speaks the next post.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.config2.LabeledToggle;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;
import com.ralvotor.whitelabel.other.utilities.InfiniteAdapter;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity to show the popular posts of a record <br>
 * Gets popular posts data from the online source {@link AppConfig#popularPostsUrl}
 */
public class PopularNewsActivity extends BaseActivity implements Response.ErrorListener,
        Response.Listener<JSONObject>, ConnectivityReceiver.ConnectivityListener {
    private InfiniteViewPager viewPager;
    private FeaturedPagerAdapter adapter;
    /**
     * Filled only by onResponse and never cleared. The adapter, pager callbacks, bookmarking,
     * sharing and speech all read this same list.
     */
    private ArrayList<Article> posts = new ArrayList<>();
    private PopularNewsActivity activity;
    private RelativeLayout noInternetLayout;
    private TextView errorText;
    private ProgressBar progressBar;
    private LinearLayout postsLayout;
    private TextView titleText;
    private Toolbar toolbar;
    private Drawable speakIcon;
    private Drawable stopIcon;
    private MenuItem speakMenuItem;
    private boolean isSpeaking;
    private boolean speakEnabled;
    private TextToSpeech textToSpeech;
    private LabeledToggle settings;
    private String language;
    /**
     * One-based count of posts spoken in the current read-aloud run. It is compared with
     * posts.size() in onDone to end the run after one pass.
     */
    private int speechIndex = 1;
    private BookmarkDbHelper bookmarks;
    private PageIndicatorView pageIndicator;
    /**
     * currentPosition is the index into posts of the selected card. scrollPosition is the raw
     * pager position, 1000 until a page is selected. previousPage holds the last pager scroll
     * state, not a page.
     */
    private int currentPosition = 0, scrollPosition = 1000, previousPage;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Region Activity life cycle
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views. loadSettings runs after
        // initViews, so speakEnabled is known before the options menu is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_news);
        initViews();
        loadSettings();

        try {
            // A failure while logging the screen view is caught so that it cannot stop the screen
            // from opening.
            AnalyticsHelper.logScreenView("PopularPostView", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the posts if none are loaded yet
     */
    @Override
    public void onNetworkConnected() {
        // Checking for an empty list stops a reconnect from fetching and appending the same posts
        // a second time.
        if (posts == null || posts.size() == 0) {
            loadPosts();
        }
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void setupHomeIndicator() {
        super.tintHomeIndicator(Color.WHITE, R.drawable.ic_dialog_close_dark);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech is stopped when the screen leaves the foreground. The receiver is unregistered
        // here because onResume registers it again on every return.
        stopSpeaking();
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so connectivity callbacks arrive
        // only while the screen is in front.
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest engine is released here. startSpeaking shuts down any earlier TextToSpeech
        // before creating a new one and keeps only the latest one in the field.
        if (textToSpeech != null)
            textToSpeech.shutdown();
    }
    private void initViews() {
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        connectivityReceiver = new ConnectivityReceiver(activity);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorText = (TextView) findViewById(R.id.errorTV);
        titleText = (TextView) findViewById(R.id.titleTextView);
        postsLayout = (LinearLayout) findViewById(R.id.popularNewsLinearLayout);
        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        applyStatusBarColor();
        // The overflow icon is tinted white to match the white home indicator set in
        // setupHomeIndicator.
        toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        titleText.setText(AppConfig.initialize(this).appExtras.popularNews.feed.getTitle());
        // If the device is offline at startup, the no-internet layout is shown. Posts are then
        // fetched from onNetworkConnected once the connection returns; online, they are fetched
        // now, as the receiver skips the initial sticky broadcast.
        if (!Helper.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        } else loadPosts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_popular_post, menu);
        speakMenuItem = menu.findItem(R.id.action_speak);
        // The speak action appears only when the text-to-speech settings enable it. The icons are
        // loaded before use because speakIcon is still null on first creation.
        if (speakEnabled) {
            speakMenuItem.setVisible(true);
            loadSpeakIcons();
            speakMenuItem.setIcon(speakIcon);
        } else
            speakMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, both icon fields are replaced with freshly tinted
        // drawables. Later setIcon calls use these new objects.
        loadSpeakIcons();
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_speak) {
            // The same menu item toggles speech, using isSpeaking, which speakCurrentPost sets and
            // stopSpeaking clears.
            if (isSpeaking)
                stopSpeaking();
            else {
                startSpeaking();
            }
            return true;
        } else if (id == R.id.save) {
            addBookmark();
            return true;
        } else if (id == R.id.share) {
            if (posts != null && posts.size() != 0) {
                // When permission is missing, checkStoragePermission asks for it and returns
                // false. Sharing then resumes from onRequestPermissionsResult once permission is
                // granted.
                if (checkStoragePermission())
                    sharePost();
            } else {
                Toast.makeText(activity, "No post to share", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void openBookmarks() {
        // Request code 1 is passed with the bookmarks screen, but this class defines no result
        // handler for it.
        startActivityForResult(new Intent(getBaseContext(), BookmarkedPostsActivity.class), 1);
    }
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
    }
    private void loadPosts() {
        if (Helper.isNetworkAvailable(this)) {
            noInternetLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The URL is popularPostsUrl followed by the feed key, "/record/" and the popular-news
            // record id, then "/object/" and the category object. This activity is both the
            // success and the error listener.
            String popularPostUrl = AppConfig.popularPostsUrl + AppConfig.initialize(this).feedKey + "/record/" + AppConfig.initialize(this).appExtras.popularNews.feed.getRecordId() + "/object/" + AppConfig.getInstance().appExtras.categoryObj;
            // The client is asked to clear anything for this URL before the same URL is requested
            // again.
            ApiClient.getInstance(activity.getApplicationContext()).clearRequest(popularPostUrl);
            ApiClient.getInstance(activity).sendJsonRequest(popularPostUrl, this, this);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap before the cache is disabled. The copy
        // therefore stays valid after the view drops its cache.
        Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return screenshot;
    }
    private void setupViewPager() {
        // The plain adapter is replaced at once by an InfiniteAdapter that wraps it. The indicator
        // is still sized to the real post count, not the looped page count.
        viewPager.setAdapter(adapter);
        InfiniteAdapter infiniteAdapter = new InfiniteAdapter(adapter);
        viewPager.setAdapter(infiniteAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.setCount(posts.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollPosition = position;
                // Raw positions are folded back into the list. For example, position 1004 with 3
                // posts gives 1004 % 3 = 2, the third post.
                currentPosition = position % posts.size();
                pageIndicator.setSelection(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag (state 1) followed by settling (state 2) is a user swipe. Speech stops
                // and the run counter restarts, but page changes made by code do not stop it.
                if (previousPage == 1 && state == 2) {
                    stopSpeaking();
                    speechIndex = 1;
                }
                previousPage = state;
            }
        });

        viewPager.setOnItemClickListener(new InfiniteViewPager.OnItemTapListener() {
            @Override
            public void onItemTap(int position) {
                // The condition comes down to "type is not photos": videos and every other type
                // open story detail, and only photos open the gallery.
                if (posts.get(position).type.equalsIgnoreCase("videos") ||
                        !posts.get(position).type.equalsIgnoreCase("photos")) {
                    Helper.openStoryDetail(activity, posts, position, 2);
                } else {
                    Intent intentPhotoGallery = new Intent(activity, PhotoGalleryActivity.class);
                    intentPhotoGallery.putExtra("post", (Parcelable) posts.get(position));
                    intentPhotoGallery.putExtra("title", posts.get(position).title);
                    startActivity(intentPhotoGallery);
                }
            }
        });
    }
    private void setupAdapter() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        viewPager = (InfiniteViewPager) findViewById(R.id.popularNewsViewPager);
        CardTheme theme = new CardTheme();
        theme.backgroundColor = "#ffffff";
        theme.titleColor = "#000000";
        // Each card is as tall as the screen in pixels, with a white background and black title
        // and excerpt text.
        theme.height = metrics.heightPixels;
        theme.excerptEnabled = true;
        theme.bylineEnabled = true;
        theme.excerptColor = "#000000";
        theme.margin[0] = 10.0F;
        theme.margin[2] = 10.0F;
        theme.excerptFontSize = 13.0F;
        theme.titleFontSize = 18.0F;
        theme.bylineFontSize = 12.0F;
        theme.contentType = "imageThenTitle";

        // postsLayout and the card layout are handed to the adapter. The adapter gets the same
        // posts list, so the pager shows exactly what onResponse added.
        adapter = new FeaturedPagerAdapter(activity, posts, postsLayout, theme, R.layout.popular_news_card);
        setupViewPager();
    }
    private void showError() {
        AnalyticsHelper.logPopularPostStatus(activity, "fail");
        noInternetLayout.setVisibility(View.VISIBLE);
        // Offline, the error layout keeps its existing text. Online, an empty or failed response
        // means there is nothing to show, so the text is replaced.
        if (Helper.isNetworkAvailable(activity))
            errorText.setText("No popular post to show.");
    }
    private void showSnackbar(String message) {
        try {
            // When the root content view cannot host a Snackbar, the same message falls back to a
            // Toast.
            Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void addBookmark() {
        // The database helper is created on first use and reused for later bookmarks.
        if (bookmarks == null)
            bookmarks = new BookmarkDbHelper(activity);

        String snackbarText = "";
        if (posts != null && posts.size() != 0) {
            // The current card is checked by id, so the same article is never stored twice. A new
            // bookmark returns early after its own toast.
            if (!bookmarks.isBookmarked(posts.get(currentPosition).id)) {
                Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                bookmarks.addBookmark(posts.get(currentPosition));
                return;
            } else
                snackbarText = "Already in bookmarks";
        } else
            snackbarText = "No post to bookmark";

        Toast.makeText(activity, snackbarText, Toast.LENGTH_SHORT).show();
    }


    private void sharePost() {
        try {

            // The visible card is found by the tag "card" plus currentPosition. Its screenshot
            // becomes the image when one is produced, and title and URL are always sent as text.
            View cardView = viewPager.findViewWithTag("card" + currentPosition);
            Bitmap screenShot = captureView(cardView);
            String url = posts.get(currentPosition).title + "\n" + posts.get(currentPosition).url;
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            String type;

            if (screenShot != null) {
                // The screenshot is written to the device image library, and the Uri returned for
                // it is attached as the shared stream.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), screenShot, "", null)));
                type = "image/*";
            } else
                type = "text/plain";

            shareIntent.setType(type);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean checkStoragePermission() {
        boolean hasPermission = (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            // Code 112 must match the case in onRequestPermissionsResult, which completes the
            // share.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }

        return hasPermission;
    }
    @Override
    public void onRequestPermissionsResult(int requestType, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestType, permissions, grantResults);

        switch (requestType) {
            case 112:
                // An empty grantResults array, as when the dialog is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePost();
                } else {
                    Toast.makeText(this, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }
    /**
     * Overriding volley error method
     *
     * @param error {@link VolleyError}
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or server error hides the spinner and shows the same error state as an empty
        // response.
        progressBar.setVisibility(View.GONE);
        showError();
    }

    /**
     * This method is called when getting server response for getting list of popular post
     * in that record<br>
     * This checks if we got any data from server. If True it will create an adapter to show data otherwise will show error
     *
     * @param response {@link JSONObject} response from server
     */
    @Override
    public void onResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        // Data is shown only when status is true and data is a non-empty array. A missing field, a
        // false status or an empty array all lead to showError.
        if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
            try {
                Article item;
                JSONArray featuredPosts = response.optJSONArray("data");
                for (int i = 0; i < featuredPosts.length(); i++) {
                    JSONObject object = featuredPosts.optJSONObject(i);
                    // Each array element becomes an Article appended in server order, so the list
                    // index matches the pager's folded position.
                    item = new Article(activity, object);
                    posts.add(item);
                }
                setupAdapter();
                AnalyticsHelper.logPopularPostStatus(activity, "success");
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing throws partway through, the posts added so far stay in the list while
                // the error layout is shown.
                showError();
            }
        } else {
            showError();
        }
    }
    private void loadSpeakIcons() {
        speakIcon = activity.getResources().getDrawable(R.drawable.speak);
        stopIcon = activity.getResources().getDrawable(R.drawable.stop);
        int resId = getResources().getColor(R.color.white);

        // mutate gives each drawable its own state, so the white tint is not shared with other
        // uses of the same resources.
        speakIcon.mutate().setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
        stopIcon.mutate().setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
    }
    private void stopSpeaking() {
        // The flag is cleared and the icon reset even when no engine exists, so the menu can
        // always show the speak action.
        isSpeaking = false;
        if (textToSpeech != null)
            textToSpeech.stop();
        if (speakMenuItem != null)
            speakMenuItem.setIcon(speakIcon);
    }

    private void startSpeaking() {
        // A fresh engine is created on every start after the previous one is shut down. The field
        // then holds only the engine that onDestroy releases.
        if (textToSpeech != null)
            textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    String lang = settings.getLabel();
                    // With no label in the settings, the language falls back to "hin". It is
                    // paired with the country code "IND" and the variant "variant".
                    if (lang == null || TextUtils.isEmpty(lang))
                        lang = "hin";
                    int result = textToSpeech.setLanguage(new Locale(lang, "IND", "variant"));
                    // When the language data is missing or unsupported, the speak action is
                    // disabled and nothing is spoken.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.error("TTS", "Language is not supported");
                        speakMenuItem.setEnabled(false);
                    } else {
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Utterance callbacks arrive off the main thread, so the pager and
                                // menu are changed inside runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopSpeaking();
                                        // The pager jumps one page ahead without animation, so the
                                        // next spoken post is the next card. With 3 posts,
                                        // speechIndex goes 2 and 3 while speaking, then 4 exceeds
                                        // the count and resets to 1, so each post is read once.
                                        viewPager.setCurrentItem(scrollPosition + 1, false);
                                        speechIndex++;
                                        if (speechIndex <= posts.size())
                                            speakCurrentPost();
                                        else
                                            speechIndex = 1;
                                    }
                                });
                            }

                            @Override
                            public void onError(String utteranceId) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rebuilding the menu reloads the icons. The message tells
                                        // the user this story could not be read aloud.
                                        invalidateOptionsMenu();
                                        showSnackbar("Text to speech is not available for this story");
                                    }
                                });
                            }
                        });
                        speakMenuItem.setEnabled(true);
                        speakCurrentPost();
                    }

                } else {
                    String message = "Some thing went wrong";
                    // ERROR gets guidance about enabling the speech engine, and a network timeout
                    // gets its own message. Any other failure keeps the generic text.
                    if (status == TextToSpeech.ERROR)
                        message = "To hear this story, please enable Google Text To Speech Engine. To enable/update this, go to Settings > All Apps > Google Text-to-speech Engine";
                    else if (status == TextToSpeech.ERROR_NETWORK_TIMEOUT)
                        message = "Network Timeout";

                    showSnackbar(message);
                    speakMenuItem.setEnabled(false);
                    Logger.error("TTS", "Initialization Failed");
                }
            }
        });
    }

    private void speakCurrentPost() {

        try {
            if (viewPager != null && posts != null && posts.size() > 0 && textToSpeech != null) {
                // The post is taken from the pager's current item. Speech needs the pager, a
                // non-empty list and an engine, and does nothing otherwise.
                int truePosition = viewPager.getCurrentItem();
                String text = null;
                String html = posts.get(truePosition).getIntro();
                String title = posts.get(truePosition).getTitle();
                // Only the intro is converted from HTML to plain text, using legacy mode on
                // Android N and later. With no intro, nothing is spoken, even if a title exists.
                if (html != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
                    else
                        text = Html.fromHtml(html).toString();
                }
                if (text != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // The utterance id lets the progress listener receive onDone and onError,
                    // which drive the chain to the next post.
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
                    // QUEUE_FLUSH drops anything still queued. The title and the intro are spoken
                    // together as one utterance, cut to the engine's limit; a rejected speak keeps
                    // the speak icon.
                    String speech = title + "..." + text;
                    if (speech.length() > TextToSpeech.getMaxSpeechInputLength())
                        speech = speech.substring(0, TextToSpeech.getMaxSpeechInputLength());
                    if (textToSpeech.speak(speech, TextToSpeech.QUEUE_FLUSH, map) == TextToSpeech.SUCCESS) {
                        speakMenuItem.setIcon(stopIcon);
                        isSpeaking = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSettings() {
        try {
            // Any failure reading the nested configuration leaves settings null. speakEnabled then
            // stays false and the speak action stays hidden.
            settings = AppConfig.initialize(activity).appExtras.popularNews.textToSpeech;
        } catch (Exception e) {
            settings = null;
            e.printStackTrace();
        }
        if (settings != null) {
            speakEnabled = settings.getEnabled();
            language = settings.getLabel();
        }
    }
}
