/*
 * A Category2 carrying no category data, whose adType and adGroup are both "nativeads" to mark it
 * as a native ad entry.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

public class NativeAdsCategory extends Category2 {

    public String adType = "nativeads";
    public String adGroup = "nativeads";
    public NativeAdsCategory(Context context) {
        super();
    }


}
