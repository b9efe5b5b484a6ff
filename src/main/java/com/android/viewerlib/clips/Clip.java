/*
 * Holds one clip's fields exactly as text. Every field has a setter, but only the page number,
 * thumbnail URL, original URL and caption have getters; ClipsActivity shows or opens some of
 * these. Because the class is Serializable, a clip can travel whole inside an Intent or Bundle
 * extra.
 */
package com.android.viewerlib.clips;

import java.io.Serializable;

/**
 * A clip: a region of a volume's page cut out by a reader, as the server lists it.
 */
public class Clip implements Serializable {
    private String id;
    /**
     * x0, y0, x1 and y1 are stored as strings like every other field, with no parsing and no range
     * check.
     */
    private String x0;
    private String y0;
    private String x1;
    private String y1;
    private String pageId;
    private String volumeId;
    private String titleId;
    private String titleType;
    private String key;
    /**
     * deleted, created, isFeatured and featuredOn are kept as raw text with no parsing, and each
     * stays null until its setter runs.
     */
    private String deleted;
    private String created;
    private String isFeatured;
    private String featuredOn;
    private String pageNum;
    private String titleName;
    private String volumeName;
    private String thumbUrl;
    private String originalUrl;
    private String caption;

    public void setId(String id) {
        this.id = id;
    }

    public void setX0(String x0) {
        this.x0 = x0;
    }

    public void setY0(String y0) {
        this.y0 = y0;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setFeaturedOn(String featuredOn) {
        this.featuredOn = featuredOn;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Returned as the raw text given to setPageNum, with no conversion to a number.
     */
    public String getPageNum() {
        return pageNum;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /**
     * When the clip's row is tapped, ClipsActivity hands this URL to the gallery as its single
     * image.
     */
    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * May be null; ClipsActivity shows a null caption as empty text.
     */
    public String getCaption() {
        return caption;
    }
}
