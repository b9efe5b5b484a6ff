/*
 * Reads the CMS feature switches and linked objects into one object that adds fields to the
 * inherited player and toolbar flags. All the logic is in the constructor, which reads each key in
 * its own try block. On any exception the six flags end false and the three nested objects end
 * null. A Context is needed only for the alert message.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.PushMessage;
import com.ralvotor.whitelabel.config.model.CmsFeatures;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * The settings' "cms_features" object: player and toolbar switches (CmsFeatures), the widget, the
 * dimming of read stories, pinned-post actions, the branding line, the video source link, the
 * popular-news alarm text and the projects (sites) chooser. Each field falls back on its own.
 */
public class CmsFeaturesConfig extends CmsFeatures {
    public boolean widgetEnabled;
    public boolean dimReadEnabled;
    public boolean showPostActions;
    public boolean showBranding;
    public LinkConfig videoSource;
    public PushMessage popularAlert;
    public ProjectsConfig projectsConfig;

    /**
     * With a null json, the three getJSONObject calls throw and are caught, so videoSource,
     * popularAlert and projectsConfig stay null.
     */
    public CmsFeaturesConfig(Context context, JSONObject json) {
        try {
            // playerEnabled and toolbarEnabled are the inherited CmsFeatures fields, so code
            // holding this object as a CmsFeatures sees the values set here.
            playerEnabled = Helper.getFlagFromJson(json, "player");
        } catch (Exception ex) {
            playerEnabled = false;
        }
        try {
            toolbarEnabled = Helper.getFlagFromJson(json, "toolbar");
        } catch (Exception ex) {
            toolbarEnabled = false;
        }
        try {
            widgetEnabled = Helper.getFlagFromJson(json, "widget");
        } catch (Exception ex) {
            widgetEnabled = false;
        }
        try {
            dimReadEnabled = Helper.getFlagFromJson(json, "dim_read");
        } catch (Exception ex) {
            dimReadEnabled = false;
        }
        try {
            showPostActions = Helper.getFlagFromJson(json, "post_actions");
        } catch (Exception ex) {
            showPostActions = false;
        }
        try {
            showBranding = Helper.getFlagFromJson(json, "branding");
        } catch (Exception ex) {
            showBranding = false;
        }
        try {
            // getJSONObject throws when the key is missing or not an object, so each nested config
            // is either built from a real object or left null, and readers must check for null.
            videoSource = new LinkConfig(json.getJSONObject("video_source"));
        } catch (Exception ex) {
            videoSource = null;
        }
        try {
            // The Context is used only here, passed on to PushMessage.
            popularAlert = new PushMessage(context, json.getJSONObject("popular_alert"));
        } catch (Exception ex) {
            popularAlert = null;
        }
        try {
            projectsConfig = new ProjectsConfig(json.getJSONObject("projects"));
        } catch (Exception ex) {
            projectsConfig = null;
        }
    }
}
