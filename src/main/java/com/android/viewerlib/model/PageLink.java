package com.android.viewerlib.model;

import org.json.JSONArray;

/**
 * A plugin area on a page (link, video or gallery): its target, type, corners as given by the
 * server (in page points, from the page's top left corner) and the key of its page.
 */
public class PageLink {
    private String value;
    private String type;
    private String x0, x1, y0, y1;
    private String pageKey;
    private JSONArray images;

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setX0(String x0) {
        this.x0 = x0;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public void setY0(String y0) {
        this.y0 = y0;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getX0() {
        return x0;
    }

    public String getX1() {
        return x1;
    }

    public String getY0() {
        return y0;
    }

    public String getY1() {
        return y1;
    }

    public JSONArray getImages() {
        return images;
    }
}
