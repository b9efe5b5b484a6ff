package com.android.rwconnectlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.network.AppConfig;
import com.android.rwconnectlib.network.SessionStore;

/**
 * The account library's entry point for the host app: session lookups and the login flow, whose
 * outcome goes back to the screen that asked for it.
 */
public class AppController {

    /**
     * Implemented by screens that start a login and continue once it ends.
     */
    public interface LoginCallback {
        void ensureUserDetailLoaded(Boolean success);

        void onSessionChecked(Boolean active);
    }

    private static AppController instance;
    private LoginCallback loginCallback;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public String getSessionKey(Context context) {
        return SessionStore.getSessionKey(context);
    }

    /**
     * Keeps the app's Google id, which LoginActivity uses as the server client id for Google
     * sign-in.
     */
    public void setAppId(Context context, String appId) {
        AppConfig.serverClientId = appId;
    }

    /**
     * Opens the login screen; LoginActivity reports back through onLoginFinished.
     */
    public void login(LoginCallback callback, Context context) {
        loginCallback = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the login's outcome to the screen that started it, once.
     */
    public void onLoginFinished(boolean success) {
        LoginCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.ensureUserDetailLoaded(success);
        }
    }
}
