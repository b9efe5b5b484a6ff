/*
 * A BannerConfig for live TV sections. It passes its own class name as the type and also keeps the
 * section's value.url in url3.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvSection extends BannerConfig {
    public String url3;

    public LiveTvSection(Context context, JSONObject json) {
        super(context, json, LiveTvSection.class.getName());

        try {
            this.url3 = json.getJSONObject("value").getString("url");
        } catch (JSONException e) {
            // url stays unset when the section has no value url
        }
    }
}
