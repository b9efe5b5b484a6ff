/*
 * Starts the app's config, database helper and third-party services when the process starts.
 * onCreate stores the instance, registers the activity tracker and initializes AppConfig. It runs
 * initServices only when the config has an app name, and calls Realm.init afterwards in every
 * case. An exception thrown in initServices reaches the catch in onCreate, so any services set up
 * after the failing step are skipped.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.FacebookSdk;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.config2.MenuItem2;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.other.fcm.FirebaseHelper;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper;
import com.ralvotor.whitelabel.other.globals.Logger;

import io.realm.Realm;

public class WhitelabelApplication extends android.support.multidex.MultiDexApplication {
    private static WhitelabelApplication instance;
    public static boolean initialized = false;
    public static WhitelabelDbHelper dbHelper;
    private Activity currentActivity=null;
    public static MobileAnalyticsManager analyticsManager;

    static {
        // Loaded when the class is initialized, before any instance exists.
        System.loadLibrary("native-lib");
    }

    public WhitelabelApplication() {
        super();
        instance = this;
    }

    /**
     * Does nothing unless both the id and the key are non-empty. A null or empty name falls back
     * to the app name plus " - App". Errors are printed, not rethrown.
     */
    private void startComscore(String comscoreId, String comscorekey,String mComscoreName) {
        try {
            if (!Helper.isNonEmpty(comscorekey) || !Helper.isNonEmpty(comscoreId)) {
                return;
            }

            // If empty then set Default name
            if(mComscoreName==null||TextUtils.isEmpty(mComscoreName)){
                mComscoreName = getResources().getString(R.string.app_name)+" - App";
            }

            PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                    .publisherSecret(comscorekey)
                    .publisherId(comscoreId)
                    .applicationName(mComscoreName)
                    .build();
            Analytics.getConfiguration().addClient(myPublisherConfig);
            Analytics.start(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failure is printed and the next step still runs. The SNS
     * registration event is logged only when the client reports it is registered.
     */
    private void initAwsPush() {
        AwsPushManager.initialize(getApplicationContext());
        AwsPushClient mPushManager=null;
        try {
            mPushManager = AwsPushManager.getInstance().getPushClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mPushManager.registerDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(mPushManager.isRegistered()){
                registerSnsNotification(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initServices() {
        try {
            // If the config chain throws, the widget is disabled.
            Helper.setWidgetEnabled(this, AppConfig.getInstance().appExtras.cmsFeatures.widgetEnabled);
        } catch (Exception e) {
            e.printStackTrace();
            Helper.setWidgetEnabled(this,false);
        }

        Helper.configureViewer(getApplicationContext());

        // Firebase is initialized before the sign-in call that depends on it.
        com.google.firebase.FirebaseApp.initializeApp(this);
        FirebaseHelper.ensureSignedIn(this);
        try {
            UserAgentBuilder mUserAgentBuilder = new UserAgentBuilder(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //check if app is whitelabel
        if (Helper.isWhitelabelPackage(getApplicationContext())) {
            String signinKey=null;
            String skey = AppConfig.getInstance().appExtras.nrKey;
            boolean isSigningTokenEmpty = TextUtils.isEmpty(skey);
            if (isSigningTokenEmpty) {
                signinKey = AppConstants.signingToken;
            }

            AppConfig.initialize(getApplicationContext());
            if (AppConfig.notificationsEnabled && (AwsConfig.snsPlatformArn != null && !TextUtils.isEmpty(AwsConfig.snsPlatformArn))) {
                try {
                    initAwsPush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("AWS", "FAILED");
                }
            }
            String fbAppId = AppConfig.initialize(getApplicationContext()).fbId;
            if (!TextUtils.isEmpty(fbAppId)) {
                FacebookSdk.sdkInitialize(getApplicationContext());
                FacebookSdk.setApplicationId(AppConfig.initialize(getApplicationContext()).fbId);
                com.facebook.appevents.AppEventsLogger.activateApp(this);
            }
        } else {
            ContentRepository.getInstance(this).clearCache();
        }

        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        Iconify.with(new MaterialModule());
        MenuItem2 comscore = null;
        try {
            comscore = AppConfig.getInstance().appExtras.comscore;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comscore != null && comscore.getEnabled()) {
            startComscore(comscore.getId(), comscore.getKey(),comscore.getName());
        }

        String fbKey = AppConfig.getInstance().appExtras.flurryKey;
        String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
        // An empty configured key keeps the default literal. The session continues if the app
        // returns within 10 seconds.
        if (!fbKey.equalsIgnoreCase("")) {
            FLURRY_KEY = fbKey;
        }
        com.flurry.android.FlurryAgent.Builder sdkInitBuilder = new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true);
        sdkInitBuilder.withContinueSessionMillis(10000L).build(this, FLURRY_KEY);
    }

    /**
     * Holds the last activity passed in, which is null until the first call.
     */
    public void setCurrentActivity(Activity mCurrentActivity){
        this.currentActivity = mCurrentActivity;
    }
    void registerSnsNotification(Context mContext) {

        AnalyticsHelper.logEvent("Notification SNS", "Registred", "WhitelabelApplication", 0L, mContext);
    }
    public Activity getCurrentActivity(){
        return this.currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;

        dbHelper = WhitelabelDbHelper.getInstance(getApplicationContext());
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
       AppConfig.initialize(this);
        try {
            // Without an app name in the config no services start. Realm.init below still runs
            // either way.
            if (AppConfig.initialize(getApplicationContext()).appName != null) {
                initServices();
            }
        } catch (Exception e) {
            android.util.Log.e("", e.toString());
        }
        Realm.init(this);
    }


    @Override
    public void onTerminate() {
        // Closes the shared database helper obtained in onCreate.
        dbHelper.close();
        super.onTerminate();
    }
}
