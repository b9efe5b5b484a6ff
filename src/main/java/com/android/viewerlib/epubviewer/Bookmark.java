package com.android.viewerlib.epubviewer;

import java.io.Serializable;
import java.util.Date;

/**
 * A place in an EPUB volume: the page script's scroll percent for the whole book and the length of
 * the range around it that still counts as this bookmark.
 */
public class Bookmark implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String caption;
    private double percent;
    private double length;
    private Date created;

    public Bookmark(String name, String caption, double percent, double length, Date created) {
        this.name = name;
        this.caption = caption;
        this.percent = percent;
        this.length = length;
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public double getPercent() {
        return percent;
    }

    public double getLength() {
        return length;
    }

    public Date getCreated() {
        return created;
    }
}
