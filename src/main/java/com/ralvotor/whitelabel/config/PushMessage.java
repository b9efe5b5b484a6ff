/*
 * Holds the title, message, post id and expiry time read from a push message's JSON payload. Each
 * field comes from optString, so a missing key yields an empty string, while a null payload leaves
 * all four fields null.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

public class PushMessage {
    String title, message, postId, expireTime;

    public PushMessage(Context context, JSONObject json) {
        if (json != null) {
            try {
                setTitle(json.optString("title"));
                // expire_time is kept as the raw string, with no parsing or checking done here.
                setExpireTime(json.optString("expire_time"));
                setMessage(json.optString("message"));
                setPostId(json.optString("post_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getMessage(){
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostId() {
        return postId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpireTime() {
        return expireTime;
    }


    public void setPostId(String post_id) {
        this.postId = post_id;
    }

    public void setExpireTime(String expire_time) {
        this.expireTime = expire_time;
    }
}
