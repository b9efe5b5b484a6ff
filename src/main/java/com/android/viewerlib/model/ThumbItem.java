package com.android.viewerlib.model;

/**
 * A page thumbnail to download.
 */
public class ThumbItem {
    private final String url;

    public ThumbItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
