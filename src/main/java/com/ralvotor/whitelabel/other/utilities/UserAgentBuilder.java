/*
 * Builds one user agent string per process from the app's package name and version, OS, locale,
 * build identifiers and screen size, and stores it in the static userAgent field. The constructor
 * computes it only while that field is null, so later instances reuse the first result.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
* Builds the user agent for the application.
*/
public class UserAgentBuilder {

	/**
	 * Arguments are positional, and index 12, the model, appears twice.
	 */
	private static final String USER_AGENT_FORMAT =
			"%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s";
	Context appContext;
	public static String userAgent = null;

	public UserAgentBuilder(Context ctx) {
		appContext = ctx.getApplicationContext();
		if (userAgent == null) {
			userAgent = buildUserAgent();
		}
	}

	/**
	 * @return Returns reasonable user agent string
	 */
	private String buildUserAgent() {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		Configuration config = appContext.getResources().getConfiguration();

		int width = 0;
		int height = 0;
		// width always ends up as the longer screen edge and height as the shorter. A portrait
		// 1080x1920 screen gives width 1920 and height 1080, which is formatted as 1080X1920.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// landscape, swap width and height
			width = dm.widthPixels;
			height = dm.heightPixels;
		} else {
			width = dm.heightPixels;
			height = dm.widthPixels;
		}

		PackageInfo pinfo;
		String pkg = "";
		String version = "";
		try {
			pinfo =
					appContext.getPackageManager().getPackageInfo(
							appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			pkg = pinfo.packageName;
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// package and version stay empty
		}

		// os.name defaults to Linux when unset, and language and country are lowercased, as in
		// en-us.
		String ua =
				String.format(USER_AGENT_FORMAT, pkg, version, System
						.getProperty("os.name", "Linux"), Build.VERSION.RELEASE, config.locale
						.getLanguage().toLowerCase(), config.locale.getCountry().toLowerCase(),
						Build.ID, Build.BRAND, height, width, Build.MANUFACTURER, Build.MODEL);
		return ua;
	}
}
