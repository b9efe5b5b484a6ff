/*
 * Static helpers shared across the viewer library: screen and density bucketing, hashing and DES
 * string encryption, file and cache deletion, folder sizing, relative date text, and lookups of
 * tokens, package, version and device details. Most methods stand alone and only delegate to
 * ViewerSettings, FileManager or platform services. The shared state is a few static caches: the
 * package name filled by loadPackageName, and display metrics plus a density bucket that are
 * computed once and then reused. The static showUpdatePopUp flag is set by PinningTrustManager
 * when certificate validation or key pinning fails.
 */
package com.android.viewerlib.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.utility.AnalyticsUtil;
import com.android.viewerlib.utility.AppConstants;
import com.android.viewerlib.utility.DeviceInfo;
import com.android.viewerlib.utility.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper2 {
    /**
     * Created on the first getInstance call; it carries no state because every field of the class
     * is static.
     */
    private static Helper2 instance = null;
    /**
     * Null until loadPackageName runs; getCachedPackageName returns whatever was stored last.
     */
    private static String packageName;
    /**
     * Filled once by getDisplayMetrics2 and reused afterwards, including by getDensityBucket;
     * later calls ignore the context they are given.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Zero means not yet computed; getDensityBucket fills it on its first call and returns the
     * cached value afterwards.
     */
    private static int screenDensity = 0;
    /**
     * Set to true by PinningTrustManager when the chain check or key pinning fails; nothing in
     * this class resets it.
     */
    public static boolean showUpdatePopUp = false;

    /**
     * Maps a pixel width to a bucket: 1920 and above gives 4, 1280 to 1919 gives 3, and anything
     * smaller gives 2; e.g. 1440 gives 3.
     */
    public static int getWidthBucket(int screenWidth) {
        if (screenWidth >= 1920) {
            return 4;
        }
        return screenWidth >= 1280 ? 3 : 2;
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the physical horizontal dpi over the 160 dpi baseline, not by the logical
        // density, then rounds; e.g. 10 dp at an xdpi of 320 gives 10 × 2.0 = 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static Helper2 getInstance() {
        if (instance == null)
            instance = new Helper2();
        return instance;
    }

    public static String getFileHash(Context context, File file) {
        // Returns whatever FileManager.readEncrypted reads from the file; no hashing happens here.
        return FileManager.readEncrypted(context, file);
    }

    public static String getFileHash(File file) {
        // Like the two-argument form, but reads through FileManager.readData and needs no context.
        return FileManager.readData(file);
    }


    /**
     * Reduces a key payload to its mode plus keys: mode "all" becomes "a" and any other mode
     * becomes "s", and each data item keeps only its "key" field; e.g.
     * {"mode":"all","data":[{"key":"k1","id":7}]} becomes {"mode":"a","data":[{"key":"k1"}]}.
     * Returns null if the input is not JSON or lacks mode, data or any item's key.
     */
    public static String buildKeyPayload(String payload){
        JSONObject jsonObject = null;
        JSONObject response = null;
        JSONArray newArray =null;
        try {
            response   = new JSONObject();
            jsonObject = new JSONObject(payload);

            String mode = jsonObject.getString("mode");
            if (mode.equals("all")){
                mode = "a";
            }else{
                mode = "s";
            }
            response.put("mode",mode);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            newArray = new JSONArray();
            for (int i=0;i<jsonArray.length();i++){
                // jsonObject is reused for each item, since the outer payload is no longer needed
                // once mode and data have been read.
                jsonObject = jsonArray.getJSONObject(i);
                JSONObject itemObj = new JSONObject();
                itemObj.put("key",jsonObject.getString("key"));
                newArray.put(itemObj);
            }
            response.put("data",newArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return response.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset with the named algorithm,
     * upper-cased first so "sha-256" also works, and returns lowercase hex; an unknown algorithm
     * yields null.
     */
    public static String digestHex(String digest, String algorithm) {
        try {
            java.security.MessageDigest messageDigest = java.security.MessageDigest
                    .getInstance(algorithm.toUpperCase());
            byte[] data = messageDigest.digest(digest.getBytes());
            StringBuffer buffy = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                int cap = data[i] & 0xFF;
                // OR-ing 0x100 forces a three-digit hex string, so substring(1, 3) keeps two
                // digits including any leading zero; e.g. byte 0x0A gives 0x10A, then "10a", then
                // "0a".
                buffy.append(Integer.toHexString(cap | 0x100).substring(1, 3));
            }
            return buffy.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

    }

    /**
     * Passes a message to the analytics log; failures are ignored.
     */
    public static void logMessage(Context context, String message) {
        try {
            AnalyticsUtil.log(message);
        } catch (Exception e) {
        }
    }

    public static void logToFile(Context context, String method, String intialCondition, String detail, int finalCondition) {
        try {
            // Any exception from the analytics file log is swallowed, so logging never propagates
            // a failure to the caller.
            AnalyticsUtil.logToFile(method, intialCondition, detail, 0);
        } catch (Exception e) {
        }
    }

    /**
     * If in debug mode
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Looks up this app's own ApplicationInfo and tests its debuggable flag bit; if the
            // package lookup fails the result stays false.
            ApplicationInfo appinfo = pm.getApplicationInfo(
                    context.getPackageName(), 0);
            debuggable = (0 != (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /* debuggable variable will remain false */
        }

        return debuggable;
    }

    /**
     * check for running service
     */
    public static boolean isServiceRunning(Context context, Class<?> searchService) {

        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service the system reports and compares fully qualified class names,
        // returning true at the first match and false if none matches.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (searchService.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * MD5 digest of the given bytes, or null if MD5 is unavailable.
     */
    private static byte[] md5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte b[] = md5.digest();
            return b;
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static String getCachedPackageName() {
        // Returns null until loadPackageName has been called.
        return packageName;
    }

    public static String getApiKey(Context context) {
        // Reads the rw token from ViewerSettings; ApiClient sends it as the session-key header
        // whenever it is not null.
        return ViewerSettings.getInstance().getRwToken(context);
    }

    /**
     * MD5 of the text as an absolute base-36 number.
     */
    public static String md5Base36(String text) {
        byte[] hash = md5(text.getBytes());
        // The digest bytes are read as a signed two's-complement number, so abs() makes it
        // non-negative before the base-36 conversion; a digest whose first byte is 0x80 or higher
        // would otherwise print with a leading minus sign.
        return new BigInteger(hash).abs().toString(36);
    }

    /**
     * DES-encrypts the UTF-8 bytes with a key built from the pin's UTF-8 bytes, using the
     * provider's default mode and padding for "DES", and returns Base64 text whose DEFAULT flags
     * add line breaks. DESKeySpec needs at least 8 pin bytes and uses only the first 8.
     */
    public static String encryptDes(String plainString, String securityPin) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(securityPin.getBytes("UTF8"));

            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(desKeySpec);
            byte[] plainData = plainString.getBytes("UTF8");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return Base64.encodeToString(cipher.doFinal(plainData), Base64.DEFAULT);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return plainString;
    }

    /**
     * show toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * delete file/folder
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Depth-first: children are removed before their directory because File.delete only
        // removes empty directories; the first child that fails stops the walk and returns false,
        // leaving the remaining entries in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean childStatus = deleteRecursive(new File(
                        fileOrDirectory, children[i]));
                if (!childStatus) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Method to calculates the complete size of the folder.
     *
     * @param dir Please pass a refernce to the folder.
     * @return Size of the folder in Bytes.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            if (dir.isDirectory() == false) {
                Logger.debug("showDownloadStat", "file not directory.returning file lenght");
                return dir.length();
            }

            // Breadth-first walk that uses the list as a queue instead of recursion; each entry's
            // length is added, directories included, and each subdirectory is queued for its own
            // listing.
            List<File> toBeProcess = new LinkedList<File>();
            toBeProcess.add(dir);

            while (toBeProcess.isEmpty() == false) {
                dir = toBeProcess.remove(0);
                // Skips entries that were removed after being queued.
                if (dir.exists() == false) continue;

                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error or when access is denied, so such
                // directories add nothing.
                if (files == null || files.length == 0) continue;

                for (File file : files) {
                    size += file.length();

                    if (file.isDirectory())
                        toBeProcess.add(file);
                }
            }
            return size;
        } else {
            Logger.debug("showDownloadStat", "file not exist or null");
            return 0;
        }
    }

    /**
     * Relative time span for a UTC timestamp, or an empty string if it can't be parsed.
     */
    public static CharSequence getRelativeTime(String time) {
        Date d = null;
        // The input is read as UTC in year-month-day, 24-hour form with seconds.
        SimpleDateFormat posDFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        posDFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            d = posDFormatter.parse(time);
        } catch (ParseException e) {
            return "";
        }
        final String TIME_SERVER = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_SERVER, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());
        String finalDate = sdf.format(d);
        Date finalDateInDate = null;
        try {
            finalDateInDate = sdf.parse(finalDate);
        } catch (ParseException e) {
            return "";
        }
        long finalMillu = finalDateInDate.getTime();

        // The span is measured against the current clock with seconds as the smallest unit, giving
        // text such as "5 minutes ago" or "in 2 hours".
        return DateUtils.getRelativeTimeSpanString(finalMillu,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS);

    }

    public static String getUserAgent() {
        // Both ApiClient GETs and PostJsonRequest send this value as the User-Agent header.
        String versioName = AppConstants.userAgent;
        return versioName;
    }

    public static String getSessionKey(Context context) {
        // Reads the collection token from ViewerSettings.
        return ViewerSettings.getInstance().getCollectionToken(context);
    }

    public static void deleteCachedFile(Context context, String fileName) {
        // Deletes a single entry directly under the app's cache directory; File.delete does not
        // remove a directory that still has contents.
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), fileName);
        cacheDir.delete();

    }

    /**
     * Reverses encryptDes: Base64-decodes the text, then decrypts it with a DES key taken from the
     * pin's first 8 UTF-8 bytes; the plaintext bytes become a String in the platform default
     * charset.
     */
    public static String decryptDes(String encryptedString, String securityPin) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(securityPin.getBytes("UTF8"));

            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(desKeySpec);
            byte[] encryptedData = Base64.decode(encryptedString, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] plainText = cipher.doFinal(encryptedData);

            return new String(plainText);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encryptedString;
    }

    public static String getStoragePath() {
        String domainName = ViewerSettings.getInstance().getDomainName();
        // Wraps the domain name in slashes, e.g. domain "news" gives "/news/".
        String url = "/" + domainName + "/";
        return url;

    }

    public static String getAppSecret(Context context) {
        // Reads the collection id from ViewerSettings.
        return ViewerSettings.getInstance().getCollectionId(context);
    }

    /**
     * Deletes a path and, for a directory, everything below it, recursing into children first
     * because File.delete only removes empty directories.
     */
    public static void deletePath(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            if (file.list().length > 0) {
                for (String str : file.list()) {
                    deletePath(new File(file, str).getAbsolutePath());
                }
            }
            Logger.info("com.android.viewerlib.helper.Helper", "deleted ext Dir ::" + file.getAbsolutePath());
        } else {
            Logger.info("com.android.viewerlib.helper.Helper", "deleted ext File ::" + file.getAbsolutePath());
        }
        file.delete();
    }

    /**
     * Returns the webp cache url for png/jpg images when enabled, else the same url
     *
     * @param url
     * @return webp url
     */
    public static String toWebpUrl(String url) {

        try {
            // The extension runs from the last dot, e.g. ".../cover.PNG" gives ".png"; PNGs are
            // rewritten only when flag A is on, JPG and JPEG only when flag B is on, and the
            // original URL is URL-encoded into the cache service's query string.
            String format = url.substring(url.lastIndexOf(".")).toLowerCase();
            if (format.equalsIgnoreCase(".png") && ViewerSettings.getInstance().getFlagA()) {
                return "https://webpcache.pressviewer.example/index.php?in=" + URLEncoder.encode(url, "UTF-8");
            } else if ((format.equalsIgnoreCase(".jpg") || format.equalsIgnoreCase(".jpeg")) && ViewerSettings.getInstance().getFlagB()) {
                return "https://webpcache.pressviewer.example/index.php?in=" + URLEncoder.encode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }

        // Any other extension, a disabled flag or an encoding failure returns the URL unchanged.
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that the system reports an active network, not whether that network is
        // connected.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * Cache package name
     *
     * @param context
     * @return packageName
     */
    public static String loadPackageName(Context context) {

        // Fills the static cache read by getCachedPackageName, so this must run before that getter
        // returns anything but null.
        packageName = context.getPackageName();
        return packageName;

    }

    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            // Reads the versionName of this app's own package; any failure is logged and gives
            // null.
            info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return info.versionName;
        } catch (Exception e) {
            Logger.logError("com.android.viewerlib.helper.Helper",
                    "getAppVersion :: Exception=="
                            + e.toString());
        }
        return null;
    }

    public static String getDeviceInfo(Context context) {
        try {
            // Builds the device details JSON through DeviceInfo; any exception gives null.
            DeviceInfo deviceInfo = new DeviceInfo(context);
            return deviceInfo.getDeviceInfoJson();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static int getDensityBucket(Context context) {
        // Computed once: a DENSITY_TV device keeps that value, and other devices are bucketed by
        // logical density from the highest threshold down; e.g. density 2.0 fails the 2.5 test and
        // gives 213, while 1.2 gives 106.
        if (screenDensity == 0) {
            displayMetrics = getDisplayMetrics2(context);
            if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                screenDensity = DisplayMetrics.DENSITY_TV;
            } else if (displayMetrics.density >= 2.5f)
                screenDensity = 266;
            else if (displayMetrics.density >= 2.f)
                screenDensity = 213;
            else if (displayMetrics.density >= 1.5f) {
                screenDensity = DisplayMetrics.DENSITY_MEDIUM;
            } else if (displayMetrics.density >= 1.f) {
                screenDensity = 106;
            } else
                screenDensity = 80;

        }
        return screenDensity;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Measured once from the default display and cached in the static field; later calls
        // return that same object whatever context they pass.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static SecretKey getSecretKey(Context context) {
        return FileManager.getSecretKey(context);

    }

    public static boolean hasStoragePermissions(Context mActivity) {
        // Read and write external storage permissions must both be granted; if either one is
        // missing the result is false.
        int permissionForRead = android.support.v4.content.ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionForWrite = android.support.v4.content.ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionForRead != PackageManager.PERMISSION_GRANTED || permissionForWrite != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Width of the page thumbnail shown over the seek bar: a fifth of the screen's shorter side.
     */
    public static int getThumbnailWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division drops the remainder; e.g. a 1080 × 1920 screen gives 1080 / 5 = 216 px.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / 5;
    }
}
