/*
 * Logs a received JSON object's text under the "user-agent" tag, and silently ignores any
 * exception while doing so.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.other.globals.Logger;

import org.json.JSONObject;

class UserAgentResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            Logger.info("user-agent", "" + jsonObject.toString());
        } catch (Exception e) {
            // Do nothing.
        }
    }
}
