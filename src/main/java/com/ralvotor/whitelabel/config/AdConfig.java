/*
 * Builds ad settings from a JSON object: the ad unit string, a count, and a width and height pair
 * taken from a comma-separated size string. The getters return those values as strings.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdConfig {

    private String adUnit, width, height;

    /**
     * This starts at 4. When config is non-null, though, optInt returns 0 for a missing or
     * non-numeric "count", so 4 remains only when config is null.
     */
    public int count = 4;

    public AdConfig(JSONObject config) {
        if (config != null) {

            this.setAdUnit(config.optString("adunit"));

            try {
                count = config.optInt("count");
            } catch (Exception ex) {
                count = 4;
                ex.printStackTrace();
            }

            // size is split into index 0 for width and index 1 for height. For example, "320,50"
            // gives width "320" and height "50". A single value gives that width and height "100".
            String sizeStr = config.optString("size");
            // When size is empty or missing, width and height stay null.
            if (Helper.isNonEmpty(sizeStr)) {
                List<String> sizes;
                // split drops trailing empty strings, so "," yields an empty array. Both fallbacks
                // then apply: width becomes "320" and height "100".
                sizes = Arrays.asList( sizeStr.split(","));
                try {
                    this.setHeight(sizes.get(1));
                } catch (Exception ex) {
                    this.setHeight("100");
                }

                try {
                    this.setWidth(sizes.get(0));
                } catch (Exception ex) {
                    this.setWidth("320");
                }
            }
        }
    }

    public String getAdUnit() {
        return adUnit;
    }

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

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
