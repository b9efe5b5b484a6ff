package com.android.viewerlib.epubviewer;

import android.webkit.JavascriptInterface;

/**
 * The page script (navigation.js) reports the reading position here under the name
 * "javascript_jsinterface"; the viewer reads the last reported values. The script's calls arrive on
 * a WebView thread, hence the volatile fields.
 */
public class JsInterface {
    private final EpubViewerActivity activity;

    /** 1-based chapter the page shows; -1 until the script reports one. */
    private volatile int currentPage = -1;
    /** Scroll position in the whole book, 0 to 100. */
    private volatile double scrollPercent = 0;
    /** Scroll position inside the current chapter, 0 to 100. */
    private volatile int chapterScroll = 0;
    /** Text at the top of the page, offered as the bookmark's name. */
    private volatile String bookmarkTitle = "";
    /** Percent of the book one screen covers; a bookmark matches within this distance. */
    private volatile double bookmarkLength = 0;

    public JsInterface(EpubViewerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void set_current_page(int page) {
        currentPage = page;
    }

    @JavascriptInterface
    public void set_scroll_percent(double percent) {
        scrollPercent = percent;
    }

    @JavascriptInterface
    public void setchapterscroll(int percent) {
        chapterScroll = percent;
    }

    @JavascriptInterface
    public void set_bookmarktitle(String title) {
        bookmarkTitle = title != null ? title : "";
    }

    @JavascriptInterface
    public void setbookmarkLength(double length) {
        bookmarkLength = length;
    }

    /** The script hides the page while it lays out a chapter... */
    @JavascriptInterface
    public void showLoader() {
        activity.showLoader();
    }

    /** ...and shows it again once the chapter is ready. */
    @JavascriptInterface
    public void hideLoader() {
        activity.hideLoader();
    }

    public int get_current_page() {
        return currentPage;
    }

    public double get_scroll_percent() {
        return scrollPercent;
    }

    public int getchapterscroll() {
        return chapterScroll;
    }

    public String get_bookmarktitle() {
        return bookmarkTitle;
    }

    public double getbookmarkLength() {
        return bookmarkLength;
    }
}
