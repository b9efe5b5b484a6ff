/*
 * Builds one titled home-screen row from a section's JSON. The constructor puts the title into the
 * inherited name, converts the row height, resolves the title style from the shared resources,
 * then builds each item. Height and margins are parsed by CustomDoubleSection's static helpers, so
 * this row shares their 100dp and 5dp defaults. getTitle returns the name set here.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A titled row of image links ("value.title", "value.items"). The row height is "design.h" in dip
 * (stored in pixels); the title style is the header named by "design.header" in
 * resources.header ("fs" size, "fc" colour). Each item has an image, a type (weblink, livetv,
 * custom_cat, ...), a url, a size "width,height", margins "m" and, for custom_cat, the category
 * to open.
 */
public class CustomMiscSection extends Category2 {
    public int height;
    public MiscHeaderStyle headerStyle;
    public ArrayList<MiscItem> items = new ArrayList<>();

    public CustomMiscSection(Context context, JSONObject json, JSONObject resources) {
        super();
        // optJSONObject gives null for a missing value; the title read and the items loop then
        // throw and are caught, giving an empty title and no items.
        JSONObject value = json.optJSONObject("value");
        JSONObject design = json.optJSONObject("design");
        try {
            this.name = value.getString("title");
        } catch (Exception ex) {
            this.name = "";
        }
        // readHeight catches every exception, including a null design, so a missing "h" gives
        // 100dp converted to pixels.
        height = CustomDoubleSection.readHeight(context, design, 100);
        try {
            String key = design.getString("header");
            // A missing design, header key or resources entry leaves headerStyle null; a found
            // header lacking "fs" or "fc" still gets 16 and black.
            headerStyle = new MiscHeaderStyle(resources.getJSONObject("header").getJSONObject(key));
        } catch (Exception ex) {
            headerStyle = null;
        }
        try {
            JSONArray array = value.getJSONArray("items");
            // A malformed item throws out of the loop, so the items before it are kept and the
            // rest are dropped.
            for (int i = 0; i < array.length(); i++) {
                items.add(new MiscItem(context, array.getJSONObject(i)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getTitle() {
        return name;
    }

    public static class MiscHeaderStyle {
        public float textSize;
        public String textColor;

        public MiscHeaderStyle(JSONObject header) {
            try {
                textSize = header.getInt("fs");
            } catch (Exception ex) {
                textSize = 16;
            }
            try {
                textColor = header.getString("fc");
            } catch (Exception ex) {
                textColor = "#000000";
            }
        }
    }

    public static class MiscItem {
        private String imageUrl;
        private String type;
        private String url;
        public String size;
        public float[] margins = new float[4];
        public Category2 customCategory;

        public MiscItem(Context context, JSONObject item) {
            imageUrl = item.optString("image");
            type = item.optString("type");
            url = item.optString("url");
            size = item.optString("size");
            // Margins come from the item itself, not the section design; for "m" = "4,8", index 2
            // throws and the catch resets all four to 5dp.
            CustomDoubleSection.readMargins(context, item, margins);
            try {
                // Only items with a "category" object get customCategory, whatever their type; the
                // rest keep null.
                customCategory = new Category2(item.getJSONObject("category"));
            } catch (Exception ex) {
                customCategory = null;
            }
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
