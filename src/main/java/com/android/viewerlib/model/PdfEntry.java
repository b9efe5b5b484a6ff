package com.android.viewerlib.model;

/**
 * One page of a volume's pages list: its number, the key that opens the page's PDF, its page type
 * and the page key that names its plugins on the server.
 */
public class PdfEntry {
    private String key;
    private String pageType;
    private int page;
    private String pageKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }
}
