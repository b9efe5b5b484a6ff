package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.config.Article;

import java.util.ArrayList;

// Holds posts handed to the next screen; takePosts() returns them once and clears them.
public enum PendingPosts {
    /**
     * Single shared slot, so a second setPosts before takePosts replaces the first list.
     */
    INSTANCE;   

    private ArrayList<Article> posts=null;

    public static void setPosts(ArrayList<Article> posts){
        INSTANCE.posts=posts;
    }
    public static  boolean hasPosts(){
        return INSTANCE.posts!=null;
    }
    /**
     * Returns null when nothing is pending.
     */
    public static ArrayList<Article>takePosts(){
        ArrayList<Article>pp=INSTANCE.posts;
        INSTANCE.posts=null;
        return pp;
    }
}
