/*
 * Each object is built from one entry of the server's list response and then passed between
 * screens as a Parcelable. The signs array is flattened to text, so the parcel carries only four
 * strings, and HoroscopeParticularSign parses it back. Missing keys become empty strings through
 * optString, and a missing or non-array "signs" becomes "[]".
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One horoscope reading period from the server (e.g. today's), with the readings of all signs
 * for it kept as their JSON array text.
 */
public class HoroscopeData implements Parcelable {

    public String title, period, imageUrl, signs;

    public HoroscopeData(JSONObject json) {
        title = json.optString("title");
        period = json.optString("period");
        imageUrl = json.optString("image");
        JSONArray signArray = json.optJSONArray("signs");
        signs = signArray != null ? signArray.toString() : "[]";
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: title, period, imageUrl,
     * signs.
     */
    protected HoroscopeData(Parcel in) {
        title = in.readString();
        period = in.readString();
        imageUrl = in.readString();
        signs = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(period);
        dest.writeString(imageUrl);
        dest.writeString(signs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HoroscopeData> CREATOR = new Creator<HoroscopeData>() {
        @Override
        public HoroscopeData createFromParcel(Parcel in) {
            return new HoroscopeData(in);
        }

        @Override
        public HoroscopeData[] newArray(int size) {
            return new HoroscopeData[size];
        }
    };
}
