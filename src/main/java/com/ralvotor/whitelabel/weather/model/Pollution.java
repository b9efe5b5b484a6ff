/*
 * Holds a weather response's air quality figures as three strings. They are read once from the
 * JSON object and can then be passed between Android components as a Parcelable.
 */
package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "pollution_data" object of a weather response: the air quality index "aqi", its level
 * ("level", e.g. "Moderate") and the main pollutant ("pollutant"). Parcelled in field order.
 */
public class Pollution implements Parcelable
{
    private String aqi, level, pollutant;

    /**
     * data must not be null, because there is no guard here as in Forecast, so a null object
     * throws NullPointerException. A missing key gives an empty string, not null.
     */
    public Pollution(JSONObject data)
    {
        aqi = data.optString("aqi");
        level = data.optString("level");
        pollutant = data.optString("pollutant");
    }

    /**
     * Reads in the order writeToParcel writes: aqi, level, pollutant. Changing the order on one
     * side only swaps the values on arrival.
     */
    protected Pollution(Parcel in)
    {
        aqi = in.readString();
        level = in.readString();
        pollutant = in.readString();
    }

    public String getAqi()
    {
        return aqi;
    }

    public String getLevel()
    {
        return level;
    }

    public String getPollutant()
    {
        return pollutant;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(aqi);
        dest.writeString(level);
        dest.writeString(pollutant);
    }

    public static final Creator<Pollution> CREATOR = new Creator<Pollution>() {
        @Override
        public Pollution createFromParcel(Parcel in) {
            return new Pollution(in);
        }

        @Override
        public Pollution[] newArray(int size) {
            return new Pollution[size];
        }
    };
}
