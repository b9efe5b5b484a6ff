package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Feed ads from settings.ads.feed: the pager's master switch "s" with its own ad unit "pager"
 * (AdConfig2, count = stories between pager ads), native ads ("native": "s" and "interval"),
 * banner ads ("banner": an AdConfig whose count is the interval, on when "s" is 1) and the top
 * ad of a page ("top"). Each part falls back on its own.
 */
public class PagerConfig {
    public boolean adsEnabled;
    public AdConfig2 adConfig;
    public boolean nativeAdsEnabled;
    public int nativeAdInterval;
    public boolean bannerAdsEnabled;
    public AdConfig bannerAdInterval;
    public TopAd topAd;

    public PagerConfig(Context context, JSONObject json) {
        try {
            adsEnabled = Helper.getFlagFromJson(json, "s");
        } catch (Exception ex) {
            adsEnabled = false;
        }
        try {
            adConfig = new AdConfig2(json.getJSONObject("pager"));
        } catch (Exception ex) {
            adConfig = null;
        }
        try {
            nativeAdsEnabled = Helper.getFlagFromJson(json.getJSONObject("native"), "s");
        } catch (Exception ex) {
            nativeAdsEnabled = false;
        }
        try {
            nativeAdInterval = json.getJSONObject("native").getInt("interval");
        } catch (Exception ex) {
            nativeAdInterval = 5;
        }
        try {
            bannerAdsEnabled = Helper.getFlagFromJson(json.getJSONObject("banner"), "s");
        } catch (Exception ex) {
            bannerAdsEnabled = false;
        }
        try {
            bannerAdInterval = new AdConfig(json.getJSONObject("banner"));
        } catch (Exception ex) {
            bannerAdInterval = null;
        }
        try {
            topAd = new TopAd(json.getJSONObject("top"));
        } catch (Exception ex) {
            topAd = null;
        }
    }

    /**
     * The ad above a page's first story; status holds its unit, size and on/off flag.
     */
    public static class TopAd {
        public AdConfig2 status;

        public TopAd(JSONObject json) {
            status = new AdConfig2(json);
        }
    }
}
