/*
 * Reads a link's on/off flag "s", its "url" and its "type", and each one falls back on its own. A
 * missing or unreadable value gives false for the flag and an empty string for the two text
 * fields. A null JSON makes both getString calls throw, so url and type come out empty.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class LinkConfig {
    public boolean enabled;
    public String url;
    public String type;

    public LinkConfig(JSONObject link) {
        try {
            enabled = Helper.getFlagFromJson(link, "s");
        } catch (Exception ex) {
            enabled = false;
        }

        try {
            url = link.getString("url");
        } catch (Exception ex) {
            url = "";
        }

        try {
            type = link.getString("type");
        } catch (Exception ex) {
            type = "";
        }
    }
}
