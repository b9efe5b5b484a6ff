/*
 * A BannerConfig subclass that also keeps the "url" string from the object's nested "value".
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

public class LinkCard extends BannerConfig {

    public String url2;

    public LinkCard(Context context, JSONObject obj, String positionWiseOrdering) {
        super(context, obj, positionWiseOrdering);

        // If "value" is absent, optJSONObject returns null and this line throws
        // NullPointerException out of the constructor; a missing "url" gives "".
        this.url2 = obj.optJSONObject("value").optString("url");
    }

}
