/*
 * Reads a page's top and bottom ad slots from the "pa" object, under the keys "t" and "b". Each
 * slot is a PageAdConfig holding an ad unit id, an enabled flag, and a width and height taken from
 * a comma-separated "size" string. Without "pa" both slots stay null. With "pa" present but "t" or
 * "b" missing, that slot still exists but is disabled and has a null ad unit and size. pageJson
 * must not be null.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PageAdsConfig {

    public PageAdConfig topAd;
    public PageAdConfig bottomAd;

    public PageAdsConfig(JSONObject pageJson) {
        JSONObject ads = pageJson.optJSONObject("pa");
        if (ads != null) {
            JSONObject top = ads.optJSONObject("t");


            JSONObject bottom = ads.optJSONObject("b");

            topAd = new PageAdConfig(top);
            bottomAd = new PageAdConfig(bottom);
        }
    }

    /**
     * This is an inner, non-static class, so each instance is tied to a PageAdsConfig instance.
     */
    public class PageAdConfig {
        private String adUnit;
        private String height;
        private String width;
        private boolean enabled;

        public PageAdConfig(JSONObject adJson) {
            if (adJson != null) {
                // optString gives an empty ad unit when "adunit" is missing.
                setAdUnit(adJson.optString("adunit"));
                boolean status = false;
                try {
                    status = Helper.getFlagFromJson(adJson, "s");
                } catch (Exception e) {
                }

                setEnabled(status);

                String size = adJson.optString("size");
                // The size is parsed the same way as for alert ads. "300,250" gives width "300"
                // and height "250". A single value sets only the width, and the height becomes
                // "100".
                if (Helper.isNonEmpty(size)) {
                    List<String> sizeList = Arrays.asList(size.split(","));
                    String height = "100";
                    try {
                        height = sizeList.get(1);
                    } catch (Exception e) {
                    }
                    setHeight(height);
                    String width = "320";
                    try {
                        width = sizeList.get(0);
                    } catch (Exception e) {
                    }
                    setWidth(width);
                }
            }
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getAdUnit() {
            return adUnit;
        }

        /**
         * getAdUnitId, getAdWidth and getAdHeight return the same fields as getAdUnit, getWidth
         * and getHeight.
         */
        public String getAdUnitId() {
            return adUnit;
        }

        public String getAdWidth() {
            return width;
        }

        public String getAdHeight() {
            return height;
        }

        public void setAdUnit(String adUnit) {
            this.adUnit = adUnit;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
