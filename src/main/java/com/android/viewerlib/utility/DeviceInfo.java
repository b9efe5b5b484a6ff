/*
 * Collects device, build and app details once at construction and returns them through getters or
 * as a JSON string. The constructor runs the init methods, which read android.os.Build fields,
 * display metrics, the package manager and the secure ANDROID_ID into fields. getDeviceInfoJson
 * then packs seven of these values under fixed keys.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to fetch information about the device
 */
public class DeviceInfo
{
    private static final String TAG = DeviceInfo.class.getCanonicalName();
    private int screenHeight;
    private int screenWidth;
    private String model;
    private String manufacturer;
    private String board;
    private String device;
    private String screenSize;
    private String appVersion;
    private String packageName;
    private int sdkInt;
    private String androidId;
    private String displayBuild;
    public String getOsVersion() {
		return osVersion;
	}

	private String osVersion;

	private Context context;

    /**
     * The context is stored before the init calls, because the display, app version, package and
     * id lookups read it.
     */
    public DeviceInfo(Context context)
    {
        this.context = context;

        initScreenSize();
        initModel();
        initScreenSize();
        initManufacturer();
        initBoard();
        initDevice();
        initAppVersion();
        initPackageName();
        initSdkInt();
        initOsVersion();
        initDisplayBuild();
        loadAndroidId(context);
    }

    private void initOsVersion() {
        osVersion = android.os.Build.VERSION.RELEASE;
    }


    private void initSdkInt() {
        sdkInt = android.os.Build.VERSION.SDK_INT;
    }
    public String getModel()
    {
        return model;
    }

    public void loadAndroidId(Context ctx) {

        // Settings.Secure.getString returns null when the setting is absent, and that null is
        // stored unchanged.
        androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getScreenSize()
    {
        return screenSize;
    }

    public String getManufacturer() {
		return manufacturer;
	}
    
    public String getAppVersion()
    {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void initModel()
    {
        model = android.os.Build.MODEL;
    }

    /**
     * Needs initDisplayMetrics to set the width and height first; the result looks like "360dp X
     * 640dp".
     */
    public void initScreenSize()
    {
        initDisplayMetrics();
        screenSize = screenWidth + "dp X " + screenHeight + "dp";
    }

    public void initManufacturer()
    {
        manufacturer = android.os.Build.MANUFACTURER;
    }

    public void initBoard()
    {
        board = android.os.Build.BOARD;
    }

    public void initDevice()
    {
        device = android.os.Build.DEVICE;
    }

    
    
    
    /**
     * Converts pixels to dp by dividing by densityDpi/160. Example: 1080 by 1920 pixels at 480 dpi
     * gives a factor of 3.0, so 360 by 640 dp. The int cast drops any fraction.
     */
    public void initDisplayMetrics()
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int density = dm.densityDpi;
        float densityValue = density / (float) DisplayMetrics.DENSITY_DEFAULT;

        screenHeight = (int) (dm.heightPixels / densityValue);
        screenWidth = (int) (dm.widthPixels / densityValue);
    }

    /**
     * If the package cannot be found, the error is logged and appVersion stays null.
     */
    public void initAppVersion()
    {
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException nameNotFoundException)
        {
            Logger.logError(TAG, "setAppVersionName exception " + nameNotFoundException.getMessage());
        }
    }

    public void initPackageName() {
        packageName = context.getPackageName();
    }

    public void initDisplayBuild() {
        displayBuild = android.os.Build.DISPLAY;
    }



    /**
     * Returns null only when a JSONException is thrown. A null value, such as a missing androidId,
     * leaves its key out, since JSONObject.put with null removes the key.
     */
    public String getDeviceInfoJson() {

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("device_id", getAndroidId());
            jsonObject.put("model", getModel());
            jsonObject.put("manufacturer", getManufacturer());
            jsonObject.put("firmware", getOsVersion());
            jsonObject.put("display", getScreenSize());
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("app_package", getPackageName());
            return jsonObject.toString();
        }
        catch (JSONException jsonException)
        {
            Logger.logError(TAG, "getDeviceInfoJSON exception " + jsonException.getMessage());
        }

        return null;
    }
}
