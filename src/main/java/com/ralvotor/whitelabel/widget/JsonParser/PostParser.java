/*
 * Turns a JSON string's "data" array into Post objects carrying each entry's id, thumbnail URL and
 * title.
 */
package com.ralvotor.whitelabel.widget.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostParser {
    private JSONArray dataArray;
    /**
     * An instance field, so a second parsePosts call on the same parser appends to the earlier
     * results.
     */
    ArrayList<Post> posts = new ArrayList<>();
    public  ArrayList<Post> parsePosts(String jsonResponse) {
        try
        {
            JSONObject jsonObject = new JSONObject(""+jsonResponse);
            dataArray = jsonObject.optJSONArray("data");
            // A missing "data" array or a non-object element throws inside the try; the posts
            // built up to that point are still returned.
            for (int i = 0;i < dataArray.length(); i++)
            {
                String postId = dataArray.optJSONObject(i).optString("post_id");
                String postImg = dataArray.optJSONObject(i).optString("post_thumbimage");
                String postTitle = dataArray.optJSONObject(i).optString("post_title");
                Post post = new Post();
                post.setPostId(postId);
                post.setImageUrl(postImg);
                post.setTitle(postTitle);
                posts.add(post);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return posts;
    }


}
