/*
 * Plain holder for a category's title, icon and count, with a getter and setter for each.
 */
package com.ralvotor.whitelabel.FeedActivities;

public class CategoryInfo {
    String title;

    String icon;

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    int count;
}
