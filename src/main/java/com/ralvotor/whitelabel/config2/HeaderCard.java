/*
 * Passes the context, JSON and ordering string unchanged to BannerConfig and adds nothing of its
 * own.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

public class HeaderCard extends BannerConfig {

    public HeaderCard(Context context, JSONObject json, String postionWiseOrdering) {

        super(context, json, postionWiseOrdering);

    }

}
