/*
 * Builds one card design from a settings object whose string values are keys into a shared
 * resources object. "header" picks from resources.header, "separator" from resources.separator,
 * and "fcd" and "ocd" from resources.cards. The separator is resolved before the card styles
 * because each card style gets it as its extraStyle. Any lookup that fails leaves only that part
 * null instead of failing the whole design.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class CardConfig {
    public Boolean enabled;
    public String backgroundColor;
    public String type;
    public SeparatorConfig separator;
    public CardTheme feedCardStyle;
    public CardTheme otherCardStyle;
    public HeaderSection headerStyle;

    public CardTheme relatedNewsCard;

    public CardConfig(Context context, JSONObject settings, JSONObject resources) {
        try {
            enabled = Helper.getFlagFromJson(settings, "s");
        } catch (Exception ex) {
            enabled = false;
        }

        try {
            backgroundColor = settings.getString("bg");
        } catch (Exception ex) {
            backgroundColor = "#FFFFFF";
        }

        try {
            type = settings.getString("type");
        } catch (Exception ex) {
            type = "blockList";
        }

        try {
            String key = settings.getString("header");
            headerStyle = new HeaderSection(context, resources, resources.getJSONObject("header").getJSONObject(key));
        } catch (Exception ex) {
            headerStyle = null;
        }

        try {
            String key = settings.getString("separator");
            separator = new SeparatorConfig(context, resources.getJSONObject("separator").getJSONObject(key));
        } catch (Exception ex) {
            separator = null;
        }

        try {
            // The feed card style is built only when the "fcd_s" flag is set. Otherwise
            // feedCardStyle stays null even if "fcd" names a card.
            boolean enabled = Boolean.valueOf(Helper.getFlagFromJson(settings, "fcd_s"));
            if (enabled) {
                String key = settings.getString("fcd");
                feedCardStyle = new CardTheme(context, resources.getJSONObject("cards").getJSONObject(key));
                feedCardStyle.extraStyle = separator;
            }
        } catch (Exception ex) {
            feedCardStyle = null;
        }

        try {
            String key = settings.getString("ocd");
            otherCardStyle = new CardTheme(context, resources.getJSONObject("cards").getJSONObject(key));
            // If the separator failed to load, extraStyle is set to null here.
            otherCardStyle.extraStyle = separator;
        } catch (Exception ex) {
            otherCardStyle = null;
        }

        try {
            // The related-news card is read from the fixed key "related_news", not from settings.
            // If resources has no "cards", optJSONObject returns null, the next call throws, and
            // the exception is caught here.
            relatedNewsCard = new CardTheme(context, resources.optJSONObject("cards").optJSONObject("related_news"));
        } catch (Exception ex) {
            relatedNewsCard = null;
            ex.printStackTrace();
        }
    }
}
