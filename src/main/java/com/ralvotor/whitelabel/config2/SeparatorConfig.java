/*
 * Reads a separator line's style: the on/off "status", which is on when missing, the color "c",
 * and four margins from the "m" array, each passed through Helper.dipToPixels.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeparatorConfig {
    public Boolean enabled;
    public String color;
    public float[] margins = new float[4];

    public SeparatorConfig(Context context, JSONObject settings) {

        try {
            enabled = settings.getBoolean("status");
        } catch (Exception ex) {
            enabled = true;
        }


        try {
            color = settings.getString("c");
        } catch (Exception ex) {
            color = "#EEEEEE";
        }

        try {
            // All four margins are read in one try block, so a short array drops every value. For
            // example, with m = [8, 8], margins 0 and 1 are set, getInt(2) throws, and the catch
            // sets all four to the converted value of 5.
            JSONArray m = settings.getJSONArray("m");
            margins[0] = Helper.dipToPixels(context, m.getInt(0));
            margins[1] = Helper.dipToPixels(context, m.getInt(1));
            margins[2] = Helper.dipToPixels(context, m.getInt(2));
            margins[3] = Helper.dipToPixels(context, m.getInt(3));
        } catch (Exception ex) {
            margins[0] = Helper.dipToPixels(context, 5);
            margins[1] = Helper.dipToPixels(context, 5);
            margins[2] = Helper.dipToPixels(context, 5);
            margins[3] = Helper.dipToPixels(context, 5);
        }
    }
}
