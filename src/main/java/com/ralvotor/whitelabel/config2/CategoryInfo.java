/*
 * Reads a category header's enabled flag, header name, id and name from JSON and exposes them
 * through getters; getEnabled overrides the one inherited from TwinAppConfig.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.model.TwinAppConfig;

import org.json.JSONObject;

public class CategoryInfo extends TwinAppConfig {

    private boolean enabled;
    private String headerName = "";
    private String categoryName = "";
    private String categoryId = "";

    public CategoryInfo(Context context, JSONObject json, JSONObject action) {

        if (json != null) {

            // Only an integer "s" of exactly 1 enables the header, and a missing "s" gives 0. With
            // a null json, enabled stays false and the three strings stay "".
            this.enabled = (json.optInt("s") == 1) ? true : false;

            this.headerName = json.optString("hname");
            this.categoryId = json.optString("cid");
            this.categoryName = json.optString("cname");
        }
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public boolean getEnabled() {
        return enabled;
    }
}
