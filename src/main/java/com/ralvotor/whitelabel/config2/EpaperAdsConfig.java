/*
 * Holds the e-paper ad unit ids, each read in its own try block, so a missing key or a null json
 * gives an empty string instead of null.
 */
package com.ralvotor.whitelabel.config2;

import org.json.JSONObject;

/**
 * The e-paper viewer's ad units, from settings.ads.epaper: "banner" and "interstitial".
 */
public class EpaperAdsConfig {
    public String bannerAdId;
    public String interstitialAdId;

    public EpaperAdsConfig(JSONObject json) {
        try {
            bannerAdId = json.getString("banner");
        } catch (Exception ex) {
            bannerAdId = "";
        }
        try {
            interstitialAdId = json.getString("interstitial");
        } catch (Exception ex) {
            interstitialAdId = "";
        }
    }
}
