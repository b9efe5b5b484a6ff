package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home section of e-paper collections: its "value" gives the title, the header image and the
 * e-paper ids that count as subscribed until the user picks others ("subscribed_ids"); its
 * "design" gives margins ("m", four comma-separated dip values) and the minimum height ("h", dip).
 */
public class EpaperCategoriesSection extends Category2 {
    public String imageUrl;
    public ArrayList<String> subscribedIds = new ArrayList<>();
    public float[] margins = new float[4];
    public int minHeight;

    public EpaperCategoriesSection(Context context, JSONObject json) {
        super();
        JSONObject value = json.optJSONObject("value");
        JSONObject design = json.optJSONObject("design");
        try {
            this.name = value.getString("title");
        } catch (Exception ex) {
            this.name = "";
        }
        try {
            imageUrl = value.getString("image");
        } catch (Exception ex) {
            imageUrl = "";
        }
        try {
            JSONArray ids = value.getJSONArray("subscribed_ids");
            for (int i = 0; i < ids.length(); i++) {
                subscribedIds.add(ids.getString(i));
            }
        } catch (Exception ex) {
            subscribedIds = new ArrayList<>();
        }
        CustomDoubleSection.readMargins(context, design, margins);
        minHeight = CustomDoubleSection.readHeight(context, design, 0);
    }
}
