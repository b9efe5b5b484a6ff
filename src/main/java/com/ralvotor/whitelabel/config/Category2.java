/*
 * Models a content category that can also hold a list of nested Category2 posts. It can be built
 * from explicit values, from a JSON object, or from a Parcel so it can pass between Android
 * components. The explicit-value and JSON constructors each pick a random colour from a fixed
 * palette. The Parcel constructor reads fields in exactly the order writeToParcel writes them: id,
 * name, icon, type, posts, color, webpageLink, postCount.
 */
package com.ralvotor.whitelabel.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Category2 implements Parcelable {

    public String webpageLink = "";
    public int position = 0;
    public String summary = "";
    public String id, name, icon, type, color,parentId;
    public ArrayList<Category2> posts;
    public int postCount;
    /**
     * A palette of 13 colour strings, so a random index from 0 to 12 picks one.
     */
    String[] colors = {"#F44336", "#D32F2F", "#E91E63", "#9C27B0", "#7B1FA2", "#673AB7", "#512DA8", "#1976D2", "#388E3C", "#00796B", "#5D4037", "#0097A7", "#455A64"};

    public Category2() {

    }


    public Category2(String id, String name, String type, String icon, ArrayList<Category2> posts, String webpageLink) {
        this.id = id;
        this.name = name;
        this.webpageLink = webpageLink;
        this.icon = icon;
        this.posts = posts;
        this.type = type;
        // Categories built this way always report 20 posts.
        this.postCount = 20;
        int i = new Random().nextInt(colors.length);
        this.color = colors[i];

    }

    public Category2(JSONObject jsonObject) {
        try {
            try {
                // getString throws when "id" is absent, so id falls back to "category_id". If that
                // key is missing too, the outer catch sets id to "-1" and every field after it
                // stays unset, with posts left null.
                this.id = jsonObject.getString("id");

            } catch (JSONException e) {
                this.id = jsonObject.getString("category_id");
                e.printStackTrace();
            }
            this.name = jsonObject.optString("name");
            try {
                this.icon = jsonObject.optString("icon");
            } catch (Exception e) {
                this.icon = jsonObject.optString("category_icon");
                e.printStackTrace();
            }
            this.posts = new ArrayList<>();
            try {
                this.type = jsonObject.optString("type");
            } catch (Exception e) {
                this.type = jsonObject.optString("category_type");
                e.printStackTrace();
            }
            try {
                this.parentId = jsonObject.optString("p_cid");
            } catch (Exception e) {

            }
            this.webpageLink = jsonObject.optString("webpage_link");
            int i = new Random().nextInt(colors.length);
            this.color = colors[i];
            // optInt yields 0 when "post_count" is absent.
            this.postCount = jsonObject.optInt("post_count");

        } catch (Exception e) {
            this.id = "-1";
        }
    }

    public Category2(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readString();
        // Passing this class loader lets nested Category2 entries be rebuilt through CREATOR.
        posts = in.readArrayList(Category2.class.getClassLoader());
        color = in.readString();
        webpageLink = in.readString();
        postCount = in.readInt();
    }

    public static final Parcelable.Creator<Category2> CREATOR = new Parcelable.Creator<Category2>() {
        @Override
        public Category2 createFromParcel(Parcel in) {
            return new Category2(in);
        }

        @Override
        public Category2[] newArray(int size) {
            return new Category2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(type);
        // writeList writes each nested post, so every element must be a type that Parcel can
        // write.
        dest.writeList(posts);
        dest.writeString(color);
        dest.writeString(webpageLink);
        dest.writeInt(postCount);
    }
}
