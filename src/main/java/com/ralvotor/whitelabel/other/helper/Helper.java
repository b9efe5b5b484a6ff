/*
 * Static helpers for the app's news feed and epaper screens: unit and screen-size conversions,
 * date and version parsing, SharedPreferences wrappers, themed colours and gradients for toolbars
 * and menus, and navigation that opens story, gallery, video, web and home screens. Config comes
 * from the AppConfig singleton, read through initialize(context) or getInstance(). Screen openers
 * hand post lists to the next activity through the static PendingPosts holder and put only a
 * position in the Intent. Network flows such as openFullPost, openPostById, changeLanguage and
 * loadUserDetail send through ApiClient.sendJsonRequest and carry on in Volley callbacks, which
 * dismiss any progress HUD they showed before acting. Thumbnail sizes and the debuggable flag are
 * worked out once and cached in static fields.
 */
package com.ralvotor.whitelabel.other.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.TransactionTooLargeException;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.rwconnectlib.AppController;
import com.android.viewerlib.ViewerSettings;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.FeedActivities.CategoryInfo;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PendingPosts;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category3;
import com.ralvotor.whitelabel.config.RelatedArticle;
import com.ralvotor.whitelabel.config2.AlertAdConfig;
import com.ralvotor.whitelabel.config2.AppSettings;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.config.model.CmsFeatures;
import com.ralvotor.whitelabel.config2.GradientStyle;
import com.ralvotor.whitelabel.config2.MenuConfig;
import com.ralvotor.whitelabel.config2.ProjectsConfig;
import com.ralvotor.whitelabel.config2.SettingsConfig;
import com.ralvotor.whitelabel.config2.ToolbarConfig;
import com.ralvotor.whitelabel.config.model.TwinAppConfig;
import com.ralvotor.whitelabel.config2.UpdateInfo;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.reader.TextReader;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.mvp.CategoryPair;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.mvp.NewsArticle;
import com.ralvotor.whitelabel.mvp.SectionData;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.network.ByteArrayRequest;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;
import com.ralvotor.whitelabel.other.utilities.ShareHelper;
import com.ralvotor.whitelabel.other.utilities.UserAgentBuilder;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.video.LiveVideoActivity;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;
import com.ralvotor.whitelabel.widget.JsonParser.SimpleWidgetProvider;

import io.realm.RealmList;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and the cached fields (displayMetrics,
 * thumbWidth, thumbHeight, debuggable, debugChecked) keep their values for the life of the
 * process.
 */
public class Helper {

    /**
     * Prefix put in front of the debug lines written through Logger.
     */
    static String logPrefix = "com.ralvotor.whitelabel.other.helper";
    public static boolean enabled = true;


    /**
     * Opens a mail app through an ACTION_VIEW intent on a mailto: URI. The address comes from the
     * config's feedbackEmail, or from a built-in address when that is null or empty. startActivity
     * throws ActivityNotFoundException when no installed app handles mailto.
     */
    public static void sendFeedbackEmail(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String emailIdTemp = "";
        if (AppConfig.initialize(ctx).feedbackEmail != null && !AppConfig.initialize(ctx).feedbackEmail.equals(""))
            emailIdTemp = AppConfig.initialize(ctx).feedbackEmail;
        else emailIdTemp = "helpdesk@newsplatform.example";

        final String emailId = emailIdTemp;

        // The body lists model, OS release, screen resolution, manufacturer and app version, one
        // tab-indented line each, all read from this DeviceInfo.
        AnalyticsHelper.DeviceInfo deviceInfo = new AnalyticsHelper.DeviceInfo(ctx);
        String subject = "Feedback For " + AppConfig.initialize(ctx).appName + " Android App";

        String body = "\tDevice Info :" + "\n\t" + "Model Name : " + deviceInfo.getModel() + "\n" + "\t"
                + "Android OS Version : " + deviceInfo.getRelease() + "\n" + "\t" + "Mobile Resolution : "
                + deviceInfo.getScreenSize() + "\n" + "\t" + "Manufacturer : " + deviceInfo.getManufacturer()
                + "\n" + "\t" + "Application Version : " + deviceInfo.getVersionName() + "\n\n";

        intent.setData(Uri.parse("mailto:" + emailId + "?subject=" + subject + "&body=" + body));
        ctx.startActivity(intent);
    }

    /**
     * Multiplies by the display density and adds 0.5, so a caller that truncates the float to int
     * gets the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
     * casts to 28.
     */
    public static float dipToPixels(Context ctx, float dipValue) {
        return dipValue * ctx.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Uses the SP unit, so the user's font-scale setting counts as well as density. The int cast
     * truncates: 14 sp at a scaledDensity of 3.3 gives 46.2, returned as 46.
     */
    static public int spToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Maps a pixel width to a column count by fixed thresholds. A width of 1080 fails the 1920 and
     * 1280 tests, passes the 800 test and gives 3; 1920 or more gives 5; anything under 800 gives
     * 2.
     */
    static public int gridColumnsForWidth(int width) {
        Logger.debug(logPrefix + " : setGridViewCol screen_width" + width);
        if (width >= 1920)
            return 5;
        else if (width >= 1280)
            return 4;
        else if (width >= 800)
            return 3;
        else
            return 2;
    }

    /**
     * Picks the column count from the physical screen diagonal in inches. widthPixels/xdpi and
     * heightPixels/ydpi give each side in inches (int divided by float, so nothing is truncated),
     * and the diagonal is the square root of the sum of their squares.
     */
    public static int gridColumnsForScreenSize(int width, Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        // Example: 1080 x 2340 px at 440 dpi both ways gives sides of 2.45 in and 5.32 in and a
        // diagonal of about 5.86 in. That falls in the band from 4.0 up to 6.0, so 3 columns.
        double screenInches = Math.sqrt(x + y);

        if (screenInches >= 7.0)
            return 5;
        else if (screenInches >= 6.0)
            return 4;
        else if (screenInches >= 4.0)
            return 3;
        else
            return 2;
    }

    /**
     * Returns the default display's height in pixels as the window manager reports it. Below API
     * 13 it uses the old Display.getHeight call, and from API 13 on it uses Display.getSize.
     */
    public static int getScreenHeight(Activity activity) {
        @SuppressWarnings("unused")
        int width;
        int height = 0;

        //Checking for version compatibility API 13
        if (Build.VERSION.SDK_INT < 13) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            width = display.getWidth(); // Deprecated
            height = display.getHeight();  // Deprecated
        } else {
            // getSize fills the Point with the size the app can draw in, which can leave out
            // system decoration such as a navigation bar.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        return height;
    }


    /**
     * densityDpi / 160f is float division, so the divisor is the exact density ratio at every
     * density.
     */
    static public int pxToDp(Context ctx, int dp) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // Example: 300 at densityDpi 480 gives 300 / 3.0 = 100. At densityDpi 420 it gives 300 /
        // 2.625 = 114.29, which rounds to 114.
        int px = Math.round(dp / (displayMetrics.densityDpi / 160f));
        return px;
    }

