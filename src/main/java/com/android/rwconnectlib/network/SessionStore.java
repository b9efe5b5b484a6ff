package com.android.rwconnectlib.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session key and email, kept in the app's preferences.
 */
public class SessionStore {
    private static final String PREFS_NAME = "rwconnect_session";
    private static final String KEY_SESSION = "session_key";
    private static final String KEY_EMAIL = "email";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSession(Context context, String sessionKey) {
        preferences(context).edit().putString(KEY_SESSION, sessionKey).commit();
    }

    public static void saveEmail(Context context, String email) {
        preferences(context).edit().putString(KEY_EMAIL, email).commit();
    }

    /** The saved session key, or null when no user is logged in. */
    public static String getSessionKey(Context context) {
        return preferences(context).getString(KEY_SESSION, null);
    }

    public static void clearSession(Context context) {
        preferences(context).edit().remove(KEY_SESSION).remove(KEY_EMAIL).commit();
    }
}
