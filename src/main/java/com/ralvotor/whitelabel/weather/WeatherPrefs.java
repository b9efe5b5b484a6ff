package com.ralvotor.whitelabel.weather;

/**
 * Names the preference file of the weather settings: the chosen city is kept under "CITY" in the
 * file named after this class (Helper.getPreferenceString / saveStringPreference).
 */
public final class WeatherPrefs {

    private WeatherPrefs() {
    }
}
