/*
 * Holds the title, subtitle, summary and link of something to share, as a Serializable bundle of
 * four strings. The fields are package-private, and url has no getter, so only code in this
 * package can read it.
 */
package com.ralvotor.whitelabel.config;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    String title;
    String subtitle;
    String summary;
    String url;

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
