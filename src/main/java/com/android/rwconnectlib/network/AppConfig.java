package com.android.rwconnectlib.network;

/**
 * Settings of the account library that the host app fills in.
 */
public class AppConfig {
    /** The Google server client id for Google sign-in; set through AppController.setAppId. */
    public static String serverClientId;
}
