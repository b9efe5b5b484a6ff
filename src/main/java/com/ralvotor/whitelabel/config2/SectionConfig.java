/*
 * Links one section's category id to a card design. The section's "design" value names an entry in
 * the shared designs object, and that entry is built into a CardConfig using the shared resources.
 * The category id is set first, so it is kept even when the design lookup then fails.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class SectionConfig {
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    String categoryId;
    public CardConfig design;

    public SectionConfig(Context context, JSONObject sectionJson, JSONObject designsJson, JSONObject resources) {
        if (sectionJson == null) return;
        try {
            setCategoryId(sectionJson.optString("category_id"));

            String designKey = sectionJson.optString("design");
            JSONObject designJson = null;

            // design stays null when the key is empty or names no entry. A null designsJson
            // throws, and the exception is caught below.
            if (designKey != null && !TextUtils.isEmpty(designKey))
                designJson = designsJson.optJSONObject(designKey);

            if (designJson != null) {
                design = new CardConfig(context, designJson, resources);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
