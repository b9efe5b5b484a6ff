/*
 * Reads a banner section's display settings from a JSON object and keeps the section name passed
 * in. It takes the banner image, margins, height and image ratio from the "design" object and a
 * link url from the "value" object. Dp values are converted to pixels with Helper.dipToPixels
 * using the given Context. Each value is read in its own try block, so a missing or malformed
 * entry falls back or stays null without stopping the others.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerConfig extends Category2 {

    public String bannerImage;
    public float[] padding;
    public int height;
    public String section;
    public String url;
    public String imageRatio;

    public BannerConfig(Context context, JSONObject jsonObject, String s) {
        // Allocated before any parsing, so that the fallback branch below always has an array to
        // fill.
        padding = new float[4];
        section = s;
        try {
            bannerImage = jsonObject.getJSONObject("design").getString("banner");
        } catch (JSONException e) {

        }
        try {
            JSONObject jsonObject1 = jsonObject.optJSONObject("value");
            // optJSONObject returns null when "value" is absent, and the exception that follows is
            // caught, leaving url null.
            url = jsonObject1.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // margins are given as "left,top,right,bottom" in dp
            String paddingString = jsonObject.getJSONObject("design").getString("m");
            String[] paddingArray = paddingString.split(",");
            // Fewer than four parts, or a part that is not an integer, throws here. The catch then
            // sets all four margins to 5dp, replacing any already converted.
            padding[0] = Helper.dipToPixels(context, Integer.parseInt(paddingArray[0]));
            padding[1] = Helper.dipToPixels(context, Integer.parseInt(paddingArray[1]));
            padding[2] = Helper.dipToPixels(context, Integer.parseInt(paddingArray[2]));
            padding[3] = Helper.dipToPixels(context, Integer.parseInt(paddingArray[3]));
        } catch (Exception e) {
            padding[0] = Helper.dipToPixels(context, 5);
            padding[1] = Helper.dipToPixels(context, 5);
            padding[2] = Helper.dipToPixels(context, 5);
            padding[3] = Helper.dipToPixels(context, 5);
        }
        try {
            height = (int) Helper.dipToPixels(context, jsonObject.getJSONObject("design").getInt("h"));
        } catch (JSONException e) {
            // The 200 fallback is stored as is, in pixels, while a parsed "h" is converted from dp
            // first.
            height = 200;
        }

        try {
          imageRatio =  jsonObject.optJSONObject("design").optString("ir");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
