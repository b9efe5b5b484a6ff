/*
 * Fetches the signed-in reader's profile over HTTP with the session token and caches the user id
 * and email in a private preferences file. The static readers and reset() reach the same file
 * through ViewerSettings.getContext(), so they need no instance but do need that context set.
 * load() writes nothing unless a token exists, a reply arrives and its status is true.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

import org.json.JSONObject;

/**
 * The signed-in reader's profile: load() fetches it with the session token and keeps its user id
 * and email in the "viewer_profile_pref" preferences; reset() forgets it (login, logout).
 * Answer read: {"status": true, "data": {"user_id", "email"}}.
 */
public class ProfileLoader {
    public static final String PROFILE_URL = "https://api.viewer.example/v1/user/profile/session_key/";
    private static final String PREFS = "viewer_profile_pref";
    private final Context context;

    public ProfileLoader(Context context) {
        // The application context is kept, so the instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void load() {
        String token = Helper2.getApiKey(context);
        if (token == null) {
            return;
        }
        String answer = HttpUtil.getJsonResponse(PROFILE_URL + token);
        if (answer == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (!json.optBoolean("status", false)) {
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // Both keys are written in one edit. A missing user_id is stored as "", and a missing
            // email removes any stored email, because putString with null acts as a remove.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("user_id", data.optString("user_id", ""))
                    .putString("email", data.optString("email", null))
                    .apply();
        } catch (Exception e) {
            Logger.logError("com.android.viewerlib.cache.ProfileLoader", "load :: " + e.getMessage());
        }
    }

    public static void reset() {
        prefs().edit().clear().apply();
    }

    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    private static SharedPreferences prefs() {
        return ViewerSettings.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
