/*
 * Holds one location's current weather, built from a JSON response or restored from a Parcel. The
 * JSON constructor reads the nested "data" object and copies most values as plain strings. It adds
 * a Celsius suffix to the three temperatures, turns the sunrise and sunset epoch values into
 * 12-hour clock times, and then fills the pollution and forecast lists. The timezone is stored
 * before the time conversion and the forecast parsing because both read it back through
 * getTimezone(). writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ralvotor.whitelabel.weather.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WeatherInfo implements Parcelable
{
    /**
     * Values are kept as received strings, except temp, tempMax and tempMin, which carry a
     * degree-Celsius suffix, and sunrise and sunset, which hold formatted clock times rather than
     * epoch numbers.
     */
    public String icon,description,temp,pressure,humidity,tempMax,tempMin,windSpeed,windDegree,
            clouds,sunrise,sunset,cityName,cityPhoto,weatherProvider ,aqiProvider;
    /**
     * Filled by parseForecast with one entry per key of the "forecast" object; the initializer
     * also gives the Parcel constructor a non-null target for readTypedList.
     */
    private List<Forecast> forecasts = new ArrayList<>();
    /**
     * Receives at most one entry per JSON parse, taken from the "pollution_data" object.
     */
    private List<Pollution> pollutions=new ArrayList<>();
    public String timezone;

    public WeatherInfo()
    {

    }

    /**
     * A null argument or a missing "data" object leaves every field null and both lists empty. Any
     * exception outside the sunrise block ends parsing where it occurred, so fields set after that
     * point keep their null defaults.
     */
    public WeatherInfo(Context context,JSONObject data)
    {
        if(data!=null)
        {
            try
            {
                // All weather values sit one level down, so the outer object is swapped for its
                // "data" child.
                data = data.optJSONObject("data");
                if(data!=null)
                {
                    setCityName(data.optString("city_name"));
                    setCityPhoto(data.optString("city_photo"));
                    setClouds(data.optString("clouds"));
                    setDescription(data.optString("description"));
                    setIcon(data.optString("icon"));
                    setTemp( formatTemperature(data,"temp") );
                    setPressure(data.optString("pressure"));
                    setHumidity(data.optString("humidity"));
                    setTempMax(formatTemperature(data,"temp_max"));
                    setTempMin(formatTemperature(data,"temp_min"));
                    setWindSpeed(data.optString("wind_speed"));
                    setWindDegree(data.optString("wind_degree"));
                    // Set here, before sunrise, sunset and the forecasts, because those steps read
                    // it back through getTimezone().
                    setTimezone(data.optString("timezone"));
                    setAqiProvider(data.optString("aqi_provider"));
                    setWeatherProvider(data.optString("weather_provider"));
                    // optString gives "" for a missing key, which makes Long.parseLong throw; the
                    // catch lets pollution and forecasts still parse. Both times are set only
                    // after both parse, so one bad value leaves sunrise and sunset null.
                    try {
                        // The epoch value is rendered in the response's timezone with the pattern
                        // "hh:mm a", a 12-hour time plus an AM/PM marker such as "06:05 AM".
                        String sunriseTime = Helper.formatEpochTime(Long.parseLong(data.optString("sunrise")),getTimezone(),"hh:mm a");
                        String sunsetTime = Helper.formatEpochTime(Long.parseLong(data.optString("sunset")),getTimezone(),"hh:mm a");
                        setSunrise(sunriseTime);
                        setSunset(sunsetTime);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    parsePollutionData(data);
                    parseForecast(data,getTimezone());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * optInt coerces a numeric string and truncates fractions, and it yields 0 for a missing or
     * non-numeric key: 23.7 becomes "23°C" and a missing key becomes "0°C".
     */
    private String formatTemperature(JSONObject jsonObject, String apiname)
    {
        try
        {
            int i =  jsonObject.optInt( apiname);
            return Integer.toString(i)+ "\u00B0C";
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return jsonObject.optString(apiname)+ "\u00B0C";
        }
    }

    /**
     * Wraps the optional "pollution_data" object in a single Pollution; nothing is added when the
     * key is absent or not an object.
     */
    private void parsePollutionData(JSONObject data)
    {
        JSONObject singlePolData = data.optJSONObject("pollution_data");
        if(singlePolData!=null)
        {
            Pollution pollution = new Pollution(singlePolData);
            pollutions.add(pollution);
        }
    }

    /**
     * The second parameter receives the timezone from the constructor and is handed unchanged to
     * every Forecast, along with that entry's key.
     */
    private void parseForecast(JSONObject data,String weekDay)
    {
        data = data.optJSONObject("forecast");
        if(data!=null)
        {
            // Cleared so that parsing again does not leave earlier entries behind.
            forecasts.clear();
            Iterator keys = data.keys();
            while(keys.hasNext())
            {
                String key = (String)keys.next();
                // Any exception from one entry skips only that key; the remaining keys are still
                // parsed.
                try
                {
                    JSONObject singleForecast = data.optJSONObject(key);
                    Forecast forecast = new Forecast(singleForecast,key,weekDay);
                    forecasts.add(forecast);
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Returns the field itself as a raw List, so changes a caller makes show up in this object.
     */
    public List getForecasts()
    {
        return forecasts;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public List<Pollution> getPollutions()
    {
        return pollutions;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setTemp(String temp)
    {
        this.temp = temp;
    }

    public String getDescription()
    {
        return description;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTemp()
    {
        return temp;
    }

    /**
     * Returns the same field as getTemp().
     */
    public String getTemperature()
    {
        return temp;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure()
    {
        return pressure;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public String getHumidity()
    {
        return humidity;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getTempMax() {
        return tempMax;
    }

    public void setWindDegree(String windDegree) {
        this.windDegree = windDegree;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setClouds(String clouds) {
        this.clouds = clouds;
    }

    public String getClouds() {
        return clouds;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getSunset() {
        return sunset;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityPhoto(String cityPhoto) {
        this.cityPhoto = cityPhoto;
    }

    public String getCityPhoto() {
        return cityPhoto;
    }

    public void setWeatherProvider(String weatherProvider) {
        this.weatherProvider = weatherProvider;
    }

    public String getWeatherProvider() {
        return weatherProvider;
    }

    public void setAqiProvider(String aqiProvider)
    {
        this.aqiProvider = aqiProvider;
    }

    public String getAqiProvider()
    {
        return aqiProvider;
    }

    //////////Parcelable////////////

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Write order must match the read order in WeatherInfo(Parcel) exactly, since the Parcel
     * carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(temp);
        dest.writeString(pressure);
        dest.writeString(humidity);
        dest.writeString(tempMin);
        dest.writeString(tempMax);
        dest.writeString(windSpeed);
        dest.writeString(windDegree);
        dest.writeString(clouds);
        dest.writeString(sunrise);
        dest.writeString(sunset);
        dest.writeString(cityName);
        dest.writeString(cityPhoto);
        dest.writeString(weatherProvider);
        dest.writeString(aqiProvider);
        dest.writeString(timezone);
        // The lists go last and are rebuilt with the element types' CREATOR objects in the reading
        // constructor.
        dest.writeTypedList(forecasts);
        dest.writeTypedList(pollutions);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The list fields are initialised before this
     * body runs, so readTypedList fills existing lists.
     */
    protected WeatherInfo(Parcel in) {
        icon = in.readString();
        description = in.readString();
        temp = in.readString();
        pressure = in.readString();
        humidity = in.readString();
        tempMin = in.readString();
        tempMax = in.readString();
        windSpeed = in.readString();
        windDegree = in.readString();
        clouds = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
        cityName = in.readString();
        cityPhoto = in.readString();
        weatherProvider = in.readString();
        aqiProvider = in.readString();
        timezone = in.readString();
        in.readTypedList(forecasts, Forecast.CREATOR);
        in.readTypedList(pollutions, Pollution.CREATOR);
    }

    /**
     * Used by Android to rebuild WeatherInfo objects and arrays from a Parcel.
     */
    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

}
