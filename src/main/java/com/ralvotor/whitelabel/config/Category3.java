package com.ralvotor.whitelabel.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a gallery post: its URL and caption. Stored in Realm as a CategoryPair, whose id
 * holds the image URL and whose name holds the caption. The parcel carries imageUrl, caption.
 */
public class Category3 implements Parcelable {

	private String imageUrl;
	private String caption;

	public Category3() {
	}

	public Category3(String imageUrl, String caption) {
		this.imageUrl = imageUrl;
		this.caption = caption;
	}

	/**
	 * The read order must match writeToParcel exactly: imageUrl, caption.
	 */
	public Category3(Parcel in) {
		imageUrl = in.readString();
		caption = in.readString();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * The id of the stored pair is the image URL.
	 */
	public String getCategoryId() {
		return imageUrl;
	}

	/**
	 * The name of the stored pair is the caption.
	 */
	public String getCategoryName() {
		return caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(imageUrl);
		out.writeString(caption);
	}

	public static final Parcelable.Creator<Category3> CREATOR = new Parcelable.Creator<Category3>() {
		public Category3 createFromParcel(Parcel in) {
			return new Category3(in);
		}

		public Category3[] newArray(int size) {
			return new Category3[size];
		}
	};
}
