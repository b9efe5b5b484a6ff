/*
 * Shows one e-paper title with its cover, date, publisher name, up to six earlier issues and up to
 * six recent clips, and offers reading, plan selection with add-to-cart, and a push-notification
 * subscribe toggle. onCreate reads the title from the intent extras, builds and styles the views,
 * starts two DataLoadTask runs whose progress callbacks fill the two grids on the UI thread, and
 * then calls refreshPurchaseState to choose between Read and Preview with plan buttons. Plan
 * buttons set subscriptionType. Add-to-cart goes through ensureLoggedIn and requestSubscription to
 * CheckoutActivity, and the loggedIn flag lets a refresh after login post the cart request by
 * itself. The subscribe row reads topic ARNs from SharedPreferences keyed by title id and calls
 * the push client's subscribe and unsubscribe methods.
 */
package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.rwconnectlib.AppController;
import com.android.rwconnectlib.network.SessionStore;
import com.android.viewerlib.ViewerSettings;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.IssueLoader;
import com.ralvotor.whitelabel.EPaper.desgin.listing.ArchiveListAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.listing.EditionListAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.client.TopicSubscription;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTextBuilder;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.network.RequestManager;
import com.ralvotor.whitelabel.other.network.SessionJsonRequest;
import com.ralvotor.whitelabel.other.networkmanager.NetworkManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleDescriptionActivity extends BaseActivity implements AppController.LoginCallback {
    /**
     * Prefix for every Logger message written by this activity and its inner task.
     */
    private String tag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    FancyButton readButton;

    String thumbnailUrl, dateText;
    private String prevIssueUrl, clipsUrl;
    public ArrayList<EPaperEdition> prevIssues;
    public ArrayList<ClipItem> clips = new ArrayList<ClipItem>();
    public ArrayList<ClipItem> recentClips;
    public ArrayList<EPaperEdition> recentIssuesShown;

    private TitleDescriptionActivity activityContext;
    private Context appContext;
    /**
     * Both static fields are written in initViews on every creation, so the values from the latest
     * instance are the ones kept.
     */
    private static int columnCount;
    private static int columnWidth;
    private int gridColumns;
    private int itemHeight;
    private int itemWidth;
    private int screenColumns;
    AppConfig appConfig;
    ExpandableGridView prevIssueGrid;
    ExpandableGridView clipGrid;
    /**
     * Most of these are filled once by readIntentData from the "title_object" extra and stay null
     * if that extra is missing. topicArn is set from the subscribe response and subscribeUrl is
     * set in onResume. priceJson is the JSON text that getPlanPrice reads by plan id.
     */
    private String titleId, type, headline, category, language, titleName, volumeId, coverUrl, issueDate, topicArn, description, subscribeUrl, buyUrl, priceJson;
    ProgressDialog loadingDialog;
    private DataLoadTask loadTask;
    private RelativeLayout prevIssueLayout, clipsLayout;
    private LinearLayout infoLayout;
    private FancyButton prevIssueLoadMoreButton, clipsLoadMoreButton, subscribeButton, buyButton;
    private ImageView coverImage;
    private LinearLayout buttonsLayout, publicationLayout, cartLayout, planButtonsLayout;
    private ProgressBar purchaseProgress;
    private TextView dateTextView, publisherView, subscribeText;
    private Button singleIssueButton, threeMonthButton, sixMonthButton, yearButton, addToCartButton;
    /**
     * These Boolean objects have no initializer, so they stay null until showSubscriptionPlans
     * sets them to true for plans with a positive price.
     */
    private Boolean has3Month, has6Month, has12Month;
    /**
     * Set true only by ensureUserDetailLoaded after a saved profile, and reset to false at the
     * start of requestSubscription. refreshPurchaseState checks it so that the cart request is
     * posted after a login only once.
     */
    private boolean loggedIn;
    public int screenWidth;
    /**
     * Parsed from the title's price string and left at 0.0 when that string is empty. Any value
     * above zero puts the screen in paid mode: Preview instead of Read, plan buttons, a hidden
     * clips section and clipping disabled in the viewer.
     */
    private double price;

    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * subscribed is recomputed from prefs in onResume and updated by the push callbacks. It
     * decides whether a tap on the subscribe button subscribes or unsubscribes.
     */
    private Boolean subscribed = false, pending = false;
    private DisplayMetrics displayMetrics;

    /**
     * Plan code sent as subscription_id: 1 for a single issue, 2 for three months, 3 for six
     * months, 4 for a year. It starts at 1 to match the single-issue button, which initViews
     * styles as selected.
     */
    private int subscriptionType = 1;
    private double plan3MonthPrice, plan6MonthPrice, plan12MonthPrice;
    private boolean hasPlans;


    /**
     * Replaced on every "PrevIssue" load, on the background thread of DataLoadTask.
     */
    public IssueLoader issueLoader;

    /**
     * Login callback. loadingDialog is created in initViews, so this must not run before onCreate
     * has finished. The dialog stays up until Helper.loadUserDetail reports whether the profile
     * was saved.
     */
    @Override
    public void ensureUserDetailLoaded(Boolean success) {
        loadingDialog.show();
        Helper.loadUserDetail(appContext, success, new AppConfig.StatusListener() {
            @Override
            public void onResult(boolean saved) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Without a saved profile loggedIn stays false and the purchase state is not
                // refreshed.
                if (saved) {
                    loggedIn = true;
                    refreshPurchaseState();
                }
            }
        });
    }

    /**
     * With a session key the cart request goes out at once. Without one, login is started with
     * this activity as the callback receiver. If ensureUserDetailLoaded is later called with a
     * saved profile, refreshPurchaseState posts the cart request when the issue is still unowned.
     */
    private void ensureLoggedIn() {
        if (Helper.isNonEmpty(AppController.getInstance().getSessionKey(appContext))) {
            requestSubscription();
        } else {
            AppController.getInstance().login(this, appContext);
        }
    }

    /**
     * Adds the current volume to the cart with the selected plan. loggedIn is cleared first so
     * that a later refreshPurchaseState does not post the same request a second time.
     * loadingDialog is dismissed on every response path and on network error.
     */
    private void requestSubscription(){
        loadingDialog.show();
        loggedIn = false;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The try block guards only the map puts. The request is sent even if filling the map
        // failed.
        try {
            paramsMap.put("session_key", SessionStore.getSessionKey(appContext));
            paramsMap.put("vol_id", ""+volumeId);
            paramsMap.put("title_id", titleId);
            paramsMap.put("subscription_id", ""+subscriptionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(appContext).postRequest(AppConfig.cartAddItemUrl, paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Toast.makeText(appContext, "Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A status of true with data.result true means the item was added, and the user is
                // sent on to checkout. A status of true with a false result only shows a generic
                // toast.
                if(response.optBoolean("status")){
                    JSONObject data = response.optJSONObject("data");
                    Boolean status = data.optBoolean("result");
                    if(status){
                        clearCurrentActivity();
                    }
                    else{
                        Toast.makeText(appContext, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    JSONObject error = response.optJSONObject("error");
                    String message = "";
                    try {
                        message = error.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The error object is read a second time. Code 1202 is routed
                    // to checkout exactly like a successful add, and every other code shows the
                    // server message or a generic toast.
                    int code = error != null ? error.optInt("code") : 0;
                    if(code != 1202) {
                        if (Helper.isNonEmpty(message))
                            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(appContext, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                    else{
                        clearCurrentActivity();
                    }
                }
                // This runs after both the success and the error branch, so the dialog never stays
                // up after a parsed response.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSessionChecked(Boolean active) {
    }

    /**
     * Background loader keyed by its first string argument, "PrevIssue" or "Clips". Results reach
     * the UI through publishProgress, which runs showResult on the UI thread. doInBackground
     * always returns null, so onPostExecute passes null to onResult, which does nothing.
     */
    private class DataLoadTask extends AsyncTask<String, String, Boolean> {
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(String[] paramArrayOfString) {
            Logger.debug(tag + " : doInBackground starts");

            Logger.debug(tag + " : doInBackground prevIssueurl " + prevIssueUrl);
            // IssueLoader.load returns the list directly, so prevIssues is ready before the
            // progress key is published.
            if (paramArrayOfString[0].equals("PrevIssue")) {
                issueLoader = new IssueLoader(getApplicationContext(),
                        prevIssueUrl);
                prevIssues = issueLoader.load();
                publishProgress("showPrevIssue");
            }
            //load latest clips
            else if (paramArrayOfString[0].equals("Clips")) {
                // The clips request is queued here and answered later through the listener, so
                // doInBackground returns before the clips arrive.
                ApiClient.getInstance(activityContext).sendJsonRequest(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (Boolean.valueOf(response.getBoolean("status")).booleanValue()) {
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("clips");
                                // The list is cleared before it is refilled. If parsing fails
                                // partway, the clips read so far stay in the list and "showClips"
                                // is not published, so the grid is not rebuilt.
                                clips.clear();
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    ClipItem clip = new ClipItem(jsonArray.getJSONObject(i));
                                    clips.add(clip);
                                }
                                publishProgress("showClips");
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        protected void onProgressUpdate(String... values) {
            showResult(values);
        }

        protected void onResult(Boolean paramBoolean) {
        }

        /**
         * The column count is recomputed from the current display width on every update. If the
         * list is empty while the network is up, nothing changes and the section stays hidden as
         * initViews left it. Offline, a toast shows the configured message instead.
         */
        protected void showResult(String... type) {
            DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(activityContext);
            screenWidth = displayMetrics.widthPixels;

            screenColumns = Helper.gridColumnsForScreenSize(screenWidth, appContext);

            if(type[0].equals("showPrevIssue")){
            if (prevIssues.size() > 0) {
                loadPrevIssues(screenColumns);
            } else if (Helper.isNetworkAvailable(activityContext)) {
            } else {
                Toast.makeText(activityContext,
                        AppConfig.initialize(TitleDescriptionActivity.this).networkUnavailableMessage,
                        Toast.LENGTH_SHORT).show();
            }
            }
            else if(type[0].equals("showClips")){
                if (clips.size() > 0) {
                    loadRecentClips(screenColumns);
                } else if (Helper.isNetworkAvailable(activityContext)) {
                } else {
                    Toast.makeText(activityContext,
                            AppConfig.initialize(TitleDescriptionActivity.this).networkUnavailableMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * After the normal back handling, the home screen is opened when this activity was the root of
     * its task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isTaskRoot())
            Helper.openHomeScreen(this);
    }

    /**
     * Opens the full issue list for this title, passing the same identifiers this screen received.
     */
    public void btn_loadmoreClick(View v) {
        Intent intent;
        intent = new Intent(activityContext, VolumeListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("category", category);
        intent.putExtra("language", language);
        intent.putExtra("type", type);
        intent.putExtra("title", titleName);
        activityContext.startActivity(intent);
    }

    public void btn_loadmoreclipsClick(View v) {
        Intent intent;
        intent = new Intent(activityContext, ClipsListActivity.class);
        intent.putExtra("title_id", titleId);
        // The title has the configured prefix and suffix text removed, the same way publisherView
        // shows it in loadScreenData.
        intent.putExtra("title", titleName.replace(AppConfig.initialize(this).prefixTitleToRemove, "").replace(AppConfig.initialize(this).suffixTitleToRemove, ""));
        activityContext.startActivity(intent);
    }

    /**
     * One handler for the subscribe toggle, the four plan buttons and add-to-cart. The checks are
     * separate if blocks, but each view matches only one of them. For example, a tap on the
     * six-month button sets all four plan buttons to outlined, fills the six-month one and sets
     * subscriptionType to 3, so exactly one plan looks selected.
     */
    public void onClick(View v) {
        if (v == subscribeButton) {
            try {
                // The event name is chosen before the connectivity check but is logged only when
                // the device is connected.
                String eventName = "unsubscribe-title : " + titleId;
                if (!subscribed) {
                    eventName = "subscribe-title" + " : " + titleId;
                }
                if (NetworkManager.isConnected(TitleDescriptionActivity.this)) {
                    AnalyticsHelper.logEvent(eventName,
                            "clicked", "TitleDescriptionScreen", 0L, activityContext);
                    // Unsubscribing uses the ARN stored for this title. Subscribing first asks the
                    // server for a topic ARN in subscribeTitle, then registers it in
                    // subscribeToTopic. Both paths leave progressDialog up until a callback
                    // dismisses it.
                    if (subscribed) {
                        Logger.debug(tag, "unsubscribing title >>" + titleId);
                        Logger.debug(tag, "chaneel key >> " + getTopicKey());
                        progressDialog.setMessage("Unsubscribing " + titleName);
                        progressDialog.show();
                        unsubscribeTitle(titleId);
                    } else {
                        Logger.debug(tag, "subscribing title >>" + titleId);
                        Logger.debug(tag, "chaneel key >> " + getTopicKey());
                        progressDialog.setMessage("Subscribing " + titleName);
                        progressDialog.show();
                        subscribeTitle(subscribeUrl, titleId);
                    }
                } else {
                    Helper.showToastIfNotShown(appContext, "   Internet Connection is not available   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(v == singleIssueButton || v == threeMonthButton || v == sixMonthButton || v == yearButton) {
            styleOutlinedButton(singleIssueButton);
            styleOutlinedButton(threeMonthButton);
            styleOutlinedButton(sixMonthButton);
            styleOutlinedButton(yearButton);
        }
        if(v == singleIssueButton) {
            styleFilledButton(singleIssueButton);
            subscriptionType = 1;
        }
        else if(v == threeMonthButton){
            styleFilledButton(threeMonthButton);
            subscriptionType = 2;
        }
        else if(v == sixMonthButton){
            styleFilledButton(sixMonthButton);
            subscriptionType = 3;
        }
        else if(v == yearButton){
            styleFilledButton(yearButton);
            subscriptionType = 4;
        }
        // The cart request uses whichever plan was selected last, or the single issue if no plan
        // button was tapped.
        if(v == addToCartButton){
            ensureLoggedIn();
        }
    }

    /**
     * Without a session key, a paid title shows a login hint, but the viewer is opened in both
     * cases.
     */
    public void onClickRead(View v) {
        if(AppController.getInstance().getSessionKey(appContext) == null){
            if(price > 0.0)
                Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
        }
        openPdfViewer();
    }

    /**
     * Opens CheckoutActivity when the network is available, otherwise shows a toast. This activity
     * is not finished either way.
     */
    public void clearCurrentActivity() {
        if (Helper.isNetworkAvailable(appContext)) {
            startActivity(new Intent(activityContext, CheckoutActivity.class));
        } else {
            Toast.makeText(appContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the earlier-issues grid for the new width, or starts a new load if no issues are
     * held yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(tag + " : onConfigurationChanged");
        updateGridLayout();
    }

    /**
     * The order matters. readIntentData fills the fields that initViews reads (description,
     * thumbnailUrl). loadScreenData needs the views and titleId. refreshPurchaseState needs the
     * purchase buttons and price. The storage permission request uses code 112, which
     * onRequestPermissionsResult matches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //disable orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.title_description);
        readIntentData();
        // This class only reads these preferences: the title id maps to a topic ARN, and that ARN
        // maps to the second value passed to TopicSubscription.
        prefs = getSharedPreferences(AwsPushClient.class.getName(), Context.MODE_PRIVATE);

        initViews();

        try {
            AnalyticsHelper.logScreenView("TitleDescription : " + titleName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadScreenData();
        refreshPurchaseState();

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_title_description, menu);
        // The share icon is tinted with the configured text color. Color.parseColor throws
        // IllegalArgumentException if that configured string is not a valid color.
        Drawable iconDrawable = new com.joanzapata.android.iconify.IconDrawable(this, com.joanzapata.android.iconify.Iconify.IconValue.fa_share)
                .color(Color.parseColor(AppConfig.initialize(this).design.colors.textColor)).actionBarSize();
        menu.findItem(R.id.action_share).setIcon(iconDrawable);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * The Up arrow behaves like the back key, so the task-root check in onBackPressed applies to
     * it too. Share returns true whether or not the analytics call throws.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        switch (item.getItemId()){
            case R.id.action_settings:
                startActivity(new Intent(getBaseContext(), SettingsActivity.class));
                break;

            case R.id.action_share:
                Helper.shareWithAppLink(ShareTextBuilder.buildCheckOutMessage(titleName, titleId, activityContext),
                        ShareTextBuilder.buildEditionMessage(titleName, titleId, activityContext), activityContext);
                try {
                    AnalyticsHelper.logEvent("share-title : " + titleId, "clicked",
                            "TitleDescriptionScreen", 0L, activityContext);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    /**
     * Ads are rebuilt on every resume. The subscribe row is shown only when the debug flag is set,
     * the title is free, the type is newspaper or magazine, and push is enabled. The subscribed
     * state is read again from prefs each time, so a change made elsewhere shows up when the user
     * returns.
     */
    @Override
    public void onResume() {
        Logger.debug(tag + " : onResume()");
        super.onResume();
        loadAds();
        AppConfig.initialize(this);
        subscribeUrl = "https://api.publisher.example/v2/whitelabel/subscribe/";
        if(Helper.isDebugFlagSet(this) && price <= 0.0 && (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("magazine")) && AppConfig.initialize(this).isPushEnabled()) {
            subscribeLayout.setVisibility(View.VISIBLE);
            if(prefs == null){
                return;
            }
            String channelArn = prefs.getString(titleId, "");
            subscribed = false;
            // Any non-empty ARN stored under this title id counts as subscribed.
            if (channelArn != null && !TextUtils.isEmpty(channelArn)) {
                subscribed = true;
            }
            updateSubscribeLabel(subscribed);
        }
        else{
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button text and the hint line together so that they always describe the same state.
     */
    private void updateSubscribeLabel(Boolean subscribed) {
        if (subscribed) {
            subscribeButton.setText("UNSUBSCRIBE");
            subscribeText.setText("Turn off notifications");
        } else {
            subscribeButton.setText("SUBSCRIBE");
            subscribeText.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Every field stays at its default when the extra is missing or is not an EPaperEdition. price
     * stays 0.0 for an empty price string. A non-numeric string makes Double.parseDouble throw
     * NumberFormatException, which this method does not catch.
     */
    private void readIntentData() {
        Bundle b = getIntent().getExtras();
        EPaperEdition title = null;
        if (b != null) {
            title = (EPaperEdition)b.getSerializable("title_object");
        }
        if(title != null){
            // process title
            hasPlans = title.hasPlans();
            titleId = title.getTitleId();
            type = title.getType();
            headline = title.getHeadline();
            category = title.getCategory();
            language = title.getLanguage();
            titleName = title.getTitleName();
            dateText = title.getDate();
            // The raw date is replaced by its short format. loadScreenData later hides the date
            // view if the result is an empty string.
            dateText = Helper.formatShortDate(dateText);
            volumeId = title.getVolumeId();
            coverUrl = title.getCoverUrl();
            issueDate = title.getIssueDate();
            thumbnailUrl = title.getThumbnailUrl();
            description = title.getDescription() != null ? title.getDescription() : "";
            buyUrl = title.getBuyUrl();
            priceJson = title.getPriceJson();
            String priceStr = title.getPrice();
            if(Helper.isNonEmpty(priceStr)){
                price = Double.parseDouble(priceStr);
            }
        }
    }

    /**
     * Registers the device for the topic ARN from the server. The label is updated only on
     * success, through handleSubscriptionStatus. Both callbacks dismiss progressDialog.
     */
    private void subscribeToTopic(final String identifier, String channelArn) {
        AwsPushClient awsPushClient = AwsPushClient.getInstance(appContext);
        if (awsPushClient != null) {
            final TopicSubscription subscription = new TopicSubscription(channelArn, prefs.getString(channelArn, ""));
            if(subscription == null) return;
            if(subscription == null) return;
            awsPushClient.subscribe(subscription, identifier, new AwsPushClient.SubscribeCallback() {
                @Override
                public void onSubscribed() {
                    handleSubscriptionStatus(subscription);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSubscribeFailed() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Passes the ARN stored under this title id. On success the label and the subscribed flag are
     * reset to the unsubscribed state, and on failure they are left as they were.
     */
    private void unsubscribeTitle(String identifier) {
        AwsPushClient awsPushClient = AwsPushClient.getInstance(appContext);
        awsPushClient.unsubscribe(prefs.getString(identifier, ""), identifier, new AwsPushClient.UnsubscribeCallback() {
            @Override
            public void onUnsubscribed() {
                updateSubscribeLabel(false);
                subscribed = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onUnsubscribeFailed() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the title id to the subscribe endpoint to get a topic ARN. The Activity cast works
     * because initViews sets appContext to this activity.
     */
    private void subscribeTitle(String url, final String identifier) {
        Map<String, String> params = new HashMap<>();
        params.put("title_id", identifier);
        SessionJsonRequest request = new SessionJsonRequest((Activity) appContext, Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A status of false dismisses the progress dialog here. Otherwise the
                        // error listener and the push callbacks dismiss it.
                        if (response.optBoolean("status")) {
                            JSONObject dataJson = response.optJSONObject("data");
                            topicArn = dataJson.optString("topic_arn");
                            try {
                                subscribeToTopic(identifier, topicArn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // Volley's DefaultRetryPolicy with a 20000 ms timeout, one retry and a backoff multiplier
        // of 1: the retry's timeout grows to 20000 + 20000 × 1 = 40000 ms, so the worst case is
        // about 60 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        // The request is queued with the URL as its tag.
        RequestManager.getInstance(appContext).addToRequestQueue(request, url);
    }

    /**
     * Called only from the subscribe success callback.
     */
    private void handleSubscriptionStatus(final TopicSubscription topicSubscription) {
        AwsPushClient awsPushClient = AwsPushClient.getInstance(appContext);
        if (awsPushClient != null) {
            Logger.debug(tag + " channels name >>>>" + topicSubscription);
            // The label switches to subscribed only when the topic matches "ralvotor-titleid-" +
            // titleId and the client reports it as subscribed. Otherwise the previous subscribed
            // value is kept.
            if (topicSubscription.getTopic().equalsIgnoreCase(getTopicKey())
                    && topicSubscription.isSubscribed()) {
                subscribed = true;
            }
            updateSubscribeLabel(subscribed);
        }
    }

    /**
     * Builds the topic name from a fixed prefix followed by the title id. It is used for log
     * output and for the match in handleSubscriptionStatus.
     */
    private String getTopicKey() {
        return "ralvotor-titleid-" + titleId;
    }

    /**
     * Decides how the read and purchase controls look. With a session key and a positive price,
     * the server is asked whether the user already owns this volume. The buttons are hidden behind
     * a progress bar until the answer comes, and every response path, including parse and network
     * errors, brings them back. Otherwise the decision is made locally from price alone.
     */
    private void refreshPurchaseState(){
        String sessionKey = AppController.getInstance().getSessionKey(appContext);
        setLayoutWidth(buttonsLayout);
        if(Helper.isNonEmpty(sessionKey) && price > 0.0){
            purchaseProgress.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            // The issue-exists URL is built from path segments, for example the base URL followed
            // by session_key/<key>/vol_id/<volumeId>.
            String url = AppConfig.issueExistsUrl + "session_key/" + sessionKey + "/vol_id/" + volumeId;
            ApiClient.getInstance(appContext).sendJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.optBoolean("status")) {
                            JSONObject data = response.optJSONObject("data");
                            boolean exists = data.optBoolean("result");
                            // An unowned paid issue gets Preview plus the plan buttons.
                            if(price > 0.0 && !exists){
                                //purchasing
                                readButton.setText("Preview");
                                buyButton.setVisibility(View.GONE);
                                showSubscriptionPlans();
                                // This is where the flow after login goes on. loggedIn is true
                                // only right after ensureUserDetailLoaded, and requestSubscription
                                // clears it at once.
                                if(loggedIn){
                                    requestSubscription();
                                }
                            }
                            else{
                                // An owned issue, or a free one, hides the plan rows and the
                                // publication block and shows Read.
                                planButtonsLayout.setVisibility(View.GONE);
                                publicationLayout.setVisibility(View.GONE);
                                readButton.setText("Read");
                                buyButton.setVisibility(View.GONE);
                            }
                            setLayoutWidth(buttonsLayout);
                            purchaseProgress.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        } else {
                            setLayoutWidth(buttonsLayout);
                            purchaseProgress.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        setLayoutWidth(buttonsLayout);
                        purchaseProgress.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLayoutWidth(buttonsLayout);
                    purchaseProgress.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            // No ownership check is made here. A paid title always shows Preview with plans, and a
            // free title shows Read.
            setLayoutWidth(buttonsLayout);
            if(price > 0.0){
                readButton.setText("Preview");
                buyButton.setVisibility(View.GONE);
                showSubscriptionPlans();
            }
            else{
                readButton.setText("Read");
                buyButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The single-issue choice is always shown. Each period plan is shown only when getPlanPrice
     * gives a positive price. For example, priceJson {"months_3":"199.00","months_6":"0.00"} shows
     * the button "3 months" with "INR 199.0" on the next line, and the six-month button stays
     * hidden.
     */
    private void showSubscriptionPlans(){
        planButtonsLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.VISIBLE);
        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);
        if(hasPlans){
            plan3MonthPrice = getPlanPrice("months_3");
            plan6MonthPrice = getPlanPrice("months_6");
            plan12MonthPrice = getPlanPrice("months_12");
            if(plan3MonthPrice > 0.0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                has3Month = true;
                // The price is printed through Double's string form, so 199.00 appears as 199.0.
                threeMonthButton.setText("3 months" + System.getProperty("line.separator") + "INR " + plan3MonthPrice);
            }
            if(plan6MonthPrice > 0.0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                has6Month = true;
                sixMonthButton.setText("6 months" + System.getProperty("line.separator") + "INR " + plan6MonthPrice);
            }
            if(plan12MonthPrice > 0.0) {
                yearButton.setVisibility(View.VISIBLE);
                has12Month = true;
                yearButton.setText("12 months" + System.getProperty("line.separator") + "INR " + plan12MonthPrice);
            }
        }
    }


    /**
     * Must run before any method that touches views or dialogs. It sets activityContext and
     * appContext to this activity, creates loadingDialog and progressDialog, and applies the
     * configured colors to every button.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyActionBarBackground(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appConfig = AppConfig.initialize(this);
        activityContext = this;
        appContext = this;
        Helper.setActionBarTitle(description, this );
        prevIssueGrid = (ExpandableGridView) findViewById(R.id.prevIssueGridView);
        prevIssueGrid.setVerticalScrollBarEnabled(false);
        prevIssueGrid.setExpanded(true);
        clipGrid = (ExpandableGridView) this.findViewById(R.id.recentClipGridView);
        clipGrid.setVerticalScrollBarEnabled(false);
        clipGrid.setExpanded(true);
        publisherView = (TextView) this.findViewById(R.id.tv_publisher);
        prevIssueLoadMoreButton = (FancyButton) findViewById(R.id.btn_loadmore);
        styleFancyButton(prevIssueLoadMoreButton);
        clipsLoadMoreButton = (FancyButton) this.findViewById(R.id.btn_loadmoreclips);
        styleFancyButton(clipsLoadMoreButton);
        prevIssueLayout = (RelativeLayout) this.findViewById(R.id.ll_prev_issue);
        clipsLayout = (RelativeLayout) this.findViewById(R.id.ll_clips);
        readButton = (FancyButton) findViewById(R.id.btn_pdf);
        buyButton = (FancyButton) findViewById(R.id.buyBT);
        readButton.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor));
        readButton.setRadius(4);
        readButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        styleFancyButton(buyButton);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        subscribeButton = (FancyButton) findViewById(R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        coverImage = (ImageView)this.findViewById(R.id.iv_latest_vol_image);
        subscribeLayout = (LinearLayout) this.findViewById(R.id.ll_subscribe);
        buttonsLayout = (LinearLayout) this.findViewById(R.id.buttonsLL);
        subscribeText = (TextView) this.findViewById(R.id.tv_subscribe_text);
        dateTextView = (TextView) this.findViewById(R.id.tv_latest_title_date);
        purchaseProgress = (ProgressBar) this.findViewById(R.id.purchasedPB);
        loadingDialog = new ProgressDialog(appContext);
        loadingDialog.setMessage("Please wait ...");
        infoLayout = (LinearLayout) findViewById(R.id.infoLL);
        ImageView infoIV = (ImageView) findViewById(R.id.infoIV);
        buyButton.setVisibility(View.GONE);
        // Buy asks for confirmation, then opens buyUrl in the browser component named below. If
        // that component is not installed, the ActivityNotFoundException falls back to a plain
        // ACTION_VIEW intent for the same URL.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme_Base))
                        .setTitle(AppConfig.initialize(appContext).appName)
                        .setMessage("Please Open the website to purchase complete issue")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setData(Uri.parse(buyUrl));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome browser presumably not installed so allow user to choose instead
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });
        // Both sections start hidden. loadPrevIssues and loadRecentClips show them only after data
        // arrives.
        prevIssueLayout.setVisibility(View.GONE);
        clipsLayout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        displayMetrics = Helper.getDisplayMetrics3(this);
        int screenWidth = displayMetrics.widthPixels;
        //not used variables
        columnWidth = (screenWidth - 110) / 3;
        columnCount = 3;
        gridColumns = 3;
        itemWidth = columnWidth;
        itemHeight = (int) (itemWidth * 1.5);

        // This is only a starting value. showResult recomputes screenColumns with
        // gridColumnsForScreenSize before building a grid.
        screenColumns = Helper.gridColumnsForWidth(screenWidth);

        //designing the button
        readButton.setRadius(4);
        readButton.setBorderWidth(1);
        readButton.setBorderColor(getResources().getColor(R.color.black));
        clipsLoadMoreButton.setRadius(4);
        clipsLoadMoreButton.setBorderWidth(1);
        clipsLoadMoreButton.setBorderColor(getResources().getColor(R.color.black));
        prevIssueLoadMoreButton.setRadius(4);
        prevIssueLoadMoreButton.setBorderWidth(1);
        prevIssueLoadMoreButton.setBorderColor(getResources().getColor(R.color.black));
        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(1);
        subscribeButton.setBorderColor(getResources().getColor(R.color.black));
        readButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        clipsLoadMoreButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        prevIssueLoadMoreButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        subscribeButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));

        planButtonsLayout = (LinearLayout)findViewById(R.id.ll_subbtns);
        publicationLayout = (LinearLayout)findViewById(R.id.publicationParentLL);
        cartLayout = (LinearLayout)findViewById(R.id.ll_addtocart);
        singleIssueButton = (Button)findViewById(R.id.single_issue);
        threeMonthButton = (Button) findViewById(R.id.threemonth_sub);
        sixMonthButton = (Button) findViewById(R.id.sixmonth_sub);
        yearButton = (Button) findViewById(R.id.year_sub);
        addToCartButton = (Button) findViewById(R.id.addtocart);
        // The single-issue button starts filled, to match the default subscriptionType of 1.
        styleFilledButton(singleIssueButton);
        styleOutlinedButton(threeMonthButton);
        styleOutlinedButton(sixMonthButton);
        styleOutlinedButton(yearButton);
        styleOutlinedButton(addToCartButton);

        // loadScreenData loads the same thumbnail again with a placeholder and an error image when
        // the URL is not empty.
        Picasso.with(appContext).load(Helper.isNonEmpty(thumbnailUrl) ? thumbnailUrl : null).into(coverImage);
        AppController.getInstance().setAppId(appContext, getResources().getString(R.string.g_id));
    }

    /**
     * Gives the buttons row the fixed read-button width. getDimension returns pixels as a float,
     * and the cast drops the fraction. The layout must already have layout params, or this throws.
     */
    private void setLayoutWidth(LinearLayout layout){
        float BTWidth = getResources().getDimension(R.dimen.read_bt_width);
        layout.getLayoutParams().width = (int) BTWidth;
    }

    /**
     * Unselected look: a transparent fill with a 4 px stroke and text in the primary color, and
     * corner radius 10.
     */
    private void styleOutlinedButton(Button bt){
        int color = Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor);
        GradientDrawable drawable = new GradientDrawable();
        bt.setTextColor(color);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(10);
        drawable.setStroke(4, color);
        bt.setBackground(drawable);
    }

    /**
     * Selected look: a primary-color fill with white text. The transparent stroke keeps the same 4
     * px inset as the outlined style, so the size does not change when a button is selected.
     */
    private void styleFilledButton(Button bt){
        int color = Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor);
        GradientDrawable drawable = new GradientDrawable();
        bt.setTextColor(Color.WHITE);
        drawable.setColor(color);
        drawable.setCornerRadius(10);
        drawable.setStroke(4, Color.TRANSPARENT);
        bt.setBackground(drawable);
    }

    /**
     * Shared look for the FancyButton controls: primary background, configured text color, a 1 px
     * black border and a light gray focus color.
     */
    private void styleFancyButton(FancyButton button){
        button.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor));
        button.setRadius(4);
        button.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        button.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        button.setBorderWidth(1);
        button.setBorderColor(getResources().getColor(R.color.black));
    }
    /**
     * Old ad views are removed first, so repeated onResume calls do not stack banners.
     */
    private void loadAds() {
        Logger.debug(tag + " : load_ads()");
        LinearLayout adHolder = (LinearLayout) this.findViewById(R.id.linearLayout);
        adHolder.removeAllViews();
        Helper.setupAd(adHolder, activityContext, true, "Banner - bottom");
    }

    /**
     * Only the first six issues are checked. Blank volume ids and the volume this screen already
     * shows are skipped, so at most six are shown. For example, eight issues with the current
     * volume at index 2 show indices 0, 1, 3, 4 and 5.
     */
    private void loadPrevIssues(int columns) {
        recentIssuesShown = new ArrayList<EPaperEdition>();
        for (int index = 0; index < prevIssues.size() && index < 6; index++) {
            String volId = prevIssues.get(index).getVolumeId();
            if(Helper.isNonEmpty(volId) && !volId.equalsIgnoreCase(volumeId))
                recentIssuesShown.add(prevIssues.get(index));
        }

        ArchiveListAdapter gridviewAdapter = new ArchiveListAdapter(this,
                R.layout.recent_item,
                recentIssuesShown);
        prevIssueGrid.setAdapter(gridviewAdapter);
        prevIssueGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activityContext, VolumeDescriptionActivity.class);
                // position refers to the filtered list shown in the grid
                intent.putExtra("productObj", recentIssuesShown.get(position));
                intent.putExtra("category", category);
                intent.putExtra("language", language);
                intent.putExtra("type", type);
                intent.putExtra("title", titleName);
                ArchiveListAdapter.ArchiveHolder holder = (ArchiveListAdapter.ArchiveHolder) view.getTag();
                startActivity(intent);
            }
        });
        // The section is shown only when at least one issue passed the filter.
        if (recentIssuesShown != null && recentIssuesShown.size() > 0) {
            prevIssueLayout.setVisibility(View.VISIBLE);
        } else {
            prevIssueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used after a configuration change. A missing or empty list starts a new "PrevIssue" task
     * instead of drawing an empty grid.
     */
    private void updateGridLayout() {
        Logger.debug(tag + " : detectorientation");

        DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(activityContext);
        int screenWidth = displayMetrics.widthPixels;
        int columns = Helper.gridColumnsForScreenSize(screenWidth, appContext);
        Logger.debug(tag + " : getcol" + columns);
        if (this.prevIssues == null || this.prevIssues.isEmpty()) {
            this.loadTask = new DataLoadTask();
            this.loadTask.execute(new String[]{"PrevIssue"});
        } else {
            Logger.debug(tag + " : prevIssuelist size" + this.prevIssues.size());
            loadPrevIssues(columns);
        }
    }

    /**
     * Builds page-1 URLs for 20 records each, fills the header views and starts both loads.
     * dateText must not be null here, because equalsIgnoreCase is called on it.
     */
    @SuppressLint({"NewApi"})
    private void loadScreenData() {
        AppConfig.initialize(this);
        prevIssueUrl = AppConfig.titleVolumesUrl + titleId + "/page/1/record/20";

        AppConfig.initialize(this);
        clipsUrl = AppConfig.clipUrl + titleId + "/page/1/record/20";

        if (!dateText.equalsIgnoreCase("")) {
            dateTextView.setText(dateText);
        } else {
            dateTextView.setVisibility(View.GONE);
        }
        publisherView.setText(titleName.replace(AppConfig.initialize(this).prefixTitleToRemove, "").replace(AppConfig.initialize(this).suffixTitleToRemove, ""));

            if (thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl)) {
                Picasso.with(this).load(thumbnailUrl).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(coverImage);
            }
            // Tapping the cover opens the viewer without the session hint that onClickRead shows.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPdfViewer();
                }
            });
        loadTask = new DataLoadTask();
        loadTask.execute(new String[]{"PrevIssue"});
        // The field now refers only to the clips task. The issues task keeps running.
        loadTask = new DataLoadTask();
        loadTask.execute(new String[]{"Clips"});
        Logger.debug(tag + " : loadNextScreen ends ");
    }

    /**
     * The first six clips are shown. A tap passes the full clips list with the grid position,
     * which still matches because the six shown are a prefix of that list.
     */
    private void loadRecentClips(int columns) {
        recentClips = new ArrayList<ClipItem>();
        for (int index = 0; index < clips.size() && index < 6; index++) {
            recentClips.add(clips.get(index));
        }

        EditionListAdapter gridviewAdapter = new EditionListAdapter(this,
                R.layout.recent_item,
                recentClips);
        clipGrid.setAdapter(gridviewAdapter);
        clipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activityContext, ClipGalleryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("cliplist", clips);
                startActivity(intent);
            }
        });

        // Paid titles hide the clips grid and section even after clips load, so clips are shown
        // only for free titles.
        clipsLayout.setVisibility(View.VISIBLE);
        if(price > 0.0){
            clipGrid.setVisibility(View.GONE);
            clipsLayout.setVisibility(View.GONE);
        }
        else{
            clipGrid.setVisibility(View.VISIBLE);
            clipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the viewer in or out to match the stored session key. Clipping is allowed only for free
     * titles. The viewer is opened for volumeId as a pdf.
     */
    private void openPdfViewer() {
        if(SessionStore.getSessionKey(appContext) != null) {
            ViewerSettings.getInstance().login(appContext,SessionStore.getSessionKey(appContext));
        }
        else{
            ViewerSettings.getInstance().logout(appContext);
        }
        if(price > 0.0){
            ViewerSettings.getInstance().setClipEnabled(false);
        }
        else {
            ViewerSettings.getInstance().setClipEnabled(true);
        }
        ViewerSettings.getInstance().openViewer(appContext, "pdf", volumeId, false);
    }

    /**
     * function return price on plan id
     * @param planid this string should be exactly same like in the backend
     */
    public  double getPlanPrice(String planid){
        // Returns 0.0 when priceJson is null or malformed, when the plan key is missing (getString
        // throws JSONException), when the value is "null" or "0.00", or when it does not parse as
        // a number. For example, {"months_12":"999.00"} gives 999.0 for "months_12" and 0.0 for
        // "months_3". A value such as "0" also parses to 0.0, so the plan stays hidden either way.
        try{
            if(priceJson == null){
                return 0.0;
            }
            JSONObject jsonObject = new JSONObject(priceJson);
            try {
                String priceStr = jsonObject.getString(planid);
                if(priceStr != null && !priceStr.equalsIgnoreCase("null") && !priceStr.equalsIgnoreCase("0.00")){
                    return Double.parseDouble(priceStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Assigned in initViews and shown or hidden in onResume. It holds the subscribe button and its
     * hint text.
     */
    private LinearLayout subscribeLayout;
}
