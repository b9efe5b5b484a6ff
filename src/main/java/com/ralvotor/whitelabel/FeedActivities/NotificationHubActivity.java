/*
 * Shows the server's history of push notifications in a RecyclerView, twenty per page. Creating
 * the screen and pull-to-refresh both wipe the stored pending-notification list and reload page 1,
 * and scrolling to the bottom requests the next page. The activity is itself the Volley success
 * and error listener. Both callbacks hide the spinners and, when nothing has loaded, show the
 * empty or offline view. The notifications list is shared with the adapter and grows only in
 * onResponse. A banner at the top, updated in onResume, prompts the user when the in-app push
 * preference or the system notification permission is off.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationHubAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Metadata;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHubActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private RecyclerView notificationList;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    private View noInternetView;
    private ProgressBar progressBar;
    private TextView noInternetText;
    private NotificationHubActivity hostActivity;
    private SharedPreferences prefs;
    /**
     * Snapshot of the list's scroll state, rewritten on every downward scroll and used only to
     * detect that the last row is on screen.
     */
    private int firstVisiblePosition, visibleItemCount, totalItemCount;
    private boolean loading = false;
    /**
     * Index one past the last visible row when the last page was requested. It blocks a second
     * request for the same end position while the user keeps nudging downward, and is reset to 0
     * on any upward scroll.
     */
    private int lastRequestedEnd = 0;
    /**
     * Backing list handed to the adapter by reference, so adapter.notifyDataSetChanged() must
     * follow any change to it.
     */
    ArrayList<Metadata> notifications = new ArrayList<>();
    /**
     * Page requested by loadNotifications; it starts at 1, is incremented before each load-more
     * request, is stepped back when that request fails or returns nothing, and is set back to 1
     * on refresh.
     */
    private int pageNumber = 1;
    private LinearLayout loadMoreLayout, inflatedLayout;
    /**
     * System-level permission from NotificationManagerCompat, read in onResume.
     */
    private boolean notificationsAllowed;
    /**
     * In-app push preference (IsPushNotificationEnabled, default true), read in onResume.
     */
    private boolean pushEnabled;
    private RelativeLayout topLayout;

    private SwipeRefreshLayout swipeRefresh;

    // Turns "yyyy-MM-dd HH:mm..." into "dd MMM, hh:mm am/pm"
    private String formatSentOn(String date) {
        StringBuilder finalString = new StringBuilder();
        // The input must contain a space between the date and the time, otherwise
        // datePartSplitter[1] below throws.
        String datePartSplitter[] = date.split(" ");
        String yearMonthDate = datePartSplitter[0];
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sentDate = new SimpleDateFormat("dd MMM");
        Date dateObject = null;
        try {
            dateObject = simpleDate.parse(yearMonthDate);

            String dayMonthDate = sentDate.format(dateObject);
            finalString.append(dayMonthDate);

        } catch (ParseException e) {
            e.printStackTrace();
            finalString.append(yearMonthDate);

        }
        String[] timePartSplitter = datePartSplitter[1].split(":");

        String meridian = " am";
        int hour = Integer.parseInt(timePartSplitter[0]);

        // From noon on the time is "pm": "12:00" gives pm, "13:05" gives pm, "09:30" gives am.
        if (hour > 11) {
            meridian = " pm";
        }

        finalString.append(", ").append(String.format(Locale.ENGLISH, "%02d", (hour + 11) % 12 + 1)).append(":").append(timePartSplitter[1]).append(meridian);
        return finalString.toString();
    }

    /**
     * Maps one server entry to a Metadata. optString means absent keys never throw, but sent_on is
     * passed straight to formatSentOn, which needs a date and time separated by a space.
     */
    private Metadata parseNotification(JSONObject data) {
        Metadata notification = new Metadata();

        notification.setAlpha(formatSentOn(data.optString("sent_on")));
        notification.setBeta(data.optString("message_type"));
        notification.setGamma(data.optString("title"));
        notification.setDelta(data.optString("message"));
        notification.setEpsilon(data.optString("post_id"));
        notification.setZeta(data.optString("expire_time"));
        notification.setEta(data.optString("excerpt"));
        notification.setIota(data.optString("share_url"));

        JSONObject image = data.optJSONObject("image");

        // The image object is optional, and entries without it leave all three image URLs unset.
        if (image != null) {
            notification.setKappa(image.optString("th"));
            notification.setTheta(image.optString("m"));
            notification.setLambda(image.optString("l"));
        }

        return notification;
    }

    /**
     * Drops the pending notifications kept in the notification_enable_database preferences and the
     * in-memory list held by the messaging service. It is called before every full reload so those
     * items aren't kept alongside the freshly fetched history. Any failure is only logged.
     */
    private void clearCurrentActivity() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("notification_enable_database", 0);
            if (sharedPreferences.contains("notifications_list")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.remove("notifications_list");
                editor.commit();
            }

            if (MyFirebaseMessagingService.pendingNotifications != null) {
                MyFirebaseMessagingService.pendingNotifications.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires up views, toolbar, refresh, banner and scroll listeners. onCreate calls it before the
     * first load, so every view field used by loadNotifications and the callbacks is set by then.
     */
    private void initViews() {

        hostActivity = NotificationHubActivity.this;
        prefs = hostActivity.getSharedPreferences("notification_enable_database", 0);

        topLayout = (RelativeLayout) findViewById(R.id.topRL);
        inflatedLayout = (LinearLayout) findViewById(R.id.inflatedLL);

        noInternetView = findViewById(R.id.ll_no_internet);
        noInternetText = (TextView) findViewById(R.id.ll_no_internetTV);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        notificationList = (RecyclerView) findViewById(R.id.rv_notification_hub);
        // Rows never change the RecyclerView's own size, which lets it skip relayout when the
        // adapter data changes.
        notificationList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);

        loadMoreLayout = (LinearLayout) findViewById(R.id.ll_load_more);

        notificationList.setLayoutManager(layoutManager);
        adapter = new NotificationHubAdapter(notifications, this, inflatedLayout);
        notificationList.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        Helper.handleNotificationTap(hostActivity, bundle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Helper.applyActionBarBackground(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        // Recolours the whole title with the configured toolbar title colour. Color.parseColor
        // throws if that config string is not a valid colour.
        Spannable centeredText = new SpannableString(getSupportActionBar().getTitle());
        centeredText.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor(
                                AppConfig.initialize(this).design.toolbar.textColor)),
                0,
                centeredText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(centeredText);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 with an empty list. When offline, the spinner is
                // stopped at once because no callback will arrive to stop it.
                if (Helper.isNetworkAvailable(hostActivity)) {
                    clearCurrentActivity();
                    progressBar.setVisibility(View.VISIBLE);
                    notifications.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    loadNotifications();
                } else {
                    swipeRefresh.setRefreshing(false);
                    AppConfig.initialize(hostActivity);
                    Toast.makeText(hostActivity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both off: enable the in-app preference and open system settings. Only the
                // preference off: enable it and hide the banner. Only the permission off: open
                // system settings. Both on: do nothing.
                if (!pushEnabled && !notificationsAllowed) {
                    prefs.edit().putBoolean("IsPushNotificationEnabled", true).commit();
                } else {
                    if (!pushEnabled) {
                        prefs.edit().putBoolean("IsPushNotificationEnabled", true).commit();
                        topLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (notificationsAllowed) {
                        return;
                    }
                }

                openNotificationSettings();
            }
        });
        notificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Equals totalItemCount exactly when the last adapter row is visible, for
                    // example first visible 15 plus 5 children gives 20 of 20.
                    int index = firstVisiblePosition + visibleItemCount;

                    // Fires once per end position, and not while the load-more footer is already
                    // showing.
                    if (!loading && index == totalItemCount
                            && loadMoreLayout.getVisibility() != View.VISIBLE && lastRequestedEnd != index)  // check for reaching the end of the screen
                    {
                        // Recorded even when offline, so further downward scrolls at the same end
                        // show no repeated toast until the user scrolls up.
                        lastRequestedEnd = index;

                        if (Helper.isNetworkAvailable(hostActivity)) {

                            pageNumber++;
                            loadMoreLayout.setVisibility(View.VISIBLE);
                            loadNotifications();

                        } else {
                            AppConfig.initialize(hostActivity);
                            Toast.makeText(hostActivity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                if (dy < 0) {
                    lastRequestedEnd = 0;
                }
            }
        });

    }

    /**
     * Opens the system notification settings for this app. Both the older app_package/app_uid
     * extras and the standard APP_PACKAGE extra are supplied.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);

        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

        startActivity(intent);
    }

    /**
     * Builds the history URL and sends it through ApiClient, with the results arriving in
     * onResponse or onErrorResponse. Page 3 requests historyUrl + language + "/page/3/record/20/"
     * + the stored notification timestamp. Offline, it shows the no-internet view and hides both
     * spinners instead.
     */
    private void loadNotifications() {

        if (Helper.isNetworkAvailable(this)) {

            noInternetView.setVisibility(View.GONE);
            String language = "";
            try {
                language = Helper.getPreferenceString(hostActivity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to a built-in language value when no language has been chosen or reading
            // the preference failed.
            if (language == null || TextUtils.isEmpty(language))
                language = Helper.stringFromJNI("loksattaepaper");
            String url = AppConfig.historyUrl + language + "/page/" + pageNumber + "/record/20/"
                    + Helper.getPreferenceString(
                    hostActivity,
                    MyFirebaseMessagingService.class.getName(),
                    "notification_current_timestamp");

            ApiClient.getInstance(hostActivity).sendJsonRequest(url, this, this);

        } else {
            noInternetView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        if (pageNumber > 1) pageNumber--;

        // An error only replaces the screen with the empty view when nothing has loaded yet. A
        // failed load-more keeps the rows already shown.
        if (notifications == null || notifications.size() <= 0) {
            noInternetView.setVisibility(View.VISIBLE);
            // When offline, the layout's own no-internet text is left in place, and the "no
            // notifications" text is used only when the network is up.
            if (Helper.isNetworkAvailable(hostActivity))
                noInternetText.setText("No notification to show.");
        }

        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // An empty page or a false status is treated like an error. Existing rows are kept, and
        // the empty view appears only if the list is still empty.
        if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null
                && response.optJSONArray("data").length() > 0) {

            JSONArray data = response.optJSONArray("data");
            int length = data.length();

            for (int i = 0; i < length; i++) {
                // Array elements that aren't JSON objects are skipped, so a page can add fewer
                // than 20 rows.
                if (data.optJSONObject(i) != null) notifications.add(parseNotification(data.optJSONObject(i)));
            }

            adapter.notifyDataSetChanged();

        } else {

            if (pageNumber > 1) pageNumber--;

            if (notifications == null || notifications.size() <= 0) {
                noInternetView.setVisibility(View.VISIBLE);
                if (Helper.isNetworkAvailable(hostActivity))
                    noInternetText.setText("No notification to show.");
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme is called before setContentView, so the inflated views use this theme.
        setTheme(R.style.AppThemeLight);
        setContentView(R.layout.activity_notification_hub);

        initViews();

        // The first load follows the same sequence as a pull-to-refresh, but pageNumber keeps its
        // initial value of 1.
        clearCurrentActivity();
        progressBar.setVisibility(View.VISIBLE);
        notifications.clear();
        loadNotifications();

        try {
            // Analytics failures are swallowed so they can't stop the screen from opening.
            AnalyticsHelper.logScreenView("Notification Hub", hostActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 1 is the value that onOptionsItemSelected checks to open
        // NotificationControlActivity.
        MenuItem history = menu.add(0, 1, 0, "Setting");
        Drawable icon = new IconDrawable(this, Iconify.IconValue.fa_sliders)
                .color(Color.parseColor(
                        AppConfig.initialize(this).design.toolbar.iconColor)).actionBarSize();
        history.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        history.setIcon(icon);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen rather than navigating to a parent.
            finish();
        } else if (item.getItemId() == 1) {
            hostActivity.startActivity(new Intent(hostActivity, NotificationControlActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from system settings or
        // NotificationControlActivity updates the banner and the click handler's choice.
        pushEnabled = Helper.getPreferenceBoolean(
                hostActivity,
                "notification_enable_database",
                "IsPushNotificationEnabled",
                true);
        notificationsAllowed = NotificationManagerCompat.from(hostActivity).areNotificationsEnabled();

        // The banner stays hidden only when both the in-app preference and the system permission
        // are on.
        topLayout.setVisibility(pushEnabled && notificationsAllowed ? View.GONE : View.VISIBLE);
    }
}
