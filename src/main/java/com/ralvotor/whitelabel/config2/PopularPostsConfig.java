/*
 * Reads the popular-posts settings: the on/off flag "s", the time "t", the title, the count and
 * the message. Each value is stored through its setter, with a fallback when the key is missing or
 * has the wrong type: false, "18:0", "Popular Posts", 10 and an empty message. A null JSON makes
 * each getString and getInt read throw, so those fields take their fallbacks.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class PopularPostsConfig {

    //popular posts
    private boolean enabled;
    private String time;
    private String title;
    private String message;
    private int count;

    public PopularPostsConfig(JSONObject popularPostJson) {
        try {
            setEnabled(Helper.getFlagFromJson(popularPostJson, "s"));
        } catch (Exception ex) {
            setEnabled(false);
        }

        try {
            // The time is kept as the raw string, and nothing here checks its form.
            setTime(popularPostJson.getString("t"));
        } catch (Exception ex) {
            setTime("18:0");
        }

        try {
            setTitle(popularPostJson.getString("title"));

        } catch (Exception ex) {
            setTitle("Popular Posts");
        }

        try {
            // A non-numeric "count" also makes getInt throw and gives 10.
            setCount(popularPostJson.getInt("count"));

        } catch (Exception ex) {
            setCount(10);
        }

        // A missing message leaves the message empty and keeps the title.
        try {
            setMessage(popularPostJson.getString("message"));

        } catch (Exception ex) {
            setMessage("");
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return this.count;
    }
}
