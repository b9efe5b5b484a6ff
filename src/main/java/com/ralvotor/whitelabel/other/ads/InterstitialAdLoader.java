package com.ralvotor.whitelabel.other.ads;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;

/**
 * Loads a full-screen ad with the config's interstitial unit and shows it as soon as it has loaded
 * and the activity is still there. With finishOnClose the activity is finished once the ad is
 * closed. With no unit or no fill nothing is shown and the screen carries on.
 */
public class InterstitialAdLoader {

    private final FragmentActivity activity;
    private final boolean finishOnClose;
    private InterstitialAd interstitialAd;

    public InterstitialAdLoader(FragmentActivity activity, boolean finishOnClose) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
        load();
    }

    private void load() {
        String adUnitId;
        try {
            adUnitId = AppConfig.getInstance().appExtras.epaperAds.interstitialAdId;
        } catch (Exception e) {
            adUnitId = null;
        }
        if (activity == null || adUnitId == null || TextUtils.isEmpty(adUnitId))
            return;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!activity.isFinishing() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AnalyticsHelper.logMonetization(activity, "interstitial", activity.getLocalClassName(), "interstitial", 1);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AnalyticsHelper.logMonetization(activity, "interstitial", activity.getLocalClassName(), "interstitial", 0);
            }

            @Override
            public void onAdClosed() {
                if (finishOnClose)
                    activity.finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
