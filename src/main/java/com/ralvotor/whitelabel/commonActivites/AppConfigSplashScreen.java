package com.ralvotor.whitelabel.commonActivites;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

/**
 * The launcher. It shows the splash while the meta config is fetched from the server (the URL
 * that Helper.buildMetaUrl makes). With the new config in, the application's services are set up
 * again from it and Helper.openHomeScreen opens the feed home, the language chooser or the e-paper
 * home and finishes this screen. When the fetch fails, a config saved by an earlier start is used
 * instead; without one, or with a config that opens nothing, the server's message or a connection
 * hint is shown, and a tap on it tries again. ChooseLanguage keeps the "multiplesites" preference under this class's name.
 */
public class AppConfigSplashScreen extends Activity {

    private ProgressBar progressBar;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorText = (TextView) findViewById(R.id.errorTV);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadConfig();
            }
        });
        loadConfig();
    }

    private void loadConfig() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        final AppConfig appConfig = AppConfig.initialize(this);
        appConfig.fetchConfig(new AppConfig.StatusListener() {
            @Override
            public void onResult(boolean result) {
                if (isFinishing())
                    return;
                if (result) {
                    WhitelabelApplication app = (WhitelabelApplication) getApplication();
                    try {
                        app.initServices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Helper.openHomeScreen(AppConfigSplashScreen.this);
                } else if (Helper.isNonEmpty(Helper.getPreferenceString(AppConfigSplashScreen.this, "AppConfig", "AppConfigData"))) {
                    Helper.openHomeScreen(AppConfigSplashScreen.this);
                }
                // Still here when the fetch failed with nothing saved, or when the config turns
                // both the feed and the e-paper off.
                if (!isFinishing())
                    showError(appConfig.errorMessage);
            }
        });
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        if (message == null || TextUtils.isEmpty(message)) {
            message = Helper.isNetworkAvailable(this) ? "Something went wrong. Tap to try again."
                    : "No Internet Connection. Tap to try again.";
        }
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
