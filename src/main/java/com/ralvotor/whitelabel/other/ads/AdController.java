package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;

/**
 * Loads one banner ad into a container: either of a given size and ad unit, or a standard banner
 * with the config's banner unit when showAd is set. The ad view goes into the container only once
 * an ad has loaded; with no fill, no unit or showAd off, the container is hidden and the slot stays
 * empty. Loads and failures are logged as monetization events under the position name.
 */
public class AdController {

    private LinearLayout container;
    private Activity activity;
    private String position;

    public AdController(LinearLayout container, Activity activity, int width, int height, String position, String adUnitId) {
        init(container, activity, position);
        loadBanner(new AdSize(width, height), adUnitId);
    }

    public AdController(LinearLayout container, Boolean showAd, Activity activity, String position) {
        this(container, activity, showAd, position);
    }

    public AdController(LinearLayout container, Activity activity, Boolean showAd, String position) {
        init(container, activity, position);
        if (showAd != null && showAd) {
            loadBanner(AdSize.BANNER, configuredBannerUnit());
        } else if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    private void init(LinearLayout container, Activity activity, String position) {
        this.container = container;
        this.activity = activity;
        this.position = position;
    }

    private static String configuredBannerUnit() {
        try {
            return AppConfig.getInstance().appExtras.adSettings.bannerAd.getAdUnit();
        } catch (Exception e) {
            return null;
        }
    }

    private void loadBanner(AdSize adSize, String adUnitId) {
        if (container == null || activity == null)
            return;
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            container.setVisibility(View.GONE);
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                AnalyticsHelper.logMonetization(activity, "banner", activity.getLocalClassName(), position, 1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
                AnalyticsHelper.logMonetization(activity, "banner", activity.getLocalClassName(), position, 0);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
