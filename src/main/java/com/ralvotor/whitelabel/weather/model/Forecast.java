package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * One day of the "forecast" object of a weather response. The entry's key is the day's epoch time
 * in seconds, shown as the weekday in the response's timezone; the entry holds "icon",
 * "description", "temp_max" and "temp_min". Temperatures carry a degree-Celsius suffix as in
 * WeatherInfo. Parcelled in field order.
 */
public class Forecast implements Parcelable
{
    private String day, icon, description, tempMax, tempMin;

    public Forecast(JSONObject data, String key, String timezone)
    {
        try
        {
            day = Helper.formatEpochTime(Long.parseLong(key), timezone, "EEEE");
        }
        catch (Exception e)
        {
            day = key;
        }
        // A null entry leaves every other field null.
        if (data != null)
        {
            icon = data.optString("icon");
            description = data.optString("description");
            tempMax = data.optInt("temp_max") + "\u00B0C";
            tempMin = data.optInt("temp_min") + "\u00B0C";
        }
    }

    protected Forecast(Parcel in)
    {
        day = in.readString();
        icon = in.readString();
        description = in.readString();
        tempMax = in.readString();
        tempMin = in.readString();
    }

    public String getDay()
    {
        return day;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTempMax()
    {
        return tempMax;
    }

    public String getTempMin()
    {
        return tempMin;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(day);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(tempMax);
        dest.writeString(tempMin);
    }

    public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel in) {
            return new Forecast(in);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };
}
