package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One clip of a title, as the clip list answer sends it. Serializable because the clip gallery gets
 * the list in an intent.
 */
public class ClipItem implements Serializable {

    private String id, date, pageNumber, imageUrl;

    public ClipItem(JSONObject json) {
        id = json.optString("id");
        date = json.optString("created");
        pageNumber = json.optString("page_num");
        imageUrl = json.optString("thumb_url");
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
