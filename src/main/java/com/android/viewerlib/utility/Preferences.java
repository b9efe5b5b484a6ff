/*
 * Wraps one private SharedPreferences file, named after the app package plus ".viewer.pref", with
 * typed getters and setters. A single editor made in the constructor is reused by every write.
 * Each setter removes any existing entry and commits, then puts the new value and commits again,
 * both synchronously.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public Preferences(Context ctx) {
        this.context = ctx;
        String str1 = this.context.getPackageName() + ".viewer.pref";
        Logger.debug("viewer pref name", str1);
        this.preferences = this.context.getSharedPreferences(str1, mode);
        // This editor is shared by all setters and by remove, and each of them commits right away.
        editor = preferences.edit();

    }

    public Boolean hasKey(String str) {
        Boolean result = preferences.contains(str);
        return result;
    }

    public void setInt(String str, int value) {
        // An existing key is removed and committed before the new value is put, so an update costs
        // two commits.
        if (hasKey(str)) {
            remove(str);
        }
        editor.putInt(str, value);
        editor.commit();


    }

    public void setString(String str, String value) {
        if (hasKey(str)) {
            remove(str);
        }
        editor.putString(str, value);
        editor.commit();
    }

    public void setBoolean(String str, boolean value) {
        if (hasKey(str)) {
            remove(str);
        }

        editor.putBoolean(str, value);
        editor.commit();
    }

    public String getString(String str) {
        // Returns null when the key is missing.
        String result = preferences.getString(str, null);
        return result;
    }

    public void remove(String str) {
        editor.remove(str);
        editor.commit();
    }

    public int getInt(String str) {
        // A missing key returns 1, not 0.
        int result = preferences.getInt(str, 1);
        return result;
    }

    public Boolean getBoolean(String str) {
        // A missing key returns false.
        Boolean result = preferences.getBoolean(str, false);
        return result;
    }
}
