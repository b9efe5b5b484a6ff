/*
 * Reports user actions and app states to analytics backends, and gathers device details. Each
 * public log method builds a Firebase Analytics bundle from its arguments plus the current locale
 * and, when nonzero, the configured website id. It sends that bundle, then passes the same values
 * as strings to a matching private send method that logs them through EventLogger. Screen views
 * and generic events go instead to a Google Analytics tracker, which is built lazily from the
 * configured tracking id and only for whitelabel packages. init sets up the static trackers and
 * the shared GoogleAnalytics instance, and the screen-view and event paths call init themselves
 * while the primary tracker is still null. DeviceInfo is a separate holder that reads build,
 * package and screen values once, when it is constructed.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.events.analytics.EventLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.fcm.FirebaseHelper;

import java.util.HashMap;

public class AnalyticsHelper {

    /**
     * Built from appExtras.analyticsId; screen views and logEvent send through it. It stays null
     * until init runs for a whitelabel package with a non-empty id.
     */
    private static Tracker primaryTracker;
    /**
     * Built from appExtras.rwAnalyticsId, with the same empty-id and whitelabel rules that init
     * applies to the primary tracker.
     */
    private static Tracker secondaryTracker;
    /**
     * Set by init before either tracker getter runs; both getters call newTracker on it, so they
     * depend on init having assigned it first.
     */
    private static GoogleAnalytics analyticsInstance;
    /**
     * Holds the application context rather than the caller's context, so this static field never
     * keeps an Activity alive.
     */
    private static Context appContext;
    private static AnalyticsHelper instance = null;
    private static String TAG = AnalyticsHelper.class.getSimpleName();

    public AnalyticsHelper() {
    }

    /**
     * Lazily creates one shared instance with no locking. Its use here is to supply the enclosing
     * object that the non-static inner ScreenViewTask needs in order to be constructed.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Stores the application context of the given context in a static field. A tracker is created only when its tracking id
     * is non-empty and the package is a whitelabel. An empty id resets the tracker to null; a
     * non-whitelabel package leaves any existing tracker as it was.
     */
    public static void init(Context ctx) {
        // Order matters: analyticsInstance is assigned before the getters below, because
        // getPrimaryTracker and getSecondaryTracker both build trackers from it.
        appContext = ctx.getApplicationContext();
        analyticsInstance = GoogleAnalytics.getInstance(appContext);

        // An empty analyticsId switches screen and event hits off. logEvent and ScreenViewTask
        // then find primaryTracker null, run init again, still get null, and send nothing.
        if(AppConfig.initialize(ctx).appExtras.analyticsId.equalsIgnoreCase("")){
            primaryTracker = null;
        }else{
            if (Helper.isWhitelabelPackage(ctx)) {
                // getPrimaryTracker builds only while the field is null, so calling init again
                // reuses the existing tracker instead of creating a second one.
                primaryTracker = getPrimaryTracker(ctx);
            }
        }

        // Same rule as the primary tracker, applied to rwAnalyticsId.
        if(AppConfig.initialize(ctx).appExtras.rwAnalyticsId.equalsIgnoreCase("")){
            secondaryTracker = null;
        }else{
            if (Helper.isWhitelabelPackage(ctx)) {
                secondaryTracker = getSecondaryTracker(ctx);
            }
        }
    }

    /**
     * Sends category_view to Firebase, then mirrors it through sendCategoryView. Both steps share
     * one try block, so any exception while filling or logging the bundle, for example from a null
     * category, also skips the EventLogger copy. sendCategoryView catches its own errors, so they
     * never reach this catch.
     */
    public static void logCategoryView(Context context, Category2 category){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("categoryName", category.name);
            firebaseBundle.putString("categoryId", category.id);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            // A websiteId of 0 leaves the wid key out entirely. A websiteId of 42 adds wid=42 as
            // an int here and as the string "42" in the EventLogger copy.
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("category_view", firebaseBundle);

            sendCategoryView(context, category);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends post_view with the article's ids, title, category, tags and locale, then repeats the
     * same fields through sendPostView. source is always the literal "category", whatever called
     * this method.
     */
    public static void logPostView(Context context, Article article){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("postId", article.id);
            firebaseBundle.putString("guId", article.guid);
            firebaseBundle.putString("postName", article.getTitle());
            firebaseBundle.putString("source", "category");
            firebaseBundle.putString("categoryName", article.categoryName);
            firebaseBundle.putString("categoryId", article.categoryId);
            firebaseBundle.putString("tags", article.tags);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("post_view", firebaseBundle);

            sendPostView(context, article);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logPostView plus tagName, logged under tag_tap; sendTagTap sends the same
     * keys to EventLogger.
     */
    public static void logTagTap(Context context, Article article, String tagName){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("postId", article.id);
            firebaseBundle.putString("guId", article.guid);
            firebaseBundle.putString("postName", article.getTitle());
            firebaseBundle.putString("source", "category");
            firebaseBundle.putString("categoryName", article.categoryName);
            firebaseBundle.putString("categoryId", article.categoryId);
            firebaseBundle.putString("tags", article.tags);
            firebaseBundle.putString("tagName", tagName);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("tag_tap", firebaseBundle);

            sendTagTap(context, article, tagName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The status arrives as a string and is stored as one here, unlike logStatus, which takes an
     * int.
     */
    public static void logPopularPostStatus(Context context, String status){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("status", status);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("popularpostdata_status", firebaseBundle);

            sendPopularPostStatus(context, status);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the event name, and both backends log under that same name. status goes
     * to Firebase as an int and to EventLogger as its decimal string, e.g. 3 becomes "3".
     */
    public static void logStatus(Context context, String eventName, int status){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putInt("status", status);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent(eventName, firebaseBundle);

            sendStatus(context, eventName, status);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records an ad event with adType, screenName, location and an int status under the fixed name
     * monetization, first to Firebase and then to EventLogger.
     */
    public static void logMonetization(Context context, String adType, String screenName, String location, int status){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("adType", adType);
            firebaseBundle.putString("screenName", screenName);
            firebaseBundle.putString("location", location);
            firebaseBundle.putInt("status", status);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("monetization", firebaseBundle);

            sendMonetization(context, adType, screenName, location, status);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * title, type, sentOn and guid are copied exactly as given; only id is normalised before
     * logging.
     */
    public static void logNotificationTap(Context context, String title, String type, String sentOn, String id, String guid){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("title", title);
            firebaseBundle.putString("type", type);
            firebaseBundle.putString("sentOn", sentOn);
            firebaseBundle.putString("guid", guid);

            // An id that is null, empty or exactly "0" is reported as "N/A", so a missing id and a
            // zero id look the same downstream. For example, "0" becomes "N/A" and "105" stays
            // "105". sendNotificationTap applies the identical rule.
            if(id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")){
                firebaseBundle.putString("id", id);
            }else{
                firebaseBundle.putString("id", "N/A");
            }
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("notification_tap", firebaseBundle);

            sendNotificationTap(context, title, type, sentOn, id, guid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-whitelabel packages send nothing. For whitelabels, ScreenViewTask builds and sends the
     * Google Analytics hit off the main thread, and the Firebase current-screen update follows on
     * the main thread once that work finishes.
     */
    public static void logScreenView(String name, Context ctx) {
        // this code applies only for whitelabels.
        if(Helper.isWhitelabelPackage(ctx)){
            // Each call starts a new task; getInstance() provides the outer instance that the
            // inner-class constructor requires.
            getInstance().new ScreenViewTask(ctx, name).execute();
        }
    }

    /**
     * Sends a Google Analytics event hit with category, action and label directly on the calling
     * thread, without going through ScreenViewTask.
     */
    public static void logEvent(String eventCategory, String action, String label, Long value, Context ctx) {
        // this code applies only for whitelabels.
        if(Helper.isWhitelabelPackage(ctx)) {
            // Failures here are caught and discarded without printing, unlike the Firebase log
            // methods, which print the stack trace.
            try {
                // Lazy setup: if no tracker exists yet, init runs here. With an empty analyticsId
                // the tracker stays null, this hit is dropped, and every later call repeats init.
                if(primaryTracker == null)
                    init(ctx);

                if (primaryTracker != null) {
                    primaryTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(action).setLabel(label).build());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronized on the class, so the null check and the creation happen under one lock. The new
     * tracker has advertising-id collection and automatic exception reporting turned off. Only
     * init calls this, after analyticsInstance is set.
     */
    private static synchronized Tracker getSecondaryTracker(Context context) {
        if (secondaryTracker == null) {
            secondaryTracker = analyticsInstance.newTracker(AppConfig.initialize(context).appExtras.rwAnalyticsId);
            secondaryTracker.enableAdvertisingIdCollection(false);
            secondaryTracker.enableExceptionReporting(false);
        }

        return secondaryTracker;
    }

    /**
     * The search text is sent under the key user_search, which is also the event name, in both the
     * Firebase and EventLogger copies.
     */
    public static void logUserSearch(Context context, String key){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("user_search", key);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("user_search", firebaseBundle);

            sendUserSearch(context, key);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other post events, tags is added only when Helper.isNonEmpty accepts it, and no
     * source or category fields are sent. sendBookmarkPost follows the same rules.
     */
    public static void logBookmarkPost(Context context, Article article){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("postId", article.id);
            firebaseBundle.putString("guId", article.guid);
            firebaseBundle.putString("postName", article.getTitle());
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            if (Helper.isNonEmpty(article.tags)) {
                firebaseBundle.putString("tags", article.tags);
            }
            FirebaseHelper.getAnalytics(context).logEvent("bookmark_post", firebaseBundle);

            sendBookmarkPost(context, article);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The section name is sent under the key card in a section_name event, to both backends.
     */
    public static void logSectionName(Context context, String sectionName){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("card", sectionName);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("section_name", firebaseBundle);

            sendSectionName(context, sectionName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same keys as logPostView but logged as post_read, so a view and a read differ only by which
     * method the caller uses.
     */
    public static void logPostRead(Context context, Article article){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("postId", article.id);
            firebaseBundle.putString("guId", article.guid);
            firebaseBundle.putString("postName", article.getTitle());
            firebaseBundle.putString("source", "category");
            firebaseBundle.putString("categoryName", article.categoryName);
            firebaseBundle.putString("categoryId", article.categoryId);
            firebaseBundle.putString("tags", article.tags);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("post_read", firebaseBundle);

            sendPostRead(context, article);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Post payload plus entityName, logged under entity_tap to both backends.
     */
    public static void logEntityTap(Context context, Article article, String entityName){
        try{
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("postId", article.id);
            firebaseBundle.putString("guId", article.guid);
            firebaseBundle.putString("postName", article.getTitle());
            firebaseBundle.putString("source", "category");
            firebaseBundle.putString("categoryName", article.categoryName);
            firebaseBundle.putString("categoryId", article.categoryId);
            firebaseBundle.putString("tags", article.tags);
            firebaseBundle.putString("entityName", entityName);
            firebaseBundle.putString("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                firebaseBundle.putInt("wid", AppConfig.initialize(context).websiteId);
            }
            FirebaseHelper.getAnalytics(context).logEvent("entity_tap", firebaseBundle);

            sendEntityTap(context, article, entityName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger counterpart of the category_view Firebase event. Every value goes in as a
     * string, so wid becomes String.valueOf(websiteId). Errors are printed and swallowed here, so
     * the caller is never affected.
     */
    private static void sendCategoryView(Context context, Category2 category){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("categoryName", category.name);
            eventValues.put("categoryId", category.id);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("category_view", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the Firebase current screen for the given Activity, with no class override. It is
     * reached only from onPostExecute, so it runs on the main thread.
     */
    private static void sendScreenName(String name, Context context) {
        try {
            // The context must be an Activity. Any other Context makes the cast throw; the catch
            // below prints that, and no screen name is set. The null check only catches a null
            // context.
            Activity appActivity = (Activity) context;
            if (appActivity != null) {
                FirebaseHelper.getAnalytics(context).setCurrentScreen(appActivity, name, null /* class override */);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logBookmarkPost's keys, including adding tags only when the article's tags are
     * non-empty.
     */
    private static void sendBookmarkPost(Context context, Article article){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("postId", article.id);
            eventValues.put("guId", article.guid);
            eventValues.put("postName", article.getTitle());
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            if (Helper.isNonEmpty(article.tags)) {
                eventValues.put("tags", article.tags);
            }
            EventLogger.logEvent("bookmark_post", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger copy of section_name, keeping the same card key as the Firebase bundle.
     */
    private static void sendSectionName(Context context, String sectionName){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("card", sectionName);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("section_name", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger copy of popularpostdata_status; the status string is passed through unchanged.
     */
    private static void sendPopularPostStatus(Context context, String status){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("status", status);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("popularpostdata_status", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * status is converted to a string because EventLogger receives a String-to-String map. The
     * event name is whatever logStatus was given.
     */
    private static void sendStatus(Context context, String eventName, int status){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("status", String.valueOf(status));
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent(eventName, eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger copy of monetization. status is stringified, e.g. 1 becomes "1", and the other
     * three fields pass through.
     */
    private static void sendMonetization(Context context, String adType, String screenName, String location, int status){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("adType", adType);
            eventValues.put("screenName", screenName);
            eventValues.put("location", location);
            eventValues.put("status", String.valueOf(status));
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("monetization", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger copy of notification_tap. It repeats the id normalisation instead of receiving
     * the normalised value, so the raw id from the caller is checked again here.
     */
    private static void sendNotificationTap(Context context, String title, String type, String sentOn, String id, String guid){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("title", title);
            eventValues.put("type", type);
            eventValues.put("sentOn", sentOn);
            eventValues.put("guid", guid);

            if(id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")){
                eventValues.put("id", id);
            }else{
                eventValues.put("id", "N/A");
            }

            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }

            EventLogger.logEvent("notification_tap", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The keys and the fixed source "category" match logPostView's bundle, so both backends
     * receive the same event shape, apart from value types.
     */
    private static void sendPostView(Context context, Article article){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("postId", article.id);
            eventValues.put("guId", article.guid);
            eventValues.put("postName", article.getTitle());
            eventValues.put("source", "category");
            eventValues.put("categoryName", article.categoryName);
            eventValues.put("categoryId", article.categoryId);
            eventValues.put("tags", article.tags);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("post_view", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same keys as sendPostView plus tagName, logged as tag_tap.
     */
    private static void sendTagTap(Context context, Article article, String tagName){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("postId", article.id);
            eventValues.put("guId", article.guid);
            eventValues.put("postName", article.getTitle());
            eventValues.put("source", "category");
            eventValues.put("categoryName", article.categoryName);
            eventValues.put("categoryId", article.categoryId);
            eventValues.put("tags", article.tags);
            eventValues.put("tagName", tagName);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("tag_tap", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Identical key set to sendPostView, logged under post_read.
     */
    private static void sendPostRead(Context context, Article article){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("postId", article.id);
            eventValues.put("guId", article.guid);
            eventValues.put("postName", article.getTitle());
            eventValues.put("source", "category");
            eventValues.put("categoryName", article.categoryName);
            eventValues.put("categoryId", article.categoryId);
            eventValues.put("tags", article.tags);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("post_read", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Post keys plus entityName, logged as entity_tap.
     */
    private static void sendEntityTap(Context context, Article article, String entityName){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("postId", article.id);
            eventValues.put("guId", article.guid);
            eventValues.put("postName", article.getTitle());
            eventValues.put("source", "category");
            eventValues.put("categoryName", article.categoryName);
            eventValues.put("categoryId", article.categoryId);
            eventValues.put("tags", article.tags);
            eventValues.put("entityName", entityName);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("entity_tap", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventLogger copy of the user_search event, with the search text under the key of the same
     * name.
     */
    private static void sendUserSearch(Context context, String key){
        try{
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("user_search", key);
            eventValues.put("language", AppConfig.initialize(context).getLocale());
            if (AppConfig.initialize(context).websiteId != 0) {
                eventValues.put("wid", String.valueOf(AppConfig.initialize(context).websiteId));
            }
            EventLogger.logEvent("user_search", eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the primary tracker from analyticsId once, under the class lock, with advertising-id
     * collection and exception reporting disabled; later calls return the cached tracker. Only
     * init calls it, and only after analyticsInstance is assigned.
     */
    private static synchronized Tracker getPrimaryTracker(Context context) {
        if (primaryTracker == null) {
            primaryTracker = analyticsInstance.newTracker(AppConfig.initialize(context).appExtras.analyticsId);
            primaryTracker.enableAdvertisingIdCollection(false);
            primaryTracker.enableExceptionReporting(false);
        }
        return primaryTracker;
    }

    /**
     * Splits one screen view across two threads. doInBackground sends the Google Analytics screen
     * hit, and onPostExecute then reports the current screen to Firebase on the main thread. It
     * reads, and may initialise, the outer class's static trackers.
     */
    private class ScreenViewTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept exactly as passed, not reduced to the application context, because finishScreenView
         * casts it to an Activity.
         */
        private Context context;
        private String screenName;

        ScreenViewTask(Context ctx, String name) {
            this.context = ctx;
            this.screenName = name;
        }

        /**
         * Runs on the AsyncTask worker thread. It may call init from there, so init can run at the
         * same time as main-thread logEvent calls.
         */
        protected Void sendScreenHit(Void... voids) {
            try {
                if (primaryTracker == null) {
                    init(context);
                }

                if (primaryTracker != null) {
                    // The name is set on the tracker before sending, so the ScreenViewBuilder hit
                    // carries it. The tracker also keeps that name for its later hits.
                    primaryTracker.setScreenName(screenName);
                    primaryTracker.send(new HitBuilders.ScreenViewBuilder().build());
                }
            } catch (Exception e) {
            }

            // Always returns null, and exceptions are swallowed, so onPostExecute runs whether or
            // not the hit was sent.
            return null;
        }

        /**
         * Runs on the main thread after the background step, regardless of that step's outcome,
         * and sets the Firebase screen for the same name.
         */
        protected void finishScreenView(Void voids) {

            // Again this code applies only for whitelabels.
            sendScreenName(screenName, context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendScreenHit(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishScreenView(aVoid);
        }
    }

    /**
     * Snapshot of device and app details, taken in the constructor. Nothing refreshes afterwards
     * unless a public load method is called again. The context must provide resources and a
     * package manager.
     */
    public static class DeviceInfo {

        private String model;
        /**
         * Formatted as width then height in dp, e.g. "360dp X 640dp", by loadScreenSize.
         */
        private String screenSize;
        private String manufacturer;
        private String board;
        private String versionName;
        private String packageName;
        private String buildDisplay;
        private int sdkInt;
        private String release;
        /**
         * Height and width in dp, truncated toward zero, set by loadDisplayMetrics and read by
         * loadScreenSize.
         */
        private int heightDp;
        private int widthDp;
        private Context context;

        public DeviceInfo(Context context)
        {
            // The context is stored before any loader runs, because loadScreenSize,
            // loadVersionName and loadPackageName all read it.
            this.context = context;
            loadScreenSize();
            loadModel();
            loadScreenSize();
            loadManufacturer();
            loadBoard();
            loadVersionName();
            loadPackageName();
            loadSdkInt();
            loadRelease();
            loadBuildDisplay();
        }

        private void loadRelease() {
            this.release = android.os.Build.VERSION.RELEASE;
        }

        private void loadSdkInt() {
            this.sdkInt = android.os.Build.VERSION.SDK_INT;
        }


        public void loadBuildDisplay(){
            this.buildDisplay = android.os.Build.DISPLAY;
        }

        public String getModel()
        {
            return model;
        }

        public String getScreenSize()
        {
            return screenSize;
        }

        public String getManufacturer()
        {
            return manufacturer;
        }

        public String getRelease() {
            return release;
        }

        public String getVersionName() {
            return versionName;
        }


        public void loadModel()
        {
            this.model = android.os.Build.MODEL;
        }


        /**
         * Recomputes the dp metrics first, so the string always reflects the current display. For
         * example, 360 and 640 give "360dp X 640dp".
         */
        public void loadScreenSize()
        {
            loadDisplayMetrics();
            this.screenSize = widthDp + "dp" + " X " + heightDp + "dp";
        }


        public void loadManufacturer()
        {
            this.manufacturer = android.os.Build.MANUFACTURER;
        }


        public void loadBoard(){
            this.board = android.os.Build.BOARD;
        }


        public void loadDisplayMetrics()
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Converts pixels to dp by dividing by densityDpi/160 and truncating. For example,
            // 1920 px tall at 480 dpi gives 480/160 = 3, so 640 dp; at 160 dpi the factor is 1 and
            // dp equals pixels.
            this.heightDp = (int)(metrics.heightPixels / (metrics.densityDpi / 160f));
            this.widthDp = (int)(metrics.widthPixels / (metrics.densityDpi / 160f));
        }


        /**
         * Looks up this app's own PackageInfo with no flags. If the lookup fails, the exception is
         * ignored and versionName keeps its previous value, which is null on the first load.
         */
        public void loadVersionName()
        {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                this.versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException nameEx) { }
        }

        public void loadPackageName(){
            this.packageName = context.getPackageName();
        }

        /**
         * Returns Object's default form (class name and hash), not any of the collected device
         * values.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

}
