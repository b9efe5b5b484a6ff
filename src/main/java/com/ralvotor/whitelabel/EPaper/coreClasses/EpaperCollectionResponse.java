package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The e-paper collection answer: {"status":true,"data":{"sections":[...]}}. A false status or a
 * missing sections array throws, so callers fall back to their error path.
 */
public class EpaperCollectionResponse {

    private ArrayList<EpaperSection> sections = new ArrayList<>();

    public EpaperCollectionResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!json.optBoolean("status")) {
            throw new JSONException("collection not available");
        }
        JSONArray sectionArray = json.getJSONObject("data").getJSONArray("sections");
        for (int i = 0; i < sectionArray.length(); i++) {
            sections.add(new EpaperSection(sectionArray.getJSONObject(i)));
        }
    }

    public ArrayList<EpaperSection> getSections() {
        return sections;
    }
}
