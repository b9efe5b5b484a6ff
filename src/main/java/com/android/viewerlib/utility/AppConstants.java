package com.android.viewerlib.utility;

/**
 * Constants of the viewer library.
 */
public class AppConstants {

    /**
     * User-Agent sent with every viewer request: the platform's http agent.
     */
    public static String userAgent = System.getProperty("http.agent", "Android") + " Viewerlib";
}
