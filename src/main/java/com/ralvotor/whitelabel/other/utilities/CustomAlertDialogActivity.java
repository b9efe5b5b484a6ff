/*
 * Shows the string passed in the MSG extra as an alert, with an optional banner ad above two
 * buttons. onCreate inflates the layout before setupViews finds the banner container and calls
 * loadBanner, which needs that container. The view button calls finishAffinity, closing this
 * activity along with those beneath it in the task that share its affinity. Cancel closes only
 * this one.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.AlertAdConfig;
import com.ralvotor.whitelabel.config2.SettingsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

public class CustomAlertDialogActivity extends Activity {
    private LinearLayout bannerContainer;

    private AlertAdConfig adConfig;
    private SettingsConfig appConfigBundle;
    private android.app.Activity hostActivity;

    /**
     * The banner stays hidden unless alert ads are enabled in the config and a network is
     * available. The config is read from the AppConfig singleton only on first use and then kept
     * in fields.
     */
    private void loadBanner() {
        bannerContainer.setVisibility(View.GONE);

        if (bannerContainer != null) {
            if (appConfigBundle == null)
                appConfigBundle = AppConfig.getInstance().appExtras;
            if (adConfig == null)
                try {
                    adConfig = appConfigBundle.alertAds;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            if ((adConfig != null) && adConfig.isEnabled() && Helper.isNetworkAvailable(hostActivity)) {
                bannerContainer.setVisibility(View.VISIBLE);

                new com.ralvotor.whitelabel.other.ads.AdController(bannerContainer,
                        hostActivity,
                        Integer.parseInt(adConfig.getWidth()),
                        Integer.parseInt(adConfig.getHeight()),
                        "Banner-top",
                        adConfig.getAdUnit());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only below Android 8.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_custom_alert);
        hostActivity = this;
        final Activity activity = this;
        Bundle bundle = getIntent().getExtras();
        // With no extras the message stays null and the text view shows nothing.
        String valuePassed = null;
        if (bundle != null)
            valuePassed = bundle.getString("MSG");
        setupViews(activity, valuePassed);
    }

    private void setupViews(final Activity activity, String message) {
        bannerContainer = findViewById(R.id.linearLayout);
        loadBanner();
        TextView tvMessage = findViewById(R.id.tv_dialog_message);
        TextView tvViewButton = findViewById(R.id.tv_dialog_view);
        TextView tvCancelButton = findViewById(R.id.tv_dialog_cancel_two);

        tvViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishAffinity();
            }
        });

        tvCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvMessage.setText(message);
    }
}
