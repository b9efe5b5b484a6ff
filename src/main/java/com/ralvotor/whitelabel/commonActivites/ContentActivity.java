package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.webkit.WebView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.AppConstants;

/**
 * Static content page opened from settings. The "content" extra is the row's label (about us,
 * privacy policy, terms); the page shows the matching text from the app config, or loads it when
 * the config holds a link.
 */
public class ContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        String label = getIntent().getStringExtra("content");
        if (label == null)
            label = "";
        setupToolbar(label);

        AppConfig config = AppConfig.initialize(this);
        String content = "";
        if (label.equalsIgnoreCase(AppConstants.aboutUsLabel))
            content = config.appDesc;
        else if (label.equalsIgnoreCase(AppConstants.privacyPolicyLabel))
            content = config.privacyPolicy;
        else if (label.equalsIgnoreCase(AppConstants.termsLabel))
            content = config.termsCondition;
        if (content == null)
            content = "";

        WebView webView = (WebView) findViewById(R.id.web_view);
        if (content.startsWith("http://") || content.startsWith("https://"))
            webView.loadUrl(content);
        else
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
