package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section header style from resources.header: title size and colour, background, height and
 * margins in dip (stored in pixels), the "view all" link and an optional named gradient from
 * resources.gradients.
 */
public class HeaderSection {
    public boolean enabled;
    public float titleFontSize;
    public String titleColor;
    public String backgroundColor;
    public float height;
    public float[] margins = new float[4];
    public ViewAll viewAll;
    public GradientStyle gradient;

    public HeaderSection(Context context, JSONObject resources, JSONObject header) {
        try {
            enabled = Helper.getFlagFromJson(header, "s");
        } catch (Exception ex) {
            enabled = false;
        }
        try {
            titleFontSize = header.getInt("fs");
        } catch (Exception ex) {
            titleFontSize = 16;
        }
        try {
            titleColor = header.getString("fc");
        } catch (Exception ex) {
            titleColor = "#000000";
        }
        try {
            backgroundColor = header.getString("bg");
        } catch (Exception ex) {
            backgroundColor = "#FFFFFF";
        }
        try {
            height = Helper.dipToPixels(context, header.getInt("h"));
        } catch (Exception ex) {
            height = Helper.dipToPixels(context, 40);
        }
        try {
            JSONArray m = header.getJSONArray("m");
            margins[0] = Helper.dipToPixels(context, m.getInt(0));
            margins[1] = Helper.dipToPixels(context, m.getInt(1));
            margins[2] = Helper.dipToPixels(context, m.getInt(2));
            margins[3] = Helper.dipToPixels(context, m.getInt(3));
        } catch (Exception ex) {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = 0;
            margins[3] = 0;
        }
        viewAll = new ViewAll(header.optJSONObject("view_all"));
        // The name in "g" is looked up under resources.gradients; a missing one leaves it null.
        try {
            String key = header.getString("g");
            gradient = new GradientStyle(resources.getJSONObject("gradients").getJSONObject(key));
        } catch (Exception ex) {
            gradient = null;
        }
    }

    /**
     * The "view all" link beside the header title: shown when "s" is 1, with label "l", size
     * "fs" and colour "fc".
     */
    public static class ViewAll {
        public boolean enabled;
        public String label;
        public float fontSize;
        public String color;

        public ViewAll(JSONObject json) {
            try {
                enabled = Helper.getFlagFromJson(json, "s");
            } catch (Exception ex) {
                enabled = false;
            }
            try {
                label = json.getString("l");
            } catch (Exception ex) {
                label = "View All";
            }
            try {
                fontSize = json.getInt("fs");
            } catch (Exception ex) {
                fontSize = 12;
            }
            try {
                color = json.getString("fc");
            } catch (Exception ex) {
                color = "#000000";
            }
        }
    }
}
