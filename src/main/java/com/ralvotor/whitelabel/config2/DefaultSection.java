package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

/**
 * A home section shown as a banner card (epaper, live TV, popular posts and any section type the
 * app does not know); its banner, padding, height and link come from BannerConfig.
 */
public class DefaultSection extends BannerConfig {

    public DefaultSection(Context context, JSONObject json) {
        super(context, json, DefaultSection.class.getName());
    }
}
