/*
 * A BannerConfig built from its section JSON and type with no added fields. Having its own class
 * lets the home config's type checks recognise horoscope sections.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

public class HoroscopeSection extends BannerConfig {
    public HoroscopeSection(Context context, JSONObject json, String type) {
        super(context, json, type);
    }
}
