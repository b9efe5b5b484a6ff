package com.ralvotor.whitelabel.config.model;

import com.ralvotor.whitelabel.config2.LinkConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Notification settings read from the settings' "notification" object: the notification hub,
 * the big picture and inbox styles, and the live TV link that a "livetv_promotion" push opens.
 * A missing object leaves every switch off.
 */
public class AppSettings {
    public boolean notificationHubEnabled;
    public boolean bigPictureEnabled;
    public boolean inboxStyleEnabled;
    public LinkConfig liveTv;

    public AppSettings(JSONObject json) {
        try {
            notificationHubEnabled = Helper.getFlagFromJson(json, "hub");
        } catch (Exception ex) {
            notificationHubEnabled = false;
        }
        try {
            bigPictureEnabled = Helper.getFlagFromJson(json, "big_picture");
        } catch (Exception ex) {
            bigPictureEnabled = false;
        }
        try {
            inboxStyleEnabled = Helper.getFlagFromJson(json, "inbox");
        } catch (Exception ex) {
            inboxStyleEnabled = false;
        }
        try {
            liveTv = new LinkConfig(json.getJSONObject("livetv"));
        } catch (Exception ex) {
            liveTv = null;
        }
    }
}
