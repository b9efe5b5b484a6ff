/*
 * Holds the app-wide configuration as one shared instance, plus static API URLs. initialize stores
 * the context and parses the JSON cached in preferences. fetchConfig requests fresh JSON for the
 * meta URL, parses it with parseConfig, caches it and then calls persistFiles. persistFiles
 * compares each design font URL with the one saved earlier and downloads changed fonts into the
 * fonts directory. parseConfig writes both instance fields and statics such as apiBaseUrl and the
 * AwsConfig values. initialize must run before getInstance, persistFiles or isPushEnabled, because
 * they read the instance and its context.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.config2.AppSettings;
import com.ralvotor.whitelabel.config2.SettingsConfig;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.network.ByteArrayRequest;

import java.io.File;

import org.json.JSONObject;

public class AppConfig {

    public static String tag = "";

    /**
     * parseConfig can replace apiBaseUrl and epaperApiUrl. The final URLs below, however, are
     * concatenated once when the class loads, so they keep the values these fields held at that
     * time.
     */
    public static String apiBaseUrl = "https://mobile-api.publisher.example/";

    public static String epaperApiUrl = "https://mobile-api.publisher.example/";

    public  static String webBaseUrl = "https://www.publisher.example/";

    public  static String adPrefix = "";

    public static String cartAddItemUrl = "https://api.publisher.example/v1/cart/additem/";

    public  static   String appPath;

    public  static   String appSlug;

    public static final Boolean flag = true;

    /**
     * fetchConfig uses this callback to report whether the config fetch succeeded.
     */
    public interface StatusListener {
        public void onResult(boolean result);
    }

    public static final String matchDetailsUrl = apiBaseUrl+"v3/cricket/getfullmatchdetails/match/";

    public static final String recentMatchesUrl = apiBaseUrl + "v3/cricket/getrecentmatches";

    public static final String popularPostsUrl = apiBaseUrl + "v3/post/getpopularposts/token/";

    public static final String tagSearchUrl = apiBaseUrl +"v3/post/tagsearch/token/";

    public static final String entitySearchUrl = apiBaseUrl +"v3/post/entitysearch/token/";

    public static final String historyUrl = apiBaseUrl + "v3/notification/history/mk/";

    public static final String metaBaseUrl = apiBaseUrl + "v3/post/getmeta/mk/";

    public static final String listCategoriesUrl = apiBaseUrl + "v3/post/listcategories/token/";

    public static final String breakingNewsUrl = apiBaseUrl + "v3/notification/getbreakingnews/mk/";

    public static final String suggestKeywordsUrl = apiBaseUrl + "v3/post/suggestkeywords/token/";

    public static final String searchUrl = apiBaseUrl + "v3/post/search/token/";

    public static final String postByIdUrl = apiBaseUrl + "v3/post/postbyid/pid/";

    public static final String postByGuidUrl = apiBaseUrl + "v3/post/postbyid/guid/";

    public static final String listPostsUrl = apiBaseUrl + "v3/post/listposts/token/";

    public static final String trendingPostsUrl = apiBaseUrl + "v3/post/trendingposts/token/";

    public static final String titleVolumesUrl = epaperApiUrl + "v1/content/titlevolumes/title_id/";

    public static final String clipUrl = epaperApiUrl + "v1/clip/get/title_id/";

    /**
     * Unlike most URLs here, weatherUrl, horoscopeUrl and issueExistsUrl are not final. Each is
     * still built from the load-time apiBaseUrl.
     */
    public static String weatherUrl = apiBaseUrl + "v3/weather/getcurrentweather/city/";

    public static String horoscopeUrl = apiBaseUrl + "v3/astrology/getdailyhoroscope";

    public static final String authorsByWebsiteUrl = apiBaseUrl+ "v1/post/getauthorsbywebsite/website_key/";

    public static final String authorPostsByWebsiteUrl = apiBaseUrl + "v1/post/getauthorpostsbywebsite/website_key/";

    public static String issueExistsUrl = apiBaseUrl+ "v2/user/shelf/isissueexists/";

    public static final String shelfTitlesUrl = apiBaseUrl+ "v2/user/shelf/titles/";

    public static final String clipGetUrl = epaperApiUrl + "v1/clip/get/";

    public static final String titleDetailUrl = epaperApiUrl + "v1/content/titledetail/";

    public static final String volumeDetailUrl = epaperApiUrl + "v1/content/volumedetail/volume_id/";

    public static final String v2BaseUrl = apiBaseUrl + "v2/";




    public static final CharSequence networkUnavailableMessage = "Network unavailable!";

    /**
     * Only initialize sets this, so getInstance returns null until initialize has run.
     */
    private static  AppConfig instance;

    public  String appMetaId;

    /**
     * pushEnabled starts true, and parseConfig changes it only for one package. epaperEnabled
     * starts false.
     */
    public boolean pushEnabled = true, epaperEnabled;

    public boolean syncEnabled = true;

    public  boolean trackingEnabled = true;

    public String epaperKey;

    public boolean feedEnabled;

    public boolean testMode;

    public String feedKey;

    public int websiteId;

    public String appName, appDesc, termsCondition, privacyPolicy, playStoreUrl, fbId, bannerLogo, launcherIcon, feedbackEmail,androidArn, awsAndroidArn;

    public String  awsId, awsPoolId;

    public AppSettings design;

    public String fbPageUrl;

    public String twitterUrl;

    public String websiteUrl;

    /**
     * Appended to the epaper base URL both here and in parseConfig.
     */
    String collectionPath = "v1/collection/getmeta/pub_slug/";

    /**
     * Built from epaperApiUrl when the instance is created. parseConfig replaces it through
     * setCollectionUrl when the epaper section supplies a base URL.
     */
    public String collectionUrl = AppConfig.epaperApiUrl + collectionPath;

    public String profileUrl = apiBaseUrl + "v2/user/profile/get/session_key/";

    private String  locale;

    public SettingsConfig appExtras;

    public int errorCode;

    public String errorMessage;

    /**
     * Both title affixes are read only when epaper is enabled. Otherwise the prefix stays "" and
     * the suffix stays null.
     */
    public String prefixTitleToRemove = "";

    public String suffixTitleToRemove;

    private Context context;

    /**
     * Static, so it is shared across instances. parseConfig sets it true only when notf_s is
     * exactly 1.
     */
    public static boolean notificationsEnabled;

    private LoginStatus premium;

    private AppConfig() {
    }

    /**
     * The first call wins: later calls return the existing instance and ignore their context. With
     * no cached JSON, the fields keep their declared defaults until fetchConfig succeeds.
     */
    public static AppConfig initialize(Context context) {
        if (instance != null) return instance;
        instance = new AppConfig();
        instance.context = context;
        // This is the data object that fetchConfig saved under AppConfig/AppConfigData.
        String data = Helper.getPreferenceString(context, "AppConfig", "AppConfigData");
        if (data != null) {
            instance.parseConfig(data);
        }
        return instance;
    }

    /**
     * Decides for each font whether to download. A non-empty URL that differs from the URL saved
     * under name deletes the old file and starts a download. A null or empty URL deletes any
     * existing file. An unchanged URL does nothing, so a font that was already downloaded is kept.
     */
    private static void persistSetting(String url, String name) {
        String existingUrl = Helper.getPreferenceString(AppConfig.instance.context, AppConfig.class.getName(), name);
        File file = new File(Helper.getFontsDirectory(AppConfig.instance.context), name);
        if((url != null) && (!TextUtils.isEmpty(url)) && (!url.equals(existingUrl))) {
            if (file.exists())
                file.delete();
            try {
                // The preference is saved before the download starts. If the download fails, the
                // saved URL is cleared so the next config fetch downloads the file again.
                Helper.saveStringPreference(AppConfig.instance.context, AppConfig.class.getName(), name, url);
                downloadFile(url, name);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Example: when design has no fonts section, persistFiles passes "" here, and a previously
        // downloaded font file is removed.
        if (((url == null) || (TextUtils.isEmpty(url))) && file.exists())
            file.delete();
    }

    /**
     * Holds the most recently created font request.
     */
    private static ByteArrayRequest fileRequest;

    private static RequestQueue fileQueue;

    /**
     * All calls share one Volley request queue. A failed download clears the saved font URL.
     */
    private static void downloadFile(String url, final String fontName) {
        try {
            fileRequest = new ByteArrayRequest(Request.Method.GET, url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    // On success the bytes are written into the fonts directory under the font
                    // name, which is the same file persistSetting checks and deletes.
                    Helper.saveBytesToFile(response, AppConfig.fileRequest, fontName, Helper.getFontsDirectory(AppConfig.instance.context));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Helper.saveStringPreference(AppConfig.instance.context, AppConfig.class.getName(), fontName, "");
                }
            }, null);
            // The font downloads share one queue.
            if (fileQueue == null)
                fileQueue = Volley.newRequestQueue(AppConfig.instance.context.getApplicationContext(), new HurlStack());
            // The queue is created from the application context, so it does not hold on to
            // whichever context was first passed to initialize.
            fileQueue.add(AppConfig.fileRequest);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Makes sure the fonts directory exists, then passes each of the five design font URLs to
     * persistSetting with its AppConstants name. Each read has its own try block, so a null design
     * or fonts object becomes "" instead of stopping the others.
     */
    public static void persistFiles() {
        File file = new File(Helper.getFontsDirectory(AppConfig.instance.context));
        if(!file.exists()) file.mkdirs();
        String update;
        try {
            update = AppConfig.getInstance().design.fonts.titleFontUrl;
        } catch (Exception ex) {
            update = "";
            ex.printStackTrace();
        }

        String update1;
        try {
            update1 = AppConfig.getInstance().design.fonts.titleFontRegularUrl;
        } catch (Exception ex) {
            update1 = "";
            ex.printStackTrace();
        }

        String update2;
        try {
            update2 = AppConfig.getInstance().design.fonts.menuFontUrl;
        } catch (Exception ex) {
            update2 = "";
            ex.printStackTrace();
        }

        String update3;
        try {
            update3 = AppConfig.getInstance().design.fonts.dateFontUrl;
        } catch (Exception ex) {
            update3 = "";
            ex.printStackTrace();
        }

        String update4;
        try {
            update4 = AppConfig.getInstance().design.fonts.descriptionFontUrl;
        } catch (Exception ex) {
            update4 = "";
            ex.printStackTrace();
        }

        persistSetting(update, AppConstants.titleFont);
        persistSetting(update1, AppConstants.titleFontRegular);
        persistSetting(update2, AppConstants.menuFont);
        persistSetting(update3, AppConstants.dateFont);
        persistSetting(update4, AppConstants.descriptionFont);
    }

    public LoginStatus getPremium() {
        return premium;
    }

    /**
     * Fetches the meta JSON for this app and reports to listener from either the response callback
     * or the error callback.
     */
    public void fetchConfig(final AppConfig.StatusListener listener) {
        final String url = Helper.buildMetaUrl(context);
        ApiClient.getInstance(context.getApplicationContext()).clearRequest(url);
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean result = false;
                try {
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        FontManager.instance = null;
                        JSONObject config = response.getJSONObject("data");
                        // parseConfig must run before persistFiles, which reads the font URLs from
                        // the freshly parsed design. The raw data object is cached so the next
                        // initialize can parse it without a network call.
                        AppConfig.this.parseConfig(config.toString());
                        Helper.saveStringPreference(context, "AppConfig", "AppConfigData", config.toString());
                        persistFiles();
                    }
                    // The error object is read whether or not status was true. Its message and
                    // code stay on the instance for callers to inspect.
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        try {
                            errorMessage = error.optString("message");
                            errorCode = error.optInt("code");
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Reached only if every earlier step succeeds. Otherwise (e.g. "status" is
                    // missing) the listener is called with false.
                    result = status;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                listener.onResult(result);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures report false and leave the stored config untouched.
                listener.onResult(false);
            }
        });
    }

    public void setCollectionUrl(String value) {
        this.collectionUrl = value;
    }

    public String getCollectionUrl() {
        return this.collectionUrl;
    }

    /**
     * Parses the config JSON into the instance. Each key has its own try block: getString and
     * getInt throw when a key is missing or has the wrong type, and the catch sets a default, so
     * one bad key does not block the rest. Invalid JSON makes the first constructor throw and
     * leaves every field as it was.
     */
    public void parseConfig(String data) {
        JSONObject dataObj, obj;

        try {
            dataObj = new JSONObject(data);

            try {
                // The app name comes from the app's string resources, not from the JSON.
                instance.appName = context.getResources().getString(R.string.app_name);
            } catch (Exception ex) {
                instance.appName = "";
            }

            try {
                instance.appDesc = dataObj.getString("app_desc");
            } catch (Exception ex) {
                instance.appDesc = "";
            }

            try {
                instance.termsCondition = dataObj.getString("terms_condition");
            } catch (Exception ex) {
                instance.termsCondition = "";
            }


            try {
                instance.privacyPolicy = dataObj.getString("privacy_policy");
            } catch (Exception ex) {
                instance.privacyPolicy = "";
            }

            try {
                instance.websiteId = dataObj.getInt("website_id");
            } catch (Exception ex) {
                instance.websiteId = 0;
            }

            try {
                instance.appMetaId = dataObj.getString("app_meta_id");
            } catch (Exception ex) {
                instance.appMetaId =  "";
            }

            try {
                // The store link is built from the package name rather than read from the config.
                instance.playStoreUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            } catch (Exception ex) {
                instance.playStoreUrl = "";
            }

            // Unlike the other keys, a missing fb_id has no default, so fbId keeps whatever value
            // it had before.
            try {
                instance.fbId = dataObj.getString("fb_id");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                instance.launcherIcon = dataObj.getString("ic_launcher");
            } catch (Exception ex) {
                instance.launcherIcon = "";
            }

            try {
                instance.feedbackEmail = dataObj.getString("feedback_eid");
            } catch (Exception ex) {
                instance.feedbackEmail = "helpdesk@publisher.example";
            }

            try {
                instance.bannerLogo = dataObj.getString("banner_logo");
            } catch (Exception ex) {
                instance.bannerLogo = "";
            }

            try {
                // Example: a notf_s of 1 enables notifications, while 0, 2 or a missing key
                // disables them.
                int notfs = dataObj.getInt("notf_s");
                notificationsEnabled = notfs == 1;
            } catch (Exception ex) {
                notificationsEnabled = false;
            }

            //aws config
            try {
                // The AWS values are copied into static AwsConfig fields as well as into this
                // instance.
                AwsConfig.snsPlatformArn = dataObj.getString("gcm_id");
            } catch (Exception ex) {
                AwsConfig.snsPlatformArn = "";
            }

            try {
                awsId = dataObj.getString("aws_id");
                AwsConfig.deviceId = awsId;
            } catch (Exception ex) {
                awsId = "";
            }

            try {
                awsPoolId = dataObj.getString("aws_pool_id");
                AwsConfig.userName = awsPoolId;
            } catch (Exception ex) {
                awsPoolId = "";
            }

            try {
                androidArn = dataObj.getString("android_a_arn");
                AwsConfig.topicArn = androidArn;
            } catch (Exception ex) {
                androidArn = "";
            }

            try {
                awsAndroidArn = dataObj.getString("aws_android_arn");
                AwsConfig.endpointArn = awsAndroidArn;
            } catch (Exception ex) {
                awsAndroidArn = "";
            }

            try {
                fbPageUrl = dataObj.getString("fb_page_url");
            } catch (Exception ex) {
                fbPageUrl = "";
            }

            try {
                twitterUrl = dataObj.getString("twitter_url");
            } catch (Exception ex) {
                twitterUrl = "";
            }

            try {
                websiteUrl = dataObj.getString("website_url");
            } catch (Exception ex) {
                websiteUrl = "";
            }

            try {
                locale = dataObj.getString("locale");
            } catch (Exception ex) {
                locale = "";
            }

            try {
                obj = dataObj.getJSONObject("epaper");
                instance.epaperEnabled = Helper.getFlagFromJson(obj, "s");
            } catch (Exception ex) {
                instance.epaperEnabled = false;
            }

            try {
                obj = dataObj.getJSONObject("feed");
                // BooleanUtils.toBoolean(int) treats 0 as false and any other number as true. A
                // missing feed object or s key enables the feed.
                instance.feedEnabled = org.apache.commons.lang3.BooleanUtils.toBoolean(obj.getInt("s"));
            } catch (Exception ex) {
                instance.feedEnabled = true;
            }

            // The epaper keys are read only when epaper is enabled. With epaper off, epaperKey,
            // epaperApiUrl and webBaseUrl keep their earlier values.
            if (instance.epaperEnabled) {

                try {
                    obj = dataObj.getJSONObject("epaper");
                    instance.epaperKey = obj.getString("k");
                } catch (Exception ex) {
                    instance.epaperKey = "";
                }

                try {
                    epaperApiUrl = dataObj.getJSONObject("epaper").getString("b_url");
                    instance.setCollectionUrl(epaperApiUrl + collectionPath);
                } catch (Exception ex) {
                    // When b_url is missing, collectionUrl is not rebuilt and keeps its previous
                    // value.
                    epaperApiUrl = "https://mobile-api.publisher.example";
                }

                try {
                    // The site base URL is also taken from the epaper object. A missing s_b_url
                    // restores the default site URL.
                    webBaseUrl = dataObj.getJSONObject("epaper").getString("s_b_url");
                } catch (Exception ex) {
                    webBaseUrl = "https://www.publisher.example/";
                }

                try {
                    instance.prefixTitleToRemove = dataObj.getString("prefixTitleToRemove");
                } catch (Exception ex) {
                    instance.prefixTitleToRemove = "";
                }

                try {
                    instance.suffixTitleToRemove = dataObj.getString("suffixTitleToRemove");
                } catch (Exception ex) {
                    instance.suffixTitleToRemove = "";
                }
            }

            int isAdaptable = 0;
            try {
                // A missing settings object makes the next line throw, and the catch leaves
                // isAdaptable at 0.
                JSONObject settings = dataObj.optJSONObject("settings");
                JSONObject obj1 = settings.optJSONObject("isTwinApp");
                if (obj1 != null) {
                    isAdaptable = obj1.optInt("s");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The feed key and base URL are read when the feed is enabled or when
            // settings.isTwinApp.s is 1.
            if (instance.feedEnabled || isAdaptable == 1) {
                try {
                    obj = dataObj.getJSONObject("feed");
                    instance.feedKey = obj.getString("k");
                } catch (Exception ex) {
                    instance.feedKey = "";
                }

                try {
                    apiBaseUrl = dataObj.getJSONObject("feed").getString("b_url");
                } catch (Exception ex) {
                    apiBaseUrl = "https://mobile-api.publisher.example";
                }
            }

            // The nested settings objects swallow their errors. A failure leaves appExtras, design
            // or premium at its previous value, which may be null.
            try {
                instance.appExtras = new SettingsConfig(context, dataObj);
            }catch (Exception ex) {
            }

            try {
                instance.design = new AppSettings(context, dataObj.getJSONObject("design"));
            } catch (Exception ex) {
            }

            try {
                instance.premium = new LoginStatus(context, dataObj.getJSONObject("premium"));
            } catch (Exception ex) {

            }

            try {
                // Takes the text after the last dot and drops its final character. Example: for
                // package "com.example.app", lastIndexOf gives 11, so substring(12, 14) yields
                // "ap" and appPath becomes "/ap/".
                appSlug = context.getPackageName().substring(context.getPackageName().lastIndexOf(".")+1, context.getPackageName().length()-1);
            } catch (Exception ex) {
                appSlug =  "";
            }

            try {
                appPath = "/"+appSlug+"/";
            } catch (Exception ex) {
                appPath =  "";
            }

            // testMode is true only for that exact package name, compared ignoring case.
            if (context.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.test")) {
                testMode = true;
            } else {
                testMode = false;
            }

            // Push is switched off for one specific package. isPushEnabled does not read this
            // field.
            if (context.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                pushEnabled = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getLocale() { return locale; }

    /**
     * Reads the user's stored choice from its own preferences file, defaulting to true when
     * nothing was saved. It is independent of pushEnabled and of the config JSON.
     */
    public Boolean isPushEnabled() {
        SharedPreferences sharedPreferences = instance.context.getSharedPreferences("notification_enable_database", instance.context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsPushNotificationEnabled", true);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    public   boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
