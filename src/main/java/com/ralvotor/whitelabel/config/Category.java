/*
 * Holds a category's name and post count read from JSON, and passes the category between Android
 * components as a Parcelable.
 */
package com.ralvotor.whitelabel.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Category implements Parcelable{
	
	/**
	 * slug is never read from JSON, so it stays "" unless it is restored from a parcel.
	 */
	public String name, slug = "";
	public int postCount;
	
	public Category(JSONObject data) {
		try {
			name = data.getString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			postCount = data.getInt("post_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them. Changing one order without the
	 * other mixes up the values.
	 */
	public Category(Parcel in) {
		name = in.readString();
		postCount = in.readInt();
		slug = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt(postCount);
		out.writeString(slug);
	}
	
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

}
