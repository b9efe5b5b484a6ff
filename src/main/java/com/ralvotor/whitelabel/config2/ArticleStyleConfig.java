/*
 * Builds an article screen's text and layout style from one JSON object. Each setting is read in
 * its own try block, so a missing or wrongly typed key only falls back that one field. Title,
 * description, byline and date settings sit in the nested objects "t", "desc", "by" and "date",
 * each with size "fs", weight "f" and color "fc"; the other settings are top-level keys. A null
 * JSON returns at once, which leaves every field at its Java default (zero, false or null) rather
 * than at the fallbacks below.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.CommentConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ArticleStyleConfig {

    /**
     * Sizes and weights are read with getInt and stored as floats.
     */
    public float titleSize, descSize, bylineSize;
    public float titleFontWeight, descFontWeight, bylineFontWeight;
    public String dateFormat;
    public boolean dateEnabled;
    public String titleColor;
    public String descColor;
    public String bylineColor;
    public String dateColor;
    public String linkColor;
    public String bgColor; 
    public boolean shareBottom;
    public boolean commentsEnabled;
    public CommentConfig commentConfig;
    public boolean bodyHtml;
    public boolean atdEnabled;
    public boolean thumbImage;
    public boolean videoDesc;
    public boolean openLinkInWebBrowser;
    public int adSwipeCount;
    public boolean taboola;
    public boolean moreStory;
    public String type;
    public boolean tagsEnabled;
    public boolean entityEnabled;
    public boolean randomGallery;
    public boolean readMoreEnabled;
    public boolean bylineEnabled = false;
    public boolean thumbClick;
    public String imageRatio;
    
    public ArticleStyleConfig(Context context, JSONObject articleJson) {
        if (articleJson == null) return;

        try {
            // A missing "t" object or "fs" key throws here and falls back to 17. The description
            // size falls back to 15 and the byline size to 17.
            titleSize = articleJson.getJSONObject("t").getInt("fs");
        } catch (Exception ex) {
            titleSize = 17f;
        }

        try {
            descSize = articleJson.getJSONObject("desc").getInt("fs");
        } catch (Exception ex) {
            descSize = 15f;
        }

        try {
            bylineSize = articleJson.getJSONObject("by").getInt("fs");
        } catch (Exception ex) {
            bylineSize = 17f;
        }

        try {
            // The byline is shown according to the "s" flag inside "by". Without a "by" object,
            // getJSONObject throws and the byline stays off.
            bylineEnabled = Helper.getFlagFromJson(articleJson.getJSONObject("by"), "s");
        } catch (Exception e) {
            bylineEnabled = false;
        }

        try {
            // The weight fallbacks reuse the size numbers: 17 for the title, 15 for the
            // description and 17 for the byline.
            titleFontWeight = articleJson.getJSONObject("t").getInt("f");
        } catch (Exception ex) {
            titleFontWeight = 17f;
        }

        // Reads the "f" weight key.
        try {
            descFontWeight = articleJson.getJSONObject("desc").getInt("f");
        } catch (Exception ex) {
            descFontWeight = 15f;
        }

        // Reads the "f" weight key.
        try {
            bylineFontWeight = articleJson.getJSONObject("by").getInt("f");
        } catch (Exception ex) {
            bylineFontWeight = 17f;
        }


        try {
            // The date pattern is stored as given, and this code does not check that it is a valid
            // pattern.
            dateFormat = articleJson.getJSONObject("date").getString("format");
        } catch (Exception ex) {
            dateFormat = "dd MMM yyyy";
        }
        
        try {
            dateEnabled = Helper.getFlagFromJson(articleJson.getJSONObject("date"), "s");
        } catch (Exception e) {
            dateEnabled = false;
        }

        try {
            titleColor = articleJson.getJSONObject("t").getString("fc");
        } catch (Exception ex) {
            titleColor = "#000000";
        }

        try {
            descColor = articleJson.getJSONObject("desc").getString("fc");
        } catch (Exception ex) {
            descColor = "#2f2f2f";
        }

        try {
            // linkColor, and bgColor below from "bgcolor", are top-level keys, unlike the
            // per-element "fc" colors.
            linkColor = articleJson.getString("linkColor");
        } catch (Exception ex) {
            linkColor = "#0000dd";
        }

        try {
            bylineColor = articleJson.getJSONObject("by").getString("fc");
        } catch (Exception ex) {
            bylineColor = "#d3d3d3";
        }
        
        try {
            dateColor = articleJson.getJSONObject("date").getString("fc");
        } catch (Exception ex) {
            dateColor = "#d3d3d3";
        }
        
        try {
            shareBottom = articleJson.getBoolean("shareBottom");
        } catch (Exception ex) {
            shareBottom = false;
        }

        try {
            bgColor = articleJson.getString("bgcolor");
        } catch (Exception ex) {
            bgColor = "#ffffff";
        }


        try {
            commentsEnabled = articleJson.getBoolean("commentsEnabled");
        } catch (Exception ex) {
            commentsEnabled = false;
        }

        // commentConfig stays null when comments are off. When comments are on, a missing or
        // unreadable "commentConfig" object falls back to the no-argument CommentConfig, so
        // enabled comments come with a non-null config.
        if (commentsEnabled) {
            try {
                commentConfig = new CommentConfig(articleJson.getJSONObject("commentConfig"));
            } catch (Exception ex) {
                commentConfig = new CommentConfig();
            }
        }


        try {
            bodyHtml = articleJson.getBoolean("bodyHtml");
        } catch (Exception ex) {
            bodyHtml = false;
        }

        try {
            atdEnabled = articleJson.getBoolean("is_atd");
        } catch (Exception ex) {
            atdEnabled = false;
        }

        try {
            // thumbImage, videoDesc and thumbClick fall back to true when their key is missing.
            // Every other boolean here falls back to false.
            thumbImage = articleJson.getBoolean("thumbImage");
        } catch (Exception ex) {
            thumbImage = true;
        }

        // optBoolean does not throw, so this read needs no try block; a missing key gives false.
        randomGallery=articleJson.optBoolean("randomGallery");
        
        try {
            videoDesc = articleJson.getBoolean("video_desc");
        } catch (Exception ex) {
            videoDesc = true;
        }

        try {
            openLinkInWebBrowser = articleJson.getBoolean("openLinkInWebBrowser");
        } catch (Exception ex) {
            openLinkInWebBrowser = false;
        }

        try {
            // The count is read as text and parsed. A missing key, or text that Integer.valueOf
            // cannot parse, gives 5.
            adSwipeCount = Integer.valueOf(articleJson.getString("adSwipeCount"));
        } catch (Exception e) {
            adSwipeCount = 5;
        }

        try {
            taboola = articleJson.getBoolean("taboola");
        } catch (Exception e) {
            taboola = false;
        }

        try {
            moreStory = articleJson.getBoolean("more_story");
        } catch (Exception e) {
            moreStory = false;
        }
 
        try {
        	tagsEnabled = articleJson.getBoolean("isTags");
        } catch (Exception e) {
        	tagsEnabled = false;
        }
        
        try {
        	entityEnabled = articleJson.getBoolean("isEntity");
        } catch (Exception e) {
        	entityEnabled = false;
        }
        
        try {
        	// The catch sets nothing, so readMoreEnabled keeps its default false if the flag read
        	// throws.
        	readMoreEnabled = Helper.getFlagFromJson(articleJson, "is_read_more");
        } catch (Exception e) {
        }

        try {
        	thumbClick = articleJson.getBoolean("thumb_click");
        }
        catch (Exception e) {
            thumbClick=true;
        }

        try {
            type = articleJson.getString("type");
        } catch (Exception ex) {
            type = "";
        }

        // optString gives an empty string when "ir" is missing, so imageRatio is not null once
        // this line runs.
        imageRatio=articleJson.optString("ir");
        
    }
}
