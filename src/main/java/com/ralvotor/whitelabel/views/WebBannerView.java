/*
 * Fills a banner list row from a LinkCard section. bind looks up the row's views, applies the
 * card's padding as margins, and then shows either the banner image, loaded by Picasso, or a
 * WebView loading the card's url2. Taps on the container or card open url2 through openLink, and
 * BannerWebClient sends links followed inside the WebView to WebViewActivity instead of loading
 * them in the banner. The views, items and url set by bind are read later by the click handlers
 * and BannerWebClient.
 */
package com.ralvotor.whitelabel.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.BannerConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.LinkCard;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WebBannerView {
    private Context context;
    private CardView cardView;
    ProgressBar progressBar;
    private LinkCard bannerContent;
    private WebView webView;
    private ImageView bannerImage;
    private RelativeLayout container;
    private LinearLayout parentLayout;
    private String url = "";
    private ArrayList<Category2> items;

    /**
     * Leaves context null; openLink and the Picasso load need the Context, which only the other
     * constructor sets.
     */
    public WebBannerView() {
    }

    public WebBannerView(Context context) {
        this.context = context;
    }

    /**
     * YouTube links go to an ACTION_VIEW intent so the system picks a handler; anything else,
     * including an empty url, opens in WebViewActivity with the url as the "url" extra.
     */
    private void openLink() {
        if (Helper.isYoutubeUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            this.context.startActivity(intent);
        }
    }

    /**
     * Only LinkCard items get margins; padding entries 0 to 3 are passed as left, top, right and
     * bottom, so at least four are needed. The container's parent must use LinearLayout params and
     * the card's parent RelativeLayout params, or these casts throw ClassCastException.
     */
    private void applyMargins(int position) {
        Category2 category2 = items.get(position);
        BannerConfig bannerConfig = null;
        if (category2 instanceof LinkCard) {
            bannerConfig = (BannerConfig) category2;
        }
        if (bannerConfig == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins((int) bannerConfig.padding[0], (int) bannerConfig.padding[1], (int) bannerConfig.padding[2], (int) bannerConfig.padding[3]);

        int minHeight = 0;
        // View.getMinimumHeight exists only from API 16, so older devices keep 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            minHeight = container.getMinimumHeight();
        }

        if (bannerConfig.height > minHeight) {
            int height = bannerConfig.height;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams1.setMargins((int) bannerConfig.padding[0], (int) bannerConfig.padding[1], (int) bannerConfig.padding[2], (int) bannerConfig.padding[3]);
    }

    /**
     * All six ids must exist in the row layout; a missing one leaves its field null, and a later
     * call on it throws.
     */
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (WebView) view.findViewById(R.id.web_view);
        bannerImage = (ImageView) view.findViewById(R.id.bannerIV);
        container = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        parentLayout = (LinearLayout) view.findViewById(R.id.parentLL);
        cardView = (CardView) view.findViewById(R.id.card_view);
    }

    /**
     * position indexes category2List, which is kept in items for applyMargins; the views are
     * looked up first because every later step uses them.
     */
    public void bind(View view, int position, ArrayList<Category2> category2List) {
        bindViews(view);
        items = category2List;
        applyMargins(position);

        progressBar.setVisibility(View.VISIBLE);
        // The cache is bypassed and JavaScript is enabled, so each bind loads the page afresh.
        webView.setWebViewClient(new BannerWebClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Swallow move events so the banner content does not scroll.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // bannerContent and url are cleared first, so a reused instance holds only the current
        // item's values.
        Category2 section = items.get(position);
        bannerContent = null;
        url = "";
        if (section instanceof LinkCard) {
            bannerContent = (LinkCard) section;
        }
        if (bannerContent != null) {

            // url2 is the click target whether the image or the web view ends up shown.
            if (bannerContent.url2 != null && !TextUtils.isEmpty(bannerContent.url2))
                url = bannerContent.url2;

            // A non-empty, valid image URL takes priority: the image is shown and both the WebView
            // and the card are hidden.
            if (bannerContent.bannerImage != null && !TextUtils.isEmpty(bannerContent.bannerImage) && URLUtil.isValidUrl(bannerContent.bannerImage)) {
                bannerImage.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                Picasso.with(context).load(bannerContent.bannerImage).into(bannerImage);
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // With neither a usable image nor url2, the whole row layout is hidden.
                if (bannerContent.url2 != null && !TextUtils.isEmpty(bannerContent.url2))
                    webView.loadUrl(bannerContent.url2);
                else parentLayout.setVisibility(View.GONE);
            }
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink();
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink();
            }
        });
    }

    /**
     * Hides the progress bar when loading ends or fails, and keeps the banner from navigating
     * away.
     */
    private class BannerWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * This overload is invoked only on API 23 and later; on older versions the bar is hidden
         * through onPageFinished.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Returning true stops the banner WebView from loading the link; the new URL opens in
         * WebViewActivity instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            return true;
        }
    }
}
