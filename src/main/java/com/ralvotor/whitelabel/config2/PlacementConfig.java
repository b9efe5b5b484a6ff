/*
 * Reads a content placement's settings from one JSON object, each key in its own try block: the
 * "s" flag, the key "k", the page id "pid", "post_count", "design", "placement" and "mode". A
 * missing or wrongly typed value falls back to false, to an empty string, or to 4 for postCount.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class PlacementConfig {
    public boolean enabled;
    public String mode;
    public int postCount;
    public String design;
    public String key;
    public String pageId;
    public String placement;

    public PlacementConfig(JSONObject settings) {
        try {
            enabled = Helper.getFlagFromJson(settings, "s");
        } catch (Exception ex) {
            enabled = false;
        }

        try {
            key = settings.getString("k");
        } catch (Exception ex) {
            key = "";
        }

        try {
            pageId = settings.getString("pid");
        } catch (Exception ex) {
            pageId = "";
        }

        try {
            // getInt also throws for a non-numeric value, which likewise gives 4.
            postCount = settings.getInt("post_count");
        } catch (Exception ex) {
            postCount = 4;
        }

        try {
            design = settings.getString("design");
        } catch (Exception ex) {
            design = "";
        }

        try {
            placement = settings.getString("placement");
        } catch (Exception ex) {
            placement = "";
        }

        try {
            mode = settings.getString("mode");
        } catch (Exception ex) {
            mode = "";
        }
    }
}
