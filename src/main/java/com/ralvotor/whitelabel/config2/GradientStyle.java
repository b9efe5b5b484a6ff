package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named gradient from resources.gradients: on/off "s", the colour stops "colors" (start, middle,
 * end) and the "direction" (horizontal, vertical or diagonal; empty means horizontal).
 */
public class GradientStyle {
    public boolean enabled;
    public List<String> colors = new ArrayList<>();
    public String direction;

    public GradientStyle(JSONObject json) {
        try {
            enabled = Helper.getFlagFromJson(json, "s");
        } catch (Exception ex) {
            enabled = false;
        }
        try {
            JSONArray array = json.getJSONArray("colors");
            for (int i = 0; i < array.length(); i++) {
                colors.add(array.getString(i));
            }
        } catch (Exception ex) {
            colors = new ArrayList<>();
        }
        try {
            direction = json.getString("direction");
        } catch (Exception ex) {
            direction = "";
        }
    }
}
