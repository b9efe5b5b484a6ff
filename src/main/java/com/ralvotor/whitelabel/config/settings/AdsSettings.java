package com.ralvotor.whitelabel.config.settings;

import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.config2.PageAdsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * The ad units of the settings' "ads" object: the master switch "s", the listing banner
 * ("listing", its count is the gap between banners), the page top and bottom ads ("pa"), and the
 * native units for briefs, listings and banners. A missing object leaves ads off and each unit
 * null.
 */
public class AdsSettings {
    private boolean adsEnabled;
    private AdConfig adConfig;
    public PageAdsConfig pageAds;
    public AdConfig2 nativeBrief;
    public AdConfig2 nativeListing;
    public AdConfig2 bannerAd;

    public AdsSettings(JSONObject adsJson) {
        try {
            adsEnabled = Helper.getFlagFromJson(adsJson, "s");
        } catch (Exception ex) {
            adsEnabled = false;
        }
        try {
            adConfig = new AdConfig(adsJson.getJSONObject("listing"));
        } catch (Exception ex) {
            adConfig = null;
        }
        try {
            // Without a "pa" object there is no page-ads config at all.
            adsJson.getJSONObject("pa");
            pageAds = new PageAdsConfig(adsJson);
        } catch (Exception ex) {
            pageAds = null;
        }
        try {
            nativeBrief = new AdConfig2(adsJson.getJSONObject("native_brief"));
        } catch (Exception ex) {
            nativeBrief = null;
        }
        try {
            nativeListing = new AdConfig2(adsJson.getJSONObject("native_listing"));
        } catch (Exception ex) {
            nativeListing = null;
        }
        try {
            bannerAd = new AdConfig2(adsJson.getJSONObject("native_banner"));
        } catch (Exception ex) {
            bannerAd = null;
        }
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public PageAdsConfig getPageAdsConfig() {
        return pageAds;
    }
}
