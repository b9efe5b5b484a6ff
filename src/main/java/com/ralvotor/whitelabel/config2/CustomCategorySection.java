package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;
import com.ralvotor.whitelabel.config.Category2;

import org.json.JSONObject;

/**
 * A banner that opens one category: the category is the section's "value" (Category2 reads no
 * sub categories from it, so the category opens as one page). A missing or unreadable value leaves
 * category null.
 */
public class CustomCategorySection extends BannerConfig {
    public Category2 category;

    public CustomCategorySection(Context context, JSONObject json) {
        super(context, json, CustomCategorySection.class.getName());
        try {
            category = new Category2(json.getJSONObject("value"));
        } catch (Exception ex) {
            category = null;
        }
    }
}