    /**
     * Returns the toolbar background colour from the given settings, darkened to 80% of its HSV
     * value. When the settings or their toolbar is null, or the colour string does not parse, it
     * returns 0, which is fully transparent black.
     */
    static public int getDarkenedColor(Context ctx, AppSettings rwLink) {
        int color = 0;
        try {
            if (rwLink != null) {
                float[] hsv = new float[3];
                if (rwLink == null || rwLink.toolbar == null) {
                    return color;
                }
                color = Color.parseColor(rwLink.toolbar.backgroundColor);

                Color.colorToHSV(color, hsv);
                // Only brightness is scaled; hue and saturation stay the same. For example,
                // #3366CC has value 204/255 = 0.8, which becomes 0.64; every channel drops by the
                // same factor, giving about #2952A3.
                hsv[2] *= 0.8f; // value component
                color = Color.HSVToColor(hsv);

                // For one particular package name, a fixed colour replaces the computed one.
                if (ctx.getPackageName().equalsIgnoreCase("com.abn.jyothy"))
                    color = Color.parseColor("#052822");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Math.abs makes the order of the two times irrelevant, and both are taken as milliseconds.
     * TimeUnit.convert truncates, so 90,000 ms asked for in MINUTES gives 1.
     */
    public static long timeDifference(long date1, long date2, TimeUnit unit) {
        long diffInMillisec = Math.abs(date2 - date1);
        return unit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes the 11 characters starting at videoCode as the video id, or, for a link without "?v="
     * (videoCode 2), its last path segment. Input shorter than that throws
     * StringIndexOutOfBoundsException, which callers catch.
     */
    private static Intent buildVideoIntent(Activity ctx, String videoUrl, int videoCode) {
        String videos = videoCode > 2 ? videoUrl.substring(videoCode, videoCode + 11) : youtubeThumbnailId(videoUrl);
        Intent intent;

        // Every id opens LiveVideoActivity, and the id goes in the extra named videos.
        intent = new Intent(ctx, LiveVideoActivity.class);

        intent.putExtra("videos", videos);
        return intent;
    }

    /**
     * Copies an Article's fields onto the given SectionData and returns that same object, so the
     * caller may pass either a new record or an existing one. The gallery and related-news
     * conversions each sit in their own try, because iterating a null list throws. A failure there
     * leaves that list as it was, and the remaining fields are still copied. The timestamp is set
     * to the current time, not read from the article.
     */
    public static SectionData articleToSectionData(SectionData dbPost, Article item) {
        dbPost.setExtraData(item.extraData);
        dbPost.setContent(item.content);
        dbPost.setByline(item.byline);
        dbPost.setShareUrl(item.url);
        dbPost.setDuration(item.duration);
        dbPost.setCategoryName(item.categoryName);
        dbPost.setVideoUrl(item.videoUrl);
        dbPost.setDate(item.date);
        dbPost.setCategoryId(item.categoryId);
        dbPost.setImageLarge(item.imageLarge);
        try {
            dbPost.setGalleryImages(Helper.toRealmCategoryList(item.galleryImages));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dbPost.setRelatedNews(Helper.toRealmTaskList(item.relatedNews));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbPost.setDisplayType(item.getDisplayType());
        dbPost.setLinkUrl(item.linkUrl);
        dbPost.setId(item.id);
        dbPost.setType(item.type);
        dbPost.setSaved(item.saved);
        dbPost.setUrl(item.url);
        dbPost.setThumbnail(item.thumbnail);
        dbPost.setTitle(item.title);
        dbPost.setIntro(item.intro);
        dbPost.setVideoType(item.getVideoType());
        dbPost.setTimestamp(System.currentTimeMillis());
        return dbPost;
    }

    /**
     * Converts categories to Realm-storable pairs in the same order. CategoryPair takes the name
     * first and then the id, which is the reverse of the Category3 constructor used by toPostList.
     */
    public static RealmList<CategoryPair> toRealmCategoryList(List<Category3> categories) {
        RealmList<CategoryPair> pairs = new RealmList<>();
        for (Category3 category : categories) {
            pairs.add(new CategoryPair(category.getCategoryName(), category.getCategoryId()));
        }
        return pairs;
    }

    /**
     * Returns true only when update checks are enabled, the installed versionName is known, and
     * compareVersions(installed, configured) returns -1, meaning the installed version is lower.
     * For example, installed 2.3 against configured 2.10 compares 3 with 10 as numbers and returns
     * true. Any exception, such as a non-numeric version segment, gives false.
     */
    public static Boolean isUpdateAvailable(Context context, UpdateInfo updateInfo) {
        try {
            if (updateInfo.isEnabled()) {
                String currentAppVersion = getAppVersion(context);
                if (currentAppVersion != null && !TextUtils.isEmpty(currentAppVersion)
                        && compareVersions(currentAppVersion, updateInfo.getVersion()) == -1) {
                    System.out.println("appVersionFromConfig is greater than currentAppVersion");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the text under a card: the byline in bylineColor, then the separator and the short
     * relative date in dateColor. With a non-empty byline and bylineEnabled, the result is byline
     * + separator + date when dates are enabled, or the byline alone when they are not. Otherwise
     * it is the date alone when dates are enabled, and an empty string when they are not.
     */
    public static CharSequence buildPostSpan(Article item, CardTheme adapterTheme, Context ctx) {
        CharSequence span = null;
        try {
            // item.date holds epoch seconds as text. It is formatted here and parsed back into a
            // Date. A parse failure leaves date null, and the relative time is then measured from
            // epoch 0.
            String s = formatTimestamp(item.date, "yyyy-MM-dd kk:mm:ss");
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            Date date = null;
            try {
                date = fmt.parse(s);
            } catch (ParseException e) {
                System.out.println("Exception " + e);
            }
            // With a one-week transition, recent times read as relative text and older ones as a
            // date. The platform joins that part to the clock time with a comma, and split keeps
            // only the text before the first comma.
            String date2 = (String) DateUtils.getRelativeDateTimeString(ctx, date != null ? date.getTime() : 0, 0, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME);
            String dateModified = date2.split(",")[0];
            span = "";
            Spannable span1 = new SpannableString("");
            Spannable span2 = new SpannableString("");
            Spannable span3 = new SpannableString("");
            // Each span is built in its own try. A null byline or separator, or a colour that does
            // not parse, leaves that one piece empty or uncoloured and does not affect the others.
            try {
                span1 = new SpannableString(item.byline);
            } catch (Exception e) {
            }
            try {
                span1.setSpan(new ForegroundColorSpan(Color.parseColor(adapterTheme.bylineColor)), 0, item.byline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            try {
                span2 = new SpannableString(dateModified);
            } catch (Exception e) {
            }
            try {
                span2.setSpan(new ForegroundColorSpan(Color.parseColor(adapterTheme.dateColor)), 0, dateModified.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            try {
                span3 = new SpannableString(adapterTheme.bylineSeparator);
                span3.setSpan(new ForegroundColorSpan(Color.parseColor(adapterTheme.dateColor)), 0, adapterTheme.bylineSeparator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }

            // A null byline throws here and lands in the outer catch, which leaves span as the
            // empty string set above. Null is returned only when something throws before that
            // assignment.
            if (!item.byline.equals("") && adapterTheme.bylineEnabled) {
                if (adapterTheme.dateEnabled) {
                    span = TextUtils.concat(span1, span3, span2);
                } else
                    span = TextUtils.concat(span1);
            } else if (adapterTheme.dateEnabled) {
                span = TextUtils.concat(span2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * Returns whatever string UserAgentBuilder.userAgent holds at the moment of the call.
     */
    public static String getConfigKey() {
        return UserAgentBuilder.userAgent;
    }


    /**
     * epochTimestamp is in seconds and is multiplied by 1000. A null or empty timezone means the
     * device zone; an unknown zone ID makes TimeZone.getTimeZone fall back to GMT. An invalid
     * pattern is caught and gives an empty string, which isPastDate relies on.
     */
    public static String formatEpochTime(long epochTimestamp, String timezone, String dateFormat) {
        String formattedDate = "";
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getDefault();
            if (timezone != null && !TextUtils.isEmpty(timezone)) {
                timeZone = TimeZone.getTimeZone(timezone);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(timeZone);
            formattedDate = sdf.format(new Date(epochTimestamp * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }


    //method to return app name with donwload word
    public static String getDownloadMessage(Context ctx) {
        // Ends with a colon because shareWithAppLink adds a newline and the store link after it.
        // getShortDownloadMessage returns the same text without the colon.
        return "Download " + ctx.getResources().getString(R.string.app_name) + " official app:";
    }


    /**
     * Reads from the private preferences file named fileName. An absent key gives the empty
     * string.
     */
    public static String getPreferenceString(Context ctx, String fileName, String keyName) {
        String value;
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        value = preferences.getString(keyName, "");
        return value;
    }


    /**
     * Reads the whole file as text in the platform default charset. A newline is added after every
     * line, including the last, so a file holding "a", a newline and "b" comes back as "a\nb\n". A
     * missing or unreadable file is logged and gives the empty string.
     */
    public static String readFileText(File file) {
        String data = "";
        BufferedReader bufrdr = null;
        try {
            FileReader f = new FileReader(file);
            bufrdr = new BufferedReader(f);
            StringBuilder stringBuilder = new StringBuilder();
            String currentLine;

            //use the readLine method of the BufferedReader to read one line at a time.
            //the readLine method returns null when there is nothing else to read.
            while ((currentLine = bufrdr.readLine()) != null) {
                stringBuilder.append(currentLine + "\n");
            }
            data = stringBuilder.toString();
        } catch (Exception e) {
            Logger.debug("Helper : readData :: Exception==" + e.toString());
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so one close covers
            // both.
            if (bufrdr != null) {
                try {
                    bufrdr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }


    /**
     * Hashes the input's bytes, taken in the default charset, and writes the 16-byte MD5 in base
     * 36. BigInteger reads the bytes as a signed two's-complement number, so abs() is needed to
     * avoid a minus sign. Leading zeros disappear, so the length varies, up to 25 characters.
     */
    public static String md5Base36(String input) {
        byte[] hashBytes = md5Digest(input.getBytes());
        BigInteger bigInt = new BigInteger(hashBytes);
        return bigInt.abs().toString(36);
    }

    /**
     * Returns the 16-byte digest, or null if the runtime has no MD5 algorithm.
     */
    private static byte[] md5Digest(byte[] inputBytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(inputBytes);
            byte[] md5Hashed = md5.digest();
            return md5Hashed;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }


    /**
     * timestamp is epoch seconds as text. The Date is formatted with the given pattern in the
     * en-IN locale and the device time zone; the default pattern's kk runs from 1 to 24. Null,
     * empty or non-numeric input makes parseLong throw, and the result is the empty string.
     */
    public static String formatTimestamp(String timestamp, String format) {
        SimpleDateFormat sdf;
        try {
            if (format == null || TextUtils.isEmpty(format))
                format = "yyyy-MM-dd kk:mm:ss";

            Long unixSeconds = Long.parseLong(timestamp);
            Date date = new Date(unixSeconds * 1000);
            sdf = new SimpleDateFormat(format, new Locale("en", "IN"));
            return sdf.format(date);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wraps each stored NewsArticle in a RelatedArticle, keeping the order. It is the reverse of
     * toRealmTaskList.
     */
    public static List<RelatedArticle> toTaskList(RealmList<NewsArticle> tasks) {

        List<RelatedArticle> taskList = new ArrayList<>();
        for (NewsArticle task : tasks) {
            taskList.add(new RelatedArticle(task));
        }
        return taskList;
    }

    /**
     * Fetches one full post by id and opens it in the story screen. When the response's status is
     * false, it opens url in WebViewActivity instead. With createDialog, a cancellable spinner
     * shows until either callback dismisses it. Both callbacks start activities and show messages
     * through context.
     */
    public static void openFullPost(final Activity context, String postId, boolean createDialog, String url) {
        KProgressHUD progressHud = null;
        if (createDialog) {
            progressHud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait...")
                    .setDetailsLabel("")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
        final KProgressHUD dialog = progressHud;
        String tempUrl = AppConfig.postByIdUrl + postId + "/token/" + AppConfig.initialize(context).feedKey + "/object/full";


        final boolean showProgress = createDialog;
        final String finalUrl = url;
        ApiClient.getInstance(context).sendJsonRequest(tempUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (showProgress && dialog != null && dialog.isShowing())
                    dialog.dismiss();
                if (response != null)
                    try {
                        // getBoolean and getJSONObject throw when the key is missing or has the
                        // wrong type. The catch turns that, and any failure building the Article,
                        // into a short toast.
                        Boolean fl = response.getBoolean("status");
                        if (fl) {
                            if (fl) {
                                JSONObject dataObject = response.getJSONObject("data");
                                Article item = new Article(context, dataObject);
                                openStory(context, item);
                            }
                        } else {
                            Intent intent = new Intent(context,
                                    WebViewActivity.class);
                            intent.putExtra("url", finalUrl);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                    }
                else {
                    if (showProgress && dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showProgress && dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // On a Volley error, a message appears only when no network is active; other
                // errors just close the spinner. Snackbar needs the activity's content view, and a
                // toast is used when that fails.
                if (!isNetworkAvailable(context)) {
                    try {
                        Snackbar.make(context.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Plays media by the configured video source type. For youtube it takes an id from links and
     * opens LiveVideoActivity. For weblink it opens the configured source URL in WebViewActivity,
     * and for any other non-null type it opens that same configured URL in
     * NativeVideoPlayActivity; these two do not use the passed link. A null type does nothing.
     */
    public static void openMediaLink(Activity ctx, String links) {
        if (AppConfig.initialize(ctx).appExtras.cmsFeatures.videoSource.type != null) {
            if (AppConfig.initialize(ctx).appExtras.cmsFeatures.videoSource.type.equalsIgnoreCase("youtube")) {

                String videoUrl = links;


                // When "?v=" is absent, indexOf returns -1 and this becomes 2, and buildVideoIntent
                // takes the link's last path segment instead.
                int videoCode = videoUrl.indexOf("?v=") + 3;
                Intent intent = null;

                try {
                    boolean playerEnabled = false;
                    CmsFeatures cmsFeatures = AppConfig.getInstance().appExtras.cmsFeatures;
                    if (cmsFeatures != null) {
                        playerEnabled = cmsFeatures.playerEnabled;
                    }
                    // Example: with "?v=" starting at index 29, videoCode is 32 and the id is
                    // characters 32 to 42. If building the intent throws, the same build is tried
                    // once more, and a second failure shows a toast and returns before any
                    // activity starts.
                    intent = buildVideoIntent(ctx, videoUrl, videoCode);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        intent = buildVideoIntent(ctx, videoUrl, videoCode);
                    } catch (Exception ex) {
                        Toast.makeText(ctx, "Unable to play video", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                try {
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ctx, "Unable to play video", Toast.LENGTH_SHORT).show();
                }
                return;

            } else {
                Intent intent = null;
                String scheme = "";
                if (AppConfig.initialize(ctx).appExtras.cmsFeatures.videoSource.type.equalsIgnoreCase("weblink")) {
                    scheme = "url";
                    intent = new Intent(ctx, WebViewActivity.class);
                } else {
                    scheme = "video_url";
                    intent = new Intent(ctx, NativeVideoPlayActivity.class);
                }
                intent.putExtra(scheme, AppConfig.initialize(ctx).appExtras.cmsFeatures.videoSource.url);
                ctx.startActivity(intent);
                return;
            }
        }
    }

    /**
     * Opens the tapped post. For a news, videos or astro post, it keeps only the news, videos,
     * photos and astro items and hands that list to StoryDetailActivity through PendingPosts. The
     * tapped post's index in the kept list goes in the intent as a string. A photos post opens the
     * photo gallery instead, and any other type does nothing.
     */
    public static void openStoryDetail(Activity activity, ArrayList<Article> posts, int pos, int requestCodeStory) {
        Article item = posts.get(pos);

        item.getId();
        if (item.type.equalsIgnoreCase("news") || item.type.equalsIgnoreCase("videos") || item.type.equalsIgnoreCase("astro")) {
            ArrayList<Article> newList = new ArrayList<>();
            for (int i = 0; i < posts.size(); i++) {
                Article itemT = posts.get(i);
                if (itemT.type.equalsIgnoreCase("news") || itemT.type.equalsIgnoreCase("videos") || itemT.type.equalsIgnoreCase("photos") || itemT.type.equalsIgnoreCase("astro")) {
                    newList.add(itemT);
                }
            }
            Intent intent = new Intent(activity, StoryDetailActivity.class);
            PendingPosts.setPosts(newList);
            // Example: posts [item of another type, news A, photos B, news C] tapped at 3 give the
            // list [A, B, C] and position "2". The index comes from indexOf, so it depends on
            // Article's equals.
            intent.putExtra("position", String.valueOf(item != null ? newList.indexOf(item) : pos));
            try {
                // The result reaches the activity's onActivityResult with requestCodeStory.
                activity.startActivityForResult(intent, requestCodeStory);
            } catch (Exception e) {
                e.printStackTrace();
                // the post list is too large for the intent, open the single post instead
                if (e.getCause() instanceof TransactionTooLargeException) {
                    // Falls back to fetching only the tapped post by its id, without a spinner.
                    if (newList != null && newList.size() > 0)
                        Helper.openFullPost(activity, item.id, false, "");
                }
            }
        } else if (item.type.equalsIgnoreCase("photos")) {
            openPhotoGalleryFor(activity, posts, pos, item);
        }
    }

    /**
     * Keeps only photos posts and opens the gallery at the tapped post's index in that shorter
     * list. For example, [news, photos P, photos Q] tapped on Q opens at index 1.
     */
    private static void openPhotoGalleryFor(Activity activity, List<Article> posts, int pos, Article item) {
        ArrayList<Article> photoArrayList = new ArrayList<>();
        for (int i = 0; i < posts.size(); i++) {
            Article itemT = posts.get(i);
            if (itemT.type.equalsIgnoreCase("photos")) {
                photoArrayList.add(itemT);
            }
        }
        openPhotoGallery(activity, photoArrayList, item != null ? photoArrayList.indexOf(item) : pos);
    }

    /**
     * Reads the extras written by putNotificationExtras. Only a bundle whose flag is present and
     * non-empty counts as a notification tap; that tap is logged to analytics with its id, type,
     * title, send time and guid.
     */
    public static void handleNotificationTap(Context context, Bundle intent) {
        if (intent != null && intent.containsKey("flag")) {
            String flag = intent.getString("flag");
            if (flag != null && !TextUtils.isEmpty(flag)) {
                String id = intent.getString("id");
                String type = intent.getString("type");
                String title = intent.getString("title");
                String sentOn = intent.getString("sentOn");
                String guid = intent.getString("guid");
                AnalyticsHelper.logNotificationTap(context, title, type, sentOn, id, guid);
            }
        }
    }

    /**
     * Adds a ripple foreground to a card only when the config has on-tap feedback enabled with the
     * type ripple (any case) and the device runs API 21 or later. API 21 is where
     * Context.getDrawable(int) first exists. A missing config is caught and leaves the card
     * unchanged.
     */
    public static void applyRippleEffect(Context ctx, CardView cv) {
        SettingsConfig settingConfig = null;
        try {
            settingConfig = AppConfig.initialize(ctx).appExtras;
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enabled = true;
        if (settingConfig == null || !settingConfig.ontabEnabled || settingConfig.ontabType == null
                || TextUtils.isEmpty(settingConfig.ontabType) || !settingConfig.ontabType.equalsIgnoreCase("ripple"))
            enabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && enabled) {
            // The card becomes non-clickable here. A later setOnClickListener makes it clickable
            // again.
            cv.setClickable(false);
            cv.setForeground(ctx.getDrawable(R.drawable.ripple_effect));
        }
    }

    /**
     * Opens a single post through openStoryDetail with request code 2. ctx must be an Activity, or
     * the cast throws ClassCastException.
     */
    public static void openStory(Context ctx, Article item) {
        ArrayList<Article> arrayList = new ArrayList<>();
        arrayList.add(item);
        openStoryDetail((Activity) ctx, arrayList, 0, 2);
    }


    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each save method writes to the private preferences file named fileName. commit writes
     * synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void saveIntPreference(Context ctx, String fileName, String KeyName, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(fileName, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(KeyName, value);
        edit.commit();
    }

    public static void saveLongPreference(Context ctx, String fileName, String KeyName, long value) {
        SharedPreferences prefs = ctx.getSharedPreferences(fileName, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(KeyName, value);
        edit.commit();
    }

    public static void saveBooleanPreference(Context ctx, String fileName, String KeyName, Boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(fileName, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(KeyName, value);
        edit.commit();
    }

    public static void saveStringPreference(Context ctx, String fileName, String KeyName, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(fileName, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(KeyName, value);
        edit.commit();
    }


    /**
     * Puts the list in PendingPosts and passes only the position as a string extra.
     * StoryDetailActivity finds the list there.
     */
    public static void openStoryList(final Context context, ArrayList<Article> posts, int pos) {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        PendingPosts.setPosts(posts);
        intent.putExtra("position", String.valueOf(pos));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like openStoryDetail, but news and videos can open from any Context, and astro posts are
     * neither kept nor opened. The position is found by counting: each left-out item before pos
     * lowers it by one. For example, [item of another type, news A, astro X, news C] at 3 gives
     * [A, C] and position 1. The tapped item's type may be null, but every other item's type must
     * be set. Photos still need an Activity because of the cast.
     */
    public static void openPostAt(final Context context, List<Article> posts, int pos) {

        Article item = posts.get(pos);
        if (item.type != null && (item.type.equalsIgnoreCase("news") || item.type.equalsIgnoreCase("videos"))) {
            ArrayList<Article> newList = new ArrayList<>();
            int positionForActivity = pos;
            for (int i = 0; i < posts.size(); i++) {
                Article itemT = posts.get(i);
                if ((itemT.type.equalsIgnoreCase("news") || itemT.type.equalsIgnoreCase("videos") || itemT.type.equalsIgnoreCase("photos"))) {
                    newList.add(itemT);
                } else {
                    if (i < pos) {
                        positionForActivity--;
                    }
                }

            }

            openStoryList(context, newList, positionForActivity);
        } else if (item.type != null && item.type.equalsIgnoreCase("photos")) {
            openPhotoGalleryFor((Activity) context, posts, pos, item);
        }
    }


    /**
     * Turns the home-screen widget provider component on or off. DONT_KILL_APP keeps the running
     * process alive after the change, and any failure is ignored.
     */
    public static void setWidgetEnabled(Context context, boolean enabled) {
        try {
            ComponentName receiver = new ComponentName(context, SimpleWidgetProvider.class);
            PackageManager pm = context.getPackageManager();

            int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

            pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the keys that handleNotificationTap reads. flag is always notificationTap, which
     * makes that method log the tap.
     */
    public static void putNotificationExtras(Intent intent, String id, String title, String type, String sentOn, String guid) {
        intent.putExtra("flag", "notificationTap");
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("sentOn", sentOn);
        intent.putExtra("guid", guid);
    }

    /**
     * Shows the toolbar only when toolbarEnabled is set and showBack is false, and then tints its
     * overflow icon with the theme's menuColor. The menu listener is installed either way. Share
     * opens the share layout for the article when parent is given. Save adds the article to
     * bookmarks unless its id is already there.
     */
    public static void setupToolbarMenu(Toolbar toolBar, final Article article, final CardTheme adapterTheme, final Activity
            activity, boolean showBack, final LinearLayout parent) {
        CmsFeatures cmsFeatures = null;
        try {
            cmsFeatures = AppConfig.getInstance().appExtras.cmsFeatures;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cmsFeatures != null && cmsFeatures.toolbarEnabled && !showBack) {
            toolBar.setVisibility(View.VISIBLE);
            Drawable img = toolBar.getOverflowIcon();
            if (adapterTheme != null && img != null) {
                // The icon is wrapped and mutated so the tint changes only this toolbar's
                // drawable, not others that share its constant state.
                Drawable wrapDrawable = DrawableCompat.wrap(img);
                DrawableCompat.setTint(wrapDrawable.mutate(), Color.parseColor(adapterTheme.menuColor));
                toolBar.setOverflowIcon(wrapDrawable);
            }
        } else {
            toolBar.setVisibility(View.GONE);
        }
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            // Created on the first save tap and reused for later taps on the same toolbar.
            public BookmarkDbHelper bookmarkHelper;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.share) {
                    if (parent != null) {
                        Helper.showPostWidget(article, activity, parent);
                    }
                }
                if (menuItem.getItemId() == R.id.save) {
                    if(this.bookmarkHelper == null){
                        this.bookmarkHelper = new BookmarkDbHelper(activity);
                    }

                    if (this.bookmarkHelper.isBookmarked(article.id)) {
                        Toast.makeText(activity, "Already in bookmarks", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                        this.bookmarkHelper.addBookmark(article);
                    }

                }
                // Returning true marks every menu click as handled, including item ids this
                // listener does not act on.
                return true;
            }
        });
    }

    /**
     * Paints a vertical two-colour gradient from the first two colours; with fewer than two, the
     * background is left as it is. The end x is 0, so only the height varies, and the height comes
     * from the view at the moment the shader is sized. With stops at 0 and 0.5, the colour reaches
     * endColor halfway down and stays endColor in the lower half.
     */
    public static void applyGradientBackground(final View view, String[] colorsString) {
        List<String> colors = Arrays.asList(colorsString);
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int endColor = Color.parseColor(colors.get(1));

            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    height = view.getHeight();
                    int width1 = 0;
                    LinearGradient lg = new LinearGradient(0, 0, width1, height,
                            new int[]{startColor, endColor},
                            new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };

            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            view.setBackground(p);
        }
    }

    /**
     * Greys out a post the user has read when dimReadEnabled is on: the heading and intro take the
     * dim colour, and the image turns grayscale. The image filter is cleared first, so a reused
     * image view showing an unread post loses an earlier grayscale. Id matching is exact and
     * case-sensitive, and the scan stops at the first match. A missing config is caught and
     * changes nothing.
     */
    public static void dimReadPost(ImageView imageView, TextView heading,
                                   TextView introTv,
                                   Article item, Context ctx, ArrayList<String> readItemIdList) {
        try {

            if (AppConfig.getInstance().appExtras.cmsFeatures.dimReadEnabled) {
                imageView.setColorFilter(null);
                if (readItemIdList != null && readItemIdList.size() > 0) {
                    for (int i = 0; i < readItemIdList.size(); i++) {
                        if (item.id.equals(readItemIdList.get(i))) {
                            int color = ContextCompat.getColor(ctx, R.color.dim_foreground_dark);
                            heading.setTextColor(color);
                            introTv.setTextColor(color);
                            try {

                                ColorMatrix matrix = new ColorMatrix();
                                matrix.setSaturation(0);  //0 means grayscale

                                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                                imageView.setColorFilter(cf);
                                Log.e("IN READ COLOR CHNAGE- ", "POST ID- " + item.id);
                            } catch (Exception c) {
                                c.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AdController for the in-content banner slot. The instance is not stored, so
     * anything it does starts from its constructor.
     */
    public static void setupBannerAd(LinearLayout bannerLayout, Activity activity) {
        Logger.debug(logPrefix + " : setAd");
        new AdController(bannerLayout, Boolean.valueOf(true), activity, "Banner - in content");

    }

    /**
     * Like setupBannerAd, but the caller chooses showAd and the ad label, and they are passed in a
     * different argument order.
     */
    public static void setupAd(LinearLayout topLayout, Activity activity, Boolean showAd, String adString) {
        Logger.debug(logPrefix + " : setAd");
        new AdController(topLayout, activity, showAd, adString);

    }

    /**
     * Opens TitleDescriptionActivity with the edition under the extra key title_object.
     */
    public static void openTitleDescription(EPaperEdition epaperObject, Context context){
        Intent in = new Intent(context, TitleDescriptionActivity.class);
        in.putExtra("title_object",epaperObject);
        context.startActivity(in);
    }

    /**
     * Paints the view with a three-colour gradient taken from the menu config, with stops at 0,
     * 0.5 and 1. With fewer than two colours, both the view and the drawer get the solid menuColor
     * instead. diagonal runs corner to corner, vertical runs top to bottom, and any other or empty
     * direction runs left to right. The drawer is only painted in the solid case.
     */
    public static void applyBackgroundGradient(final MenuConfig menuConfig, View view, RelativeLayout drawer) {
        GradientStyle gradient = menuConfig.gradient;
        final List<String> colors = gradient.colors;
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int midColor = Color.parseColor(colors.get(1));
            final int endColor = Color.parseColor(colors.get(2));

            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int height2 = 0;
                    int width2 = 0;
                    // The size comes from the view when the shader is sized, not from the
                    // parameters, so it follows the view's current size.
                    if (isNonEmpty(gradient.direction)) {
                        if (gradient.direction.equalsIgnoreCase("diagonal")) {
                            width2 = view.getWidth();
                            height2 = view.getHeight();
                        } else if (gradient.direction.equalsIgnoreCase("vertical")) {
                            width2 = 0;
                            height2 = view.getHeight();
                        } else {
                            width2 = view.getWidth();
                            height2 = 0;
                        }
                    } else {
                        width2 = view.getWidth();
                        height2 = 0;
                    }

                    LinearGradient lg = new LinearGradient(0, 0, width2, height2,
                            new int[]{startColor, midColor, endColor},
                            new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };

            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            view.setBackground(p);
        } else {
            view.setBackgroundColor(Color.parseColor(menuConfig.menuColor));
            drawer.setBackgroundColor(Color.parseColor(menuConfig.menuColor));
        }
    }

    /**
     * Applies the same three-colour scheme to the support action bar. The width is the display
     * width and the height is the action bar's height; with no direction, the run is a fixed 400
     * pixels, horizontal. With fewer than two colours, the bar gets the toolbar's solid
     * backgroundColor. context must be an AppCompatActivity that has a support action bar.
     */
    private static void applyActionBarGradient(ToolbarConfig toolbar, final Context context) {
        GradientStyle gradient = toolbar.gradient;
        final List<String> colors = gradient.colors;
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int midColor = Color.parseColor(colors.get(1));
            final int endColor = Color.parseColor(colors.get(2));
            DisplayMetrics displaymetrics = Helper.getDisplayMetrics3(context);
            final int width = displaymetrics != null ? displaymetrics.widthPixels : 400;
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width2, int height2) {

                    width2 = 0;
                    height2 = 0;
                    if (isNonEmpty(gradient.direction)) {
                        if (gradient.direction.equalsIgnoreCase("diagonal") || gradient.direction.equalsIgnoreCase("vertical")) {
                            width2 = gradient.direction.equalsIgnoreCase("vertical") ? 0 : width;
                            // The action bar height is read when the shader is sized, so it is the
                            // height after layout.
                            height2 = ((AppCompatActivity) context).getSupportActionBar().getHeight();
                        } else {
                            width2 = width;
                            height2 = 0;
                        }
                    } else {
                        width2 = 400;
                        height2 = 0;
                    }

                    LinearGradient lg = new LinearGradient(0, 0, width2, height2,
                            new int[]{startColor, midColor, endColor},
                            new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };

            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(p);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.initialize(context).design.toolbar.backgroundColor));
            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Sets the support action bar's background. When a gradient is configured and enabled, the
     * gradient is used. Otherwise, or when building the gradient throws, the bar gets a solid
     * colour from the toolbar's backgroundColor.
     */
    public static void applyActionBarBackground(Context context) {
        ToolbarConfig toolbar = AppConfig.initialize(context).design.toolbar;
        GradientStyle gradient = toolbar.gradient;
        ColorDrawable colorDrawable;
        if (gradient != null && gradient.enabled) {
            try {
                applyActionBarGradient(toolbar, context);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.initialize(context).design.toolbar.backgroundColor));
            }
        } else {
            colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.initialize(context).design.toolbar.backgroundColor));
        }
        ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }


    /**
     * Opens the share layout only when storage write permission is already granted. Otherwise it
     * asks for the permission and this tap shares nothing, so the user must tap again after
     * granting.
     */
    public static void showPostWidget(Article item, Activity context, LinearLayout createDynamicView) {
        try {
            if (requestStoragePermission(context)) {
                ShareHelper shareHelperLayout = new ShareHelper(context, item, createDynamicView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is granted right now. When it is not, on API 23 and
     * later it starts the system request with code 112. The answer arrives later in the activity's
     * onRequestPermissionsResult and does not change this return value.
     */
    private static boolean requestStoragePermission(Activity context) {
        boolean permission = false;
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        }
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        112);
            }
        }
        return permission;
    }

    /**
     * Shows the play icon for videos, even when the post is also a gallery; the gallery icon for
     * galleries only; and hides the view for everything else.
     */
    public static void setMediaIcon(Article item, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        if (item.gallery && item.video) {
            imageView.setImageResource(R.drawable.youtube_play_icon);
        } else if (item.gallery) {
            imageView.setImageResource(R.drawable.galleryicon);
        } else if (item.video) {
            imageView.setImageResource(R.drawable.youtube_play_icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The pinned label shows only for pinned posts, and only when showPostActions is on in the
     * config.
     */
    public static void updateVisibility(Article item, TextView isPinnedTextView, Activity context) {
        if (item.pinned && AppConfig.initialize(context).appExtras.cmsFeatures.showPostActions) {
            isPinnedTextView.setVisibility(View.VISIBLE);
        } else
            isPinnedTextView.setVisibility(View.GONE);
    }

    /**
     * Colours the whole title with the toolbar's text colour. context must be an AppCompatActivity
     * that has a support action bar.
     */
    public static void setActionBarTitle(String title, Context context) {
        Spannable spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.initialize(context).design.toolbar.textColor)), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(spannable);
    }

    /**
     * Adds a powered-by line, the download message and the store link for this package to the end
     * of msg, then opens the share chooser.
     */
    public static void shareWithAppLink(String title, String msg, Context ctx) {
        String app_name = ctx.getPackageName();
        String downloadMessage = Helper.getDownloadMessage(ctx);
        downloadMessage += "\n" + "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        msg += "\n-- powered by newsplatform.example\n" + downloadMessage;
        shareText(title, msg, ctx);
    }


    /**
     * Writes data to filePath/fileName, with ':' replaced by '.' in the name, in 1024-byte chunks,
     * overwriting any existing file. Null data does nothing. A missing directory or any other I/O
     * error is printed and ignored. The streams are closed in finally even when a write fails.
     */
    public static void saveBytesToFile(byte[] data, ByteArrayRequest byteRequest, String fileName, String filePath) {
        if (data != null) {
            fileName = fileName.replace(":", ".").toString();
            try {
                int lenght = data.length;
                InputStream inputStream = new ByteArrayInputStream(data);

                File outFile = new File(filePath, fileName);
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                    byte[] buffer = new byte[1024];
                    int len2;
                    while ((len2 = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len2);
                    }
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    inputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns false, whatever the arguments.
     */
    public static boolean shouldUseCompactLayout(Context context, WindowManager windowManager) {
       return false;
    }

    /**
     * Compares whole hours: both the elapsed time and the timeout are truncated to hours before
     * the test. For example, a 3-hour timeout after 2 h 59 min compares 2 with 3 and gives false.
     * Any timeout under one hour truncates to 0, so any non-negative elapsed time passes. A null
     * argument throws on unboxing, is caught, and gives false.
     */
    public static boolean isTimeoutElapsed(Long time, Long savedTime, Long timeOut) {
        try {
            long diffMillis = time - savedTime;
            long diffHours = (TimeUnit.MILLISECONDS.toHours(diffMillis));
            long timeOutInHours = (TimeUnit.MILLISECONDS.toHours(timeOut));
            if (timeOutInHours <= diffHours)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when any entry matches item by id (ignoring case), or by guid when both guids
     * are non-empty. Null entries are skipped, and the whole list is scanned. For example, an
     * entry with id 5 and guid G1 matches an item with a null id and guid g1.
     */
    public static boolean containsPost(ArrayList<Article> posts, Article item) {
        boolean flag = false;
        for (Article returnItem : posts) {
            if (returnItem == null || (returnItem.id == null || !returnItem.id.equalsIgnoreCase(item.id)) && (returnItem.guid == null || TextUtils.isEmpty(returnItem.guid) || TextUtils.isEmpty(item.guid) || !returnItem.guid.equalsIgnoreCase(item.guid)))
                continue;
            flag = true;
        }
        return flag;
    }

    /**
     * Same matching rule as containsPost, applied to RelatedArticle ids and guids.
     */
    public static boolean containsTask(List<RelatedArticle> tasks, RelatedArticle task) {
        boolean flag = false;
        for (RelatedArticle itemTask : tasks) {
            if (itemTask == null || (itemTask.getId() == null || !itemTask.getId().equalsIgnoreCase(task.getId())) && (itemTask.getGuid() == null || TextUtils.isEmpty(itemTask.getGuid()) || TextUtils.isEmpty(task.getGuid()) || !itemTask.getGuid().equalsIgnoreCase(task.getGuid())))
                continue;
            flag = true;
        }
        return flag;
    }

    /**
     * optInt gives 0 when the key is missing or is not a number, and it converts numeric strings,
     * so 1 and "1" both give true and anything else gives false. A null object throws, is caught,
     * and gives false.
     */
    public static boolean getFlagFromJson(JSONObject categoryJson, String key) {
        try {
            int featured = categoryJson.optInt(key);
            return featured == 1;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The reverse of dipToPixels, without the rounding offset: 28 px at density 2.75 gives about
     * 10.18 dp.
     */
    public static float pixelsToDip(Context ctx, float pxValue) {
        return pxValue / ctx.getResources().getDisplayMetrics().density;
    }


    /**
     * Gives one column fewer than gridColumnsForWidth from 1280 up, and 2 for anything below 1280.
     * So widths from 800 to 1279 get 2 here instead of 3.
     */
    static public int gridColumnsForSmallWidth(int width) {
        if (width >= 1920)
            return 4;
        else if (width >= 1280)
            return 3;
        else
            return 2;
    }

    /**
     * Returns defaultVal when the key is absent. A value stored under the key with a different
     * type makes getInt throw ClassCastException.
     */
    public static int getPreferenceInt(Context ctx, String fileName, String keyName, int defaultVal) {
        int value;
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        value = preferences.getInt(keyName, defaultVal);
        return value;
    }

    /**
     * An absent key gives 0.
     */
    public static long getLongPreference(Context ctx, String fileName, String keyName) {
        long value;
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        value = preferences.getLong(keyName, 0);
        return value;
    }

    /**
     * Copies a stored SectionData back onto the given Article and returns that Article. Fields are
     * paired by position, not by name (status goes to linkUrl, thumbnail to content, and so on).
     * Changing one pair changes what that Article field holds wherever it is read. Every getter
     * here is followed by toString, so each must return non-null or the call throws; only the
     * gallery and related-news lists are guarded.
     */
    public static Article sectionDataToArticle(SectionData dbPost, Article item) {
        item.setLinkUrl(dbPost.getStatus().toString());
        item.setContent(dbPost.getThumbnail().toString());
        item.setByline(dbPost.getSource().toString());
        item.setExtraData(dbPost.getOwner().toString());
        item.setCategoryId(dbPost.getLanguage().toString());
        item.setCategoryName(dbPost.getDuration().toString());
        item.setDisplayType(dbPost.getLink().toString());
        item.setDate(dbPost.getMediaUrl().toString());
        item.setIntro(dbPost.getRegion().toString());
        item.setImageLarge(dbPost.getUrl().toString());
        try {
            item.setGalleryImages(Helper.toPostList(dbPost.getPhotos()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            item.setRelatedNews(Helper.toTaskList(dbPost.getArticles()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setGuid(dbPost.getCategory().toString());
        item.setRawJson(dbPost.getCode().toString());
        item.setId(dbPost.getTitle().toString());
        item.setType(dbPost.getSummary().toString());
        item.setSaved(dbPost.isFeatured());
        item.setUrl(dbPost.getTags().toString());
        item.setThumbnail(dbPost.getDate().toString());
        item.setTitle(dbPost.getAuthor().toString());
        item.setVideoType(dbPost.getSectionName().toString());
        item.setVideoUrl(dbPost.getShareUrl().toString());
        return item;
    }

    /**
     * Wraps each RelatedArticle in a Realm NewsArticle, keeping the order. A null list throws, and
     * articleToSectionData catches that.
     */
    public static RealmList<NewsArticle> toRealmTaskList(List<RelatedArticle> posts) {
        RealmList<NewsArticle> taskList = new RealmList<>();
        for (RelatedArticle task : posts) {
            taskList.add(new NewsArticle(task));
        }
        return taskList;
    }

    /**
     * Returns defaultVal when the key is absent. The Boolean default is unboxed, so a null default
     * throws.
     */
    public static Boolean getPreferenceBoolean(Context ctx, String fileName, String keyName, Boolean defaultVal) {
        Boolean value;
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        value = preferences.getBoolean(keyName, defaultVal);
        return value;
    }


    /**
     * Parses the post date as UTC, reformats it and re-parses it in the device zone, then shows
     * the span to now. The pattern uses HH, which is 24-hour. A parse
     * failure returns "".
     */
    public static CharSequence getRelativeTime(Context context, String dateOfPost) {
        CharSequence relativeDateTimeString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = sdf.parse(dateOfPost);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            date1 = sdf.parse(sdf.format(date1));
            // Going through the device zone at second precision drops the milliseconds. With a
            // one-second minimum resolution, the result reads like "3 hours ago".
            relativeDateTimeString = DateUtils.getRelativeTimeSpanString(date1.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        } catch (ParseException e) {
        }
        return relativeDateTimeString;
    }

    //method to return app name with donwload word
    public static String getShortDownloadMessage(Context ctx) {
        return "Download " + ctx.getResources().getString(R.string.app_name) + " official app";
    }

    /**
     * Reformats a yyyy-MM-dd kk:mm:ss string as MMM dd, yyyy, with month names in the default
     * locale. A parse failure returns null.
     */
    public static String formatShortDate(String inputDate) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
            Date date = fmt.parse(inputDate);
            SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
            return output.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds menu entries from the projects JSON array, taking the title from key n and the icon
     * from key k. Entries that are not objects are skipped. count is the entry's 1-based position
     * in the array, so skipped entries leave gaps: [object, 5, object] gives counts 1 and 3.
     */
    public static ArrayList<CategoryInfo> getMenuItems() {
        JSONArray projects = AppConfig.getInstance().appExtras.cmsFeatures.projectsConfig.projects;
        ArrayList<CategoryInfo> menuItems = new ArrayList<>();
        menuItems.clear();
        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.optJSONObject(i);
            if (project == null) continue;
            CategoryInfo menuItem = new CategoryInfo();
            menuItem.setTitle(project.optString("n"));
            menuItem.setIcon(project.optString("k"));
            menuItem.setCount(i + 1);
            menuItems.add(menuItem);
        }
        return menuItems;
    }

    /**
     * The reverse of toRealmCategoryList. Category3 takes the id first and then the name.
     */
    private static List<Category3> toPostList(RealmList<CategoryPair> pairs) {
        List<Category3> categories = new ArrayList<>();
        for (CategoryPair pair : pairs) {
            categories.add(new Category3(pair.getCategoryId(), pair.getCategoryName()));
        }
        return categories;
    }

    /**
     * Asks the user to confirm leaving the app. With alert ads enabled and a network up, it
     * launches CustomAlertDialogActivity with the message. Otherwise it shows a plain dialog: Yes
     * calls finishAffinity, which closes this activity and those below it in its task, and No only
     * closes the dialog. A null appExtras throws when alertAds is read, is caught, and leads to
     * the plain dialog.
     */
    public static void showExitDialog(final Activity context) {
        SettingsConfig appExtras = AppConfig.getInstance().appExtras;
        AlertAdConfig alertAds = null;
        try {
            alertAds = appExtras.alertAds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean customAlertEnabled = false;
        if (alertAds != null && alertAds.isEnabled()) {
            customAlertEnabled = true;
        }

        if (customAlertEnabled && Helper.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, CustomAlertDialogActivity.class).putExtra("MSG", "Are you sure you want to exit the app?");
            context.startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base));
            builder.setTitle(AppConfig.initialize(context).appName)
                    .setMessage("Are you sure you want to exit the app?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    context.finishAffinity();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .show();
        }
    }


    /**
     * The tapped post goes in the intent as post, while the whole list goes through PendingPosts.
     * pos must be a valid index into postList.
     */
    public static void openPhotoGallery(Context context, ArrayList<Article> postList, int pos) {
        Article item = postList.get(pos);
        Intent i = new Intent(context, PhotoGalleryActivity.class);
        i.putExtra("post", item);
        PendingPosts.setPosts(postList);
        i.putExtra("pos", pos);
        i.putExtra("title", item.title);
        context.startActivity(i);
    }

    /**
     * Sends plain text through ACTION_SEND, always wrapped in the system chooser.
     */
    public static void shareText(String title, String msg, Context ctx) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        ctx.startActivity(Intent.createChooser(sendIntent, "Share to ..."));
    }

    /**
     * Compares two dd-MM-yyyy strings as calendar dates. Null, empty or unparsable input gives
     * false. Parsing is lenient and ignores text after the date, so a value with a time after the
     * year still compares by its date alone.
     */
    public static boolean isSameDate(String currDate, String finalPrevDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        boolean equal = false;
        try {
            if (currDate == null || TextUtils.isEmpty(currDate) || finalPrevDate == null || TextUtils.isEmpty(finalPrevDate))
                return false;
            Date date2 = simpleDateFormat.parse(finalPrevDate);
            Date date1 = simpleDateFormat.parse(currDate);
            if (date1.equals(date2)) {
                // equal dates
                equal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return equal;
    }

    /**
     * Height in pixels of the default display, from its current metrics.
     */
    public static int getDisplayHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Compares dotted numeric versions segment by segment as integers. It returns -1, 0 or 1 when
     * the first argument is lower, equal or higher. For example, 1.2.10 against 1.2.9 compares 10
     * with 9 and returns 1. When the shared segments tie, the one with more segments is higher, so
     * 1.2 against 1.2.0 gives -1. A non-numeric segment throws NumberFormatException.
     */
    public static int compareVersions(String verFromConfig, String currentAppVersion) {
        String[] appVersionArr = verFromConfig.split("\\.");
        String[] currentAppVersionArr = currentAppVersion.split("\\.");
        int minLength = Math.min(appVersionArr.length, currentAppVersionArr.length);
        for (int index = 0; index < minLength; index++) {
            int newFirst = Integer.valueOf(appVersionArr[index]);
            int newSecond = Integer.valueOf(currentAppVersionArr[index]);
            if (newFirst == newSecond)
                continue;
            if (newFirst < newSecond) {
                return -1;
            } else if (newFirst > newSecond) {
                return 1;
            }
        }
        if ((appVersionArr.length != currentAppVersionArr.length)) {
            if (appVersionArr.length > currentAppVersionArr.length) {
                return 1;
            } else
                return -1;
        } else {
            return 0;
        }
    }


    /**
     * Reads an asset by its path through TextReader. An I/O error, such as a missing asset, gives
     * the empty string.
     */
    public static String readAssetText(Context context, String url) {
        try {
            InputStream stream = context.getAssets().open(url);
            String content = TextReader.read(stream).readAll();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the device default zone and locale. An invalid pattern throws IllegalArgumentException.
     */
    public static String formatCurrentDate(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }


    /**
     * Width in pixels of the default display, from its current metrics.
     */
    public static int getDisplayWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Maps a card type to its layout, ignoring case. titleOnImage and titleOnImageGrad share one
     * layout, and unknown types get the banner card. A null cardType throws.
     */
    public static int getPostLayoutResId(String cardType) {
        if (cardType.equalsIgnoreCase("imageThenTitle")) {
            return R.layout.image_then_title_card_item;
        }
        if (cardType.equalsIgnoreCase("titleOnImage")) {
            return R.layout.title_on_image_grad;
        }
        if (cardType.equalsIgnoreCase("titleThenImage")) {
            return R.layout.title_then_image;
        }
        if (cardType.equalsIgnoreCase("banner")) {
            return R.layout.banner_card;
        }
        if (cardType.equalsIgnoreCase("titleOnImageGrad")) {
            return R.layout.title_on_image_grad;
        }
        if (cardType.equalsIgnoreCase("breakingnews")) {
            return R.layout.breaking_news_card;
        }
        return R.layout.banner_card;
    }

    /**
     * getView() can be null on newer platforms, in which case the toast is shown directly.
     */
    public static void showToastIfNotShown(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(msg);
        }
        if (toast.getView() == null || !toast.getView().isShown()) {
            toast.show();
        }
    }

    /**
     * Picks the ad layout for a card type. The three image-led types share the image-then-title ad
     * layout; titleThenImage, banner and rightImageBanner each have their own; anything else gets
     * the banner ad.
     */
    public static int getAdLayoutResId(String cardType) {
        if (!cardType.equalsIgnoreCase("imageThenTitle") && !cardType.equalsIgnoreCase("titleOnImageGrad")
                && !cardType.equalsIgnoreCase("titleOnImage")) {
            if (cardType.equalsIgnoreCase("titleThenImage")) {
                return R.layout.ads_title_then_image;
            }
            if (cardType.equalsIgnoreCase("banner")) {
                return R.layout.ads_banner_card;
            }
            if (cardType.equalsIgnoreCase("rightImageBanner")) {
                return R.layout.ads_rightimage_banner_card;
            }
            return R.layout.ads_banner_card;
        }
        return R.layout.ads_image_then_title_card_item;
    }


    /**
     * Thumbnail width in pixels by density tier, worked out on the first call and cached in
     * thumbWidth for the rest of the process. TV density is tested first, because its density of
     * about 1.33 would otherwise land in the 1.0 tier. For example, density 3.0 gives 250.
     */
    public static int getThumbWidth(Context context) {
        if (thumbWidth == 0) {
            displayMetrics = getDisplayMetrics3(context);


            if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                thumbWidth = 200;
                Logger.debug(logPrefix + " : getThumbWidth DENSITY_TV" + thumbWidth);
            } else if (displayMetrics.density >= 2.5f) {
                thumbWidth = 250;
                Logger.debug(logPrefix + " : getThumbWidth xxhdpi" + thumbWidth);
            } else if (displayMetrics.density >= 2.0f) {
                thumbWidth = 200;
                Logger.debug(logPrefix + " : getThumbWidth xhdpi" + thumbWidth);
            } else if (displayMetrics.density >= 1.5f) {
                thumbWidth = 150;
                Logger.debug(logPrefix + " : getThumbWidth hdpi" + thumbWidth);
            } else if (displayMetrics.density >= 1.0f) {
                thumbWidth = 100;
                Logger.debug(logPrefix + " : getThumbWidth mdpi" + thumbWidth);
            } else {
                thumbWidth = 75;
                Logger.debug(logPrefix + " : getThumbWidth else" + thumbWidth);
            }

        }

        return thumbWidth;
    }

    /**
     * The last metrics read by getThumbWidth or getThumbHeight.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * 0 means not yet worked out. Every tier sets a positive value, so the cache fills on the
     * first call.
     */
    private static int thumbWidth = 0;
    /**
     * Cached like thumbWidth. Each tier's height is about 1.545 times its width: 250 and 386, 200
     * and 309, 100 and 154.
     */
    private static int thumbHeight = 0;

    /**
     * True for the LARGE and XLARGE size classes, because the masked screenLayout value is
     * compared as a number against LARGE.
     */
    public static boolean isTablet(Context context, WindowManager windowManager) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns a new DisplayMetrics, filled from the default display, on every call.
     */
    static public DisplayMetrics getDisplayMetrics3(Context ctx) {
        DisplayMetrics mMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);

        return mMetrics;
    }


    /**
     * Returns the run of digits at the end of the string, found by scanning back from the end
     * until the first non-digit. edition42 gives 42, abc gives the empty string, and 123 gives
     * 123. Null is caught and gives the empty string.
     */
    public static String extractTrailingNumber(String s) {
        try {
            int i;
            for (i = s.length(); i > 0; i--) {
                if (!Character.isDigit(s.charAt(i - 1))) {
                    break;
                }
            }
            return s.substring(i);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Height tiers that match getThumbWidth, cached in thumbHeight the same way.
     */
    public static int getThumbHeight(Context context) {
        if (thumbHeight == 0) {
            displayMetrics = getDisplayMetrics3(context);
            if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                thumbHeight = 309;
            } else if (displayMetrics.density >= 2.5f) {
                thumbHeight = 386;
            } else if (displayMetrics.density >= 2.0f) {
                thumbHeight = 309;
                Logger.debug(logPrefix + " : getThumbHeight xhdpi " + thumbHeight);
            } else if (displayMetrics.density >= 1.5f) {
                thumbHeight = 232;
            } else if (displayMetrics.density >= 1.0f) {
                thumbHeight = 154;
            } else {
                thumbHeight = 116;
            }

        }

        return thumbHeight;
    }


    /**
     * Sends the user to the first screen. With the feed enabled, it opens the main feed when
     * projects are off or missing or multiplesites is saved as true, and ChooseLanguage otherwise.
     * With only the epaper enabled, it opens the epaper home. The caller is then finished, so
     * context must be an Activity; with neither enabled, it returns without starting or finishing
     * anything.
     */
    public static void openHomeScreen(Context context) {
        if (AppConfig.initialize(context).feedEnabled) {
            ProjectsConfig projConfig = null;
            try {
                projConfig = AppConfig.getInstance().appExtras.cmsFeatures.projectsConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((projConfig == null || !projConfig.enabled) || getPreferenceBoolean(context, AppConfigSplashScreen.class.getName(), "multiplesites", false)) {
                context.startActivity(new Intent(context, MainActivityNewDesign.class));
            } else {
                context.startActivity(new Intent(context, ChooseLanguage.class));
            }
        } else if (AppConfig.initialize(context).epaperEnabled) {
            openEpaperHome(context);
        } else
            return;
        ((Activity) context).finish();
    }

    /**
     * Returns true when the epoch-seconds time is before now. The time is formatted in the device
     * zone at second precision and parsed back, which drops the milliseconds. Null or empty input
     * gives false, and non-numeric text throws NumberFormatException. A failed format gives the
     * empty string, and parsing that throws ParseException to the caller.
     */
    public static boolean isPastDate(String epochTime) throws ParseException {
        if (epochTime != null && !TextUtils.isEmpty(epochTime)) {
            long epochToLocal = Long.parseLong(epochTime);
            String dateFormat = "dd-MM-yyyy HH:mm:ss";
            String localTime = formatEpochTime(epochToLocal, "", dateFormat);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date = sdf.parse(localTime);
            long localTimeInMillis = date.getTime();
            if (System.currentTimeMillis() > localTimeInMillis)
                return true;
        }
        return false;
    }

    /**
     * Turns logging on for debuggable builds. It then opens the subscription screen when the twin
     * app is enabled and SUBSRIBED_FOR_EPAPPER is not saved as true, and the epaper home
     * otherwise. The caller is not finished.
     */
    public static void openEpaperHome(Context context) {
        Logger.loggingEnabled = checkDebuggable(context);
        boolean subscribed = false;
        TwinAppConfig twinApp = null;
        try {
            twinApp = AppConfig.getInstance().appExtras.twinApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscribed = getPreferenceBoolean(context, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", false);
        if (twinApp != null && twinApp.getEnabled() && !subscribed) {
            Intent i = new Intent(context, SubscribeEpaperCollection.class);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, HomeActivity.class);
            context.startActivity(i);
        }
    }

    /**
     * True for any non-null text of length above zero; whitespace counts as content.
     */
    public static boolean isNonEmpty(String intro) {
        return intro != null && !TextUtils.isEmpty(intro);
    }

    /**
     * Implemented in native code. The library that provides it must be loaded before the first
     * call, or the call throws UnsatisfiedLinkError.
     */
    public static native String stringFromJNI(String key);

    /**
     * Builds the URL that fetches the app's meta config. The key is the saved
     * SELECTED_LANGUAGE_KEY, or the result of the native lookup when none is saved; debuggable
     * builds show a toast when the key is still empty. The version is the installed versionName.
     * Debuggable builds switch to a fixed staging base URL and add /environment/staging at the
     * end. The result is base + key + /v/ + version.
     */
    public static String buildMetaUrl(Context context) {
        Logger.loggingEnabled = checkDebuggable(context);
        String mk = "";
        try {
            mk = getPreferenceString(context, ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mk == null || TextUtils.isEmpty(mk)) {
            mk = Helper.stringFromJNI("loksattaepaper");
            if (isDebuggable(context) && !Helper.isNonEmpty(mk))
                Toast.makeText(context, "Meta key is not available", Toast.LENGTH_LONG).show();
        }
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }


        String version = getAppVersion(context);
        // For the package "com.ralvotor", both the key and the version are replaced by AppConfig
        // values.
        if (Helper.isNonEmpty(packageName) && packageName.equalsIgnoreCase("com.ralvotor")) {
            mk = AppConfig.tag;
            version = AppConfig.adPrefix;
        }

        String baseUrl = AppConfig.metaBaseUrl;
        if (isDebuggable(context))
            baseUrl = "https://mcms-api.newsplatform.example/v3/post/getmeta/mk/";
        // A null version from getAppVersion is written into the URL as the text null.
        String metaUrl = (baseUrl + mk);
        metaUrl = metaUrl + "/v/" + version;
        if (isDebuggable(context))
            metaUrl += "/environment/staging";
        return metaUrl;
    }

    /**
     * Returns the versionName of this package, or null when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            Logger.error("Helper", "getAppVersion :: Exception==" + e.toString());
        }
        return version;
    }

    /**
     * Same reformat as formatShortDate, but null input returns null instead of throwing, and one
     * formatter is reused by switching its pattern.
     */
    public static String formatPostDate(String toDate) {
        final String OLD_FORMAT = "yyyy-MM-dd kk:mm:ss";
        final String NEW_FORMAT = "MMM dd, yyyy";
        if (toDate == null)
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d;
        try {
            d = sdf.parse(toDate);
            sdf.applyPattern(NEW_FORMAT);
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when categoryObj equals lite, ignoring case. A missing config is caught and gives
     * false.
     */
    public static boolean isLiteVersion(Context context) {
        String appExtras = "";
        try {
            appExtras = AppConfig.initialize(context).appExtras.categoryObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appExtras == null || TextUtils.isEmpty(appExtras) || !appExtras.equalsIgnoreCase("lite"))
            return false;
        return true;
    }

    public static String getShowAllUrl(Context cxt) {
        return AppConfig.listCategoriesUrl + AppConfig.initialize(cxt).feedKey + "/showall/" + "true";
    }

    /**
     * Reads FLAG_DEBUGGABLE on every call. checkDebuggable gives the same answer from a cache.
     */
    static public boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True for any package other than the base one.
     */
    static public boolean isWhitelabelPackage(Context ctx) {
        return !ctx.getPackageName().equalsIgnoreCase("com.ralvotor");
    }


    /**
     * Cached answer from checkDebuggable; false until the first lookup succeeds.
     */
    private static boolean debuggable = false;
    /**
     * true means the lookup has not run yet. checkDebuggable sets it to false after the first
     * attempt.
     */
    private static boolean debugChecked = true;

    /**
     * Looks up FLAG_DEBUGGABLE through PackageManager once per process and caches the answer. A
     * failed lookup leaves false cached, and it is never retried.
     */
    public static boolean checkDebuggable(Context ctx) {
        Logger.debug(logPrefix + " isDebuggable starts ");
        Logger.debug(logPrefix + " isDebuggable debuggable_set " + debugChecked);
        if (debugChecked) {
            Logger.debug(logPrefix + " isDebuggable processinf for first time ");
            PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
                debuggable = (0 != (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (PackageManager.NameNotFoundException e) {
            }
            debugChecked = false;
        }
        Logger.debug(logPrefix + " isDebuggable value = " + debuggable);
        return debuggable;
    }

    /**
     * Builds external storage root + "/" + app name + "/Fonts". The directory is not created here.
     */
    public static String getFontsDirectory(Context context) {
        return Environment.getExternalStorageDirectory()
                + "/" + (context.getResources().getString(R.string.app_name))
                + "/Fonts";
    }


    /**
     * Captures the digits at the end of a string only when at least one non-digit comes before
     * them: page12 gives 12, while 12 on its own does not match.
     */
    private static final Pattern numberSuffixPattern = Pattern
            .compile("[^0-9]+([0-9]+)$");


    /**
     * Runs AppConfig.initialize before reading the static notificationsEnabled field, and returns
     * that field.
     */
    public static boolean isDebugFlagSet(Context context) {
        AppConfig.initialize(context);
        return AppConfig.notificationsEnabled;
    }

    public static Boolean isYoutubeUrl(String youTubeURl) {
        boolean success;
        if (youTubeURl == null) {
            return false;
        }
        if (!URLUtil.isValidUrl(youTubeURl)) {
            success = false;
        } else {
            String host = Uri.parse(youTubeURl).getHost();
            if ("www.youtube.com".equals(host)) {
                success = true;
            } else {
                success = false;
            }
        }
        return success;
    }




    /**
     * Tries a regex over common path forms first; its group takes everything after the marker up
     * to the first #, & or ?. When the whole URL does not match, it falls back to
     * extractYoutubeId's "?v=" and embed rules, which can return null. youtubeUrl must not be
     * null.
     */
    public static String extractYoutubeIdFromUrl(String youtubeUrl) {
        String video_id = "";
        String expression = "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$";
        Pattern compiledPattern = Pattern.compile(expression,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        if (matcher.matches()) {
            video_id = matcher.group(1);
        } else {
            video_id = extractYoutubeId(youtubeUrl);
        }
        return video_id;
    }

    /**
     * The id that a video link's YouTube thumbnail is built from: everything after "?v=", or, in a
     * link without it (short or embed links), the last path segment without its query.
     */
    public static String youtubeThumbnailId(String videoUrl) {
        int idStart = videoUrl.indexOf("?v=");
        // With "?v=", the rest of the link is kept whole, including any later parameters such as
        // &t=. Without it, a link with no slash keeps the whole text up to its first "?".
        return idStart >= 0 ? videoUrl.substring(idStart + 3)
                : videoUrl.substring(videoUrl.lastIndexOf('/') + 1).split("\\?")[0];
    }

    /**
     * Returns the 11 characters after "?v=", or the text after the embed path when the URL
     * contains it with "//" in front and splitting leaves exactly two parts; otherwise it returns
     * null. Fewer than 11 characters after "?v=" throws StringIndexOutOfBoundsException. The embed
     * form keeps any query text that follows the id.
     */
    public static String extractYoutubeId(String url) {
        String code = null;

        if (url.indexOf("?v=") != -1) {
            int videoCode = url.indexOf("?v=") + 3;
            code = url.substring(videoCode, videoCode + 11);
        } else {
            String prefix = "//www.youtube.com/embed/";
            if (url.contains(prefix)) {
                String codes[] = url.split("www.youtube.com/embed/");
                if (codes.length == 2) {
                    code = codes[1];
                }
            }
        }
        return code;
    }

    /**
     * True whenever any network is active, even one without working internet access; no server is
     * contacted.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn_mngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conn_mngr.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Fetches a post by its guid and opens it, with a spinner that either callback dismisses.
     * Unlike openFullPost, a false status, a bad response or a network error just closes the
     * spinner and shows nothing. context must be an Activity, both for the spinner and for
     * openStory.
     */
    public static void openPostById(final Context context, String postId) {
        final KProgressHUD progressHud = KProgressHUD.create((Activity) context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        String tempUrl = AppConfig.postByGuidUrl + postId + "/token/" + AppConfig.initialize(context).feedKey + "/object/full";
        ApiClient.getInstance(context).sendJsonRequest(tempUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressHud.dismiss();
                if (response != null) {
                    try {
                        Boolean fl = response.getBoolean("status");
                        if (fl) {
                            JSONObject dataObject = response.getJSONObject("data");
                            Article item = new Article(context, dataObject);
                            openStory(context, item);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHud.dismiss();
            }
        });
    }

    /**
     * Returns categoryObj from the config, or full when it is null, empty or cannot be read.
     */
    public static String getAppType(Context context){
        String appType= "";
        try {
            appType = AppConfig.initialize(context).appExtras.categoryObj;
        }catch (Exception e){
            appType= "full";
            e.printStackTrace();
        }
        if(appType == null || TextUtils.isEmpty(appType)){
            appType= "full";
        }
        return appType;
    }

    /**
     * Shows at most one update prompt per configured interval, tracked in saved_date. When nothing
     * is saved, saved_date defaults to now minus the interval, so the first check counts as
     * elapsed. The dialog shows only when an update is available and the interval has passed; it
     * cannot be cancelled by tapping outside, and Update opens the store page. An interval of 0
     * hours lets every call through.
     */
    public static void checkForUpdate(final Context context) {
        Date date = new Date();
        SharedPreferences sharedPreferences = context.getSharedPreferences(MainActivityNewDesign.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        UpdateInfo updateInfo;
        try {
            updateInfo = AppConfig.initialize(context).design.updateInfo;
        } catch (Exception e) {
            e.printStackTrace();
            updateInfo = null;
        }
        if (updateInfo != null) {
            int intervalHours = updateInfo.getIntervalHours();
            boolean timeoutElapsed;
            try {
                Long intervalMillis = TimeUnit.HOURS.toMillis(intervalHours);
                long savedDate = sharedPreferences.getLong("saved_date", date.getTime() - intervalMillis);
                timeoutElapsed = isTimeoutElapsed(Long.valueOf(date.getTime()), Long.valueOf(savedDate), intervalMillis);
            } catch (Exception e) {
                e.printStackTrace();
                timeoutElapsed = false;
            }
            if (isUpdateAvailable(context, updateInfo) && timeoutElapsed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
                builder.setTitle("" + context.getResources().getString(R.string.app_name));
                builder.setMessage(updateInfo.getMessage());
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(false);
                builder.show();
                // Saving only after the dialog shows means a declined prompt also waits a full
                // interval before it appears again. With 24 hours, a prompt at noon blocks until
                // noon the next day.
                editor.putLong("saved_date", date.getTime());
                editor.commit();
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the app's cache directory recursively. Yes logs
     * clear_cache as 1 when the delete call inside the if reports success; No logs 0.
     */
    public static void showClearCacheDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Cache Data");
        alertDialog.setMessage("Are you sure you want to clear your Cache").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File cache = context.getCacheDir();
                if (cache != null && cache.isDirectory()) {
                    SettingsActivity.deleteRecursively(cache);
                    if (SettingsActivity.deleteRecursively(cache)) {
                        AnalyticsHelper.logStatus(context, "clear_cache", 1);
                    }
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AnalyticsHelper.logStatus(context, "clear_cache", 0);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Reloads the app config for the language saved under SELECTED_LANGUAGE_KEY, which
     * buildMetaUrl reads, so that key must be saved before this call. The position argument is
     * saved only once a response arrives.
     */
    public static void changeLanguage(final Activity activity, final int position) {
        final KProgressHUD progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        final AppConfig appConfig = AppConfig.initialize(activity);
        String tempUrl = Helper.buildMetaUrl(activity);
        ApiClient.getInstance(activity.getApplicationContext()).clearRequest(tempUrl);

        ApiClient.getInstance(activity).sendJsonRequest(tempUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();
                    // Saved for any response that reaches here, before status is checked, so a
                    // false status still records the new position.
                    Helper.saveIntPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", position);

                    Boolean fl = response.getBoolean("status");
                    // The old push client is turned off, and the push and font singletons are
                    // cleared, before the new config is parsed and saved. Services are then
                    // initialised again, and push is turned back on through a getInstance call
                    // that runs after initServices.
                    if (fl) {
                        FontManager.instance = null;
                        updateAwsPush(false);
                        AwsPushManager.instance = null;
                        ContentRepository repo = ContentRepository.getInstance(activity);
                        repo.clearCache();
                        JSONObject dataObject = response.getJSONObject("data");
                        appConfig.parseConfig(dataObject.toString());
                        Helper.saveStringPreference(activity,"AppConfig","AppConfigData", dataObject.toString());
                        AppConfig.persistFiles();

                        final WhitelabelApplication app = (WhitelabelApplication) activity.getApplication();
                        if (app != null) {
                            app.initServices();
                        }

                        updateAwsPush(true);
                        openMainScreen(activity);
                    }
                } catch (Exception e) {
                  // Any failure in the steps above still opens the main screen, with whatever
                  // config state had been reached. A false status leaves the user on this screen.
                  openMainScreen(activity);
                }
            }

            // Turns the current push client's topics on or off. It does nothing when the manager
            // or client is unavailable, and failures are printed and ignored.
            private void updateAwsPush(boolean setTopics) {
                AwsPushClient awsPushClient = null;
                try {
                    final AwsPushManager awsPushManager = AwsPushManager.getInstance();
                    if (awsPushManager != null)
                        awsPushClient = awsPushManager.getClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (awsPushClient != null)
                    try {
                        awsPushClient.setEnabled(setTopics);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                // Offline gives a no-connection message and any other error a generic one, each as
                // a snackbar, with a toast when the content view is missing.
                if (!isNetworkAvailable(activity)) {
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content),
                                "No Internet Connection", Snackbar.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content),
                                "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Some thing went wrong",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts the main feed screen and finishes this activity and those below it in its task, so
     * Back does not return to them. context must be an Activity.
     */
    public static void openMainScreen(Context context) {
        Intent i;
        i = new Intent(context, MainActivityNewDesign.class);
        context.startActivity(i);
        ((Activity) context).finishAffinity();
    }

    /**
     * Copies epaper settings from the config into the ViewerSettings singleton, only when the
     * epaper is enabled. Some values are fixed here: no clipbook, rating or login, the HD button
     * shown, refresh interval 7, 15 ads per volume, and ads after 90 seconds. Any exception stops
     * the remaining setters and is swallowed, so settings after the failing line keep their
     * earlier values.
     */
    public static void configureViewer (Context context){
        try {
            if(AppConfig.initialize(context).epaperEnabled)
            {
                ViewerSettings.getInstance();
                ViewerSettings.initialize(context);
                ViewerSettings.getInstance().setAnalyticsId(context, AppConfig.initialize(context).appExtras.analyticsId);
                ViewerSettings.getInstance().setMasterAnalyticsId(context,AppConfig.initialize(context).appExtras.rwAnalyticsId);
                ViewerSettings.getInstance().setEpaperBannerAdId(AppConfig.initialize(context).appExtras.epaperAds.bannerAdId);
                ViewerSettings.getInstance().setEpaperInterstitialAdId(AppConfig.initialize(context).appExtras.epaperAds.interstitialAdId);
                // All whitespace is removed from the app name to form the domain name, so "My
                // News" becomes "MyNews".
                ViewerSettings.getInstance().setDomainName(AppConfig.initialize(context).appName.replaceAll("\\s+",""));

                ViewerSettings.getInstance().setFileStorageName("external_storage");
                ViewerSettings.getInstance().setFileStorageDir("external_storage");

                ViewerSettings.getInstance().setClipbookEnabled(false);
                ViewerSettings.getInstance().setEpaperUrl(AppConfig.getInstance().webBaseUrl);

                ViewerSettings.getInstance().setRatingEnabled(Boolean.valueOf(false));
                ViewerSettings.getInstance().setRefreshInterval(7);
                ViewerSettings.getInstance().setAdPerVolume(15);
                ViewerSettings.getInstance().setAdAfterSwipe(AppConfig.initialize(context).appExtras.swipeCount);
                ViewerSettings.getInstance().setAdAfterSeconds(90);
                ViewerSettings.getInstance().setLoginEnabled(false);
                ViewerSettings.getInstance().setShowHdButton(true);

                ViewerSettings.getInstance().setFlagA(AppConfig.initialize(context).appExtras.pngEnabled);
                ViewerSettings.getInstance().setFlagB(AppConfig.initialize(context).appExtras.jpgEnabled);
                ViewerSettings.getInstance().setFlagC(AppConfig.initialize(context).appExtras.snackEnabled);


            }
        }catch (Exception e){}
    }

    /**
     * The coloured byline of buildPostSpan as plain text; null when that gives null.
     */
    public static String getByline(Article item, CardTheme theme, Context context) {
        CharSequence byline = buildPostSpan(item, theme, context);
        return byline != null ? byline.toString() : null;
    }

    /**
     * Whether the design config turns ads on; false when it can't be read.
     */
    public static boolean shouldShowAds(Context context) {
        try {
            return AppConfig.initialize(context).design.adSettings.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After a login: says how it went, loads the user's profile and saves its name and picture
     * under USER_DATA, where the shelf's header reads them; the listener hears whether they were
     * saved.
     */
    public static void loadUserDetail(final Context appContext, Boolean success, final AppConfig.StatusListener listener) {
        // The toast reports only the login result; the profile request is sent whether or not the
        // login succeeded.
        String message = success ? "You are now logged in" : "Please try later";
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        // The URL is profileUrl followed by the current session key from AppController.
        String url = AppConfig.getInstance().profileUrl + AppController.getInstance().getSessionKey(appContext);
        ApiClient.getInstance(appContext).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If data is missing, the call on data below throws and nothing is saved.
                    JSONObject data = response.optJSONObject("data");
                    String displayName = data.optString("display_name");
                    String displayPic =data.optString("image");
                    Helper.saveStringPreference(appContext, "USER_DATA", "USER_DISPLAY_NAME", displayName);
                    Helper.saveStringPreference(appContext, "USER_DATA", "USER_DISPLAY_PIC", displayPic);
                    // listener must not be null. It hears true here, or false from the catch or
                    // from the error callback.
                    listener.onResult(true);
                }
                catch (Exception e){
                    listener.onResult(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(false);
            }
        });
    }

}
