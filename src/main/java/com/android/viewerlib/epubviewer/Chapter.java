package com.android.viewerlib.epubviewer;

/**
 * One entry of the volume's table of contents: its label and its anchor in the book page (e.g.
 * "#epub_chapter_2"), which the viewer assigns to window.location.href.
 */
public class Chapter {
    public String name;
    public String fileName;

    public Chapter(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getTitle() {
        return name;
    }
}
