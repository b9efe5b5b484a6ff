/*
 * Parses an alert ad's settings from one JSON object. It reads an "s" flag that is on only when it
 * equals 1, an "adunit" id, and a "size" string that is split on commas into width and then
 * height. All values are read in the constructor, and afterwards only height and width can be
 * changed, through their setters.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AlertAdConfig {
    private String adUnit;
    private String height;
    private String width;
    private boolean enabled;

    public AlertAdConfig(Context context, JSONObject alertJson) {
        if (alertJson != null) {
            enabled = alertJson.optInt("s") == 1;
            adUnit = alertJson.optString("adunit");
            String size = alertJson.optString("size");
            // Width comes first in the string. For example, "320,50" gives width "320" and height
            // "50". A single value such as "300" has no second part, so get(1) throws and height
            // keeps "100". An empty size leaves both null.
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

    public String getAdUnit() {
        return this.adUnit;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return this.height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return this.width;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
