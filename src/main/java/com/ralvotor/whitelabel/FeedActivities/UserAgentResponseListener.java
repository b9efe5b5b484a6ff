/*
 * Logs a received JSON object's text under the "user-agent" tag, and silently ignores any
 * exception while doing so.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.other.globals.Logger;

import org.json.JSONObject;

class UserAgentResponseListener implements com.android.a.p.b_2<JSONObject> {

    @Override
    public void a(JSONObject jsonObject) {
        try {
            Logger.info("user-agent", "" + jsonObject.toString());
        } catch (Exception e) {
            // Do nothing.
        }
    }
}
