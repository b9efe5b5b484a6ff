/*
 * Holds comment service settings, namely a type, an API key and a host URL, read from a JSON
 * object, or empty strings from the no-argument constructor.
 */
package com.ralvotor.whitelabel.config;

import org.json.JSONObject;

public class CommentConfig {


    public String commentType;
    public String commentApiKey;
    public String hostUrl;
    public CommentConfig() {
        this.commentType = "";
        this.commentApiKey = "";
        this.hostUrl = "";
    }

    public CommentConfig(JSONObject jsonObject) {
        try {
            // All three keys must be present together: if any one is missing, the catch resets all
            // three to empty strings, including ones already read.
            this.commentType = jsonObject.getString("commentType");
            this.commentApiKey = jsonObject.getString("commentApiKey");
            this.hostUrl = jsonObject.getString("hostURL");
        } catch (Exception e) {
            this.commentType = "";
            this.commentApiKey = "";
            this.hostUrl = "";
            e.printStackTrace();
        }
    }
}
