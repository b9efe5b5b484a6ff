/*
 * Holds one volume's details. The fields are package-private so that VolumeParser, in the same
 * package, fills them directly; outside code only reads them.
 */
package com.android.viewerlib.model;

/**
 * A volume's details as the server's viewervolume answer gives them.
 */
public class VolumeInfo {
    int id;
    String name;
    String description;
    String thumbUrl;
    String type;
    /**
     * 0 when the answer carries no title_id.
     */
    int titleId;
    String titleName;
    String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getPrice() {
        return price;
    }
}
