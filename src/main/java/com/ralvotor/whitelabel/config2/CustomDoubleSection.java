package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two images side by side (e.g. e-paper and live TV), from the section's "value.items". Each item
 * has an image, a type and a link; its margins ("m", four comma-separated dip values) and height
 * ("h", dip) come from the section's "design".
 */
public class CustomDoubleSection extends Category2 {
    public ArrayList<CustomDoubleItem> items = new ArrayList<>();

    public CustomDoubleSection(Context context, JSONObject json, String sectionType) {
        super();
        this.type = sectionType;
        JSONObject design = json.optJSONObject("design");
        try {
            JSONArray array = json.getJSONObject("value").getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                items.add(new CustomDoubleItem(context, array.getJSONObject(i), design));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class CustomDoubleItem {
        private String imageUrl;
        private String type;
        private String link;
        public float[] margins = new float[4];
        public int height;

        public CustomDoubleItem(Context context, JSONObject item, JSONObject design) {
            imageUrl = item.optString("image");
            type = item.optString("type");
            link = item.optString("link");
            readMargins(context, design, margins);
            height = readHeight(context, design, 100);
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Reads "m", four comma-separated dip values, into margins in pixels; 5dp each where it is
     * missing or malformed.
     */
    static void readMargins(Context context, JSONObject design, float[] margins) {
        try {
            String[] m = design.getString("m").split(",");
            for (int i = 0; i < 4; i++) margins[i] = Helper.dipToPixels(context, Integer.parseInt(m[i]));
        } catch (Exception ex) {
            for (int i = 0; i < 4; i++) margins[i] = Helper.dipToPixels(context, 5);
        }
    }

    /**
     * Reads "h", in dip, as pixels; fallbackDip where it is missing.
     */
    static int readHeight(Context context, JSONObject design, int fallbackDip) {
        try {
            return (int) Helper.dipToPixels(context, design.getInt("h"));
        } catch (Exception ex) {
            return (int) Helper.dipToPixels(context, fallbackDip);
        }
    }
}
