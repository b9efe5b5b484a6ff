package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the e-paper collection: a title, its editions and, for a grouped section, its
 * sub-sections. Serializable because the search screen gets the sections in an intent.
 */
public class EpaperSection implements Serializable {

    private String title;
    private ArrayList<EPaperEdition> editions = new ArrayList<>();
    private ArrayList<EpaperSection> subSections;

    public EpaperSection(JSONObject json) {
        title = json.optString("title");
        JSONArray editionArray = json.optJSONArray("editions");
        if (editionArray != null) {
            for (int i = 0; i < editionArray.length(); i++) {
                JSONObject edition = editionArray.optJSONObject(i);
                if (edition != null) {
                    editions.add(new EPaperEdition(edition));
                }
            }
        }
        // a section without sub_sections keeps null, which the home screen reads as a flat section
        JSONArray subArray = json.optJSONArray("sub_sections");
        if (subArray != null) {
            subSections = new ArrayList<>();
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject sub = subArray.optJSONObject(i);
                if (sub != null) {
                    subSections.add(new EpaperSection(sub));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<EPaperEdition> getEditions() {
        return editions;
    }

    public ArrayList<EpaperSection> getSubSections() {
        return subSections;
    }
}
