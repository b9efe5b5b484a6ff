/*
 * Sets up the toolbar, reads the extras, then configures the WebView. Link loads, the page title
 * and back presses all stay inside the WebView. The WebView is paused, resumed and destroyed
 * alongside the activity.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * In-app browser. Loads the "url" extra in a WebView under the app's toolbar; the "header" extra,
 * when given, is the title, else the page's own title. Links open inside, back goes back through
 * the visited pages first. A start from a notification (its extras carry "flag") is logged as a
 * notification tap.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null. It also gives BaseActivity an action bar to tint the home indicator on in
        // onPostCreate.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A failure while applying the background is only logged, so the page still opens.
        try {
            Helper.applyActionBarBackground(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without extras, url and header stay null and no notification tap is handled.
        Bundle extras = getIntent().getExtras();
        String url = null;
        if (extras != null) {
            url = extras.getString("url");
            header = extras.getString("header");
            Helper.handleNotificationTap(this, extras);
        }
        // An empty title stands in until the page reports its own.
        getSupportActionBar().setTitle(header != null ? header : "");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty header extra always wins. The page title is used only when header is
                // null or empty, so a header of "" still shows the page's title.
                if ((header == null || TextUtils.isEmpty(header)) && title != null)
                    getSupportActionBar().setTitle(title);
            }
        });

        // With no URL no page ever starts or finishes, so the progress bar is hidden here.
        if (url != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause, and resumed after it.
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
