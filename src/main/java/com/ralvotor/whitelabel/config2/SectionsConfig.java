/*
 * Builds the list of sections from the "sections" array, pairing each entry with its design from
 * "cat_designs". It keeps a parallel list of category ids, so sectionIds.get(i) belongs to
 * sectionList.get(i). If "sections" is missing, the loop throws on the null array and both lists
 * stay empty, while enabled has already been read.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsConfig {
    public ArrayList<SectionConfig> sectionList = new ArrayList<SectionConfig>();
    public ArrayList<String> sectionIds = new ArrayList<String>();
    public boolean enabled;
    public JSONArray sectionsJson;

    public SectionsConfig(Context context, JSONObject sectionsJson, JSONObject resources) {
        if (sectionsJson == null) return;
        try {
            sectionList.clear();
            sectionIds.clear();

            enabled = sectionsJson.optBoolean("s");
            this.sectionsJson = sectionsJson.optJSONArray("sections");
            JSONObject designsJson = sectionsJson.optJSONObject("cat_designs");

            for (int i = 0; i < this.sectionsJson.length(); i++) {
                // A non-object entry gives null here, so its SectionConfig returns early and a
                // null id is added, which keeps the two lists aligned.
                JSONObject sectionJson = this.sectionsJson.optJSONObject(i);
                SectionConfig section = new SectionConfig(context, sectionJson, designsJson, resources);
                sectionList.add(section);

                sectionIds.add(section.getCategoryId());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
