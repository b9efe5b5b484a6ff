package com.ralvotor.whitelabel.widget.JsonParser;

/**
 * One headline of the widget: post id, thumbnail URL and title, as PostParser reads them.
 */
public class Post {
    private String postId;
    private String imageUrl;
    public String title;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
