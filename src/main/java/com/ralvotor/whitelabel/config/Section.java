/*
 * Holds one displayable entry's title, subtitle, icon and color strings, its position, a count and
 * a Category2 image, with plain accessors. subtitle does double duty: getType returns it, so
 * setting the subtitle also sets the type callers see.
 */
package com.ralvotor.whitelabel.config;

public class Section {
    public String title;
    public String subtitle;
    public String icon;
    public String color;
    public int position;
    public int count;
    public Category2 image;

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImage(Category2 image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Also changes what getType returns.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    /**
     * The action's key ("k" of a toolbar action, kept in subtitle), e.g. "category" or "search".
     */
    public String getType() {
        return subtitle;
    }

    public Category2 getImage() {
        return image;
    }
}
