package com.android.viewerlib.epubviewer;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bookmarks of one volume in the app's preferences as a JSON array, so they stay across
 * openings of the viewer.
 */
public class BookmarkStore {
    private static final String TAG = "com.android.viewerlib.epubviewer.BookmarkStore";
    private static final String PREFS_NAME = "epub_bookmarks";

    private final SharedPreferences preferences;
    private final String key;

    public BookmarkStore(Context context, int volumeId) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.key = "volume_" + volumeId;
    }

    /**
     * Replaces the stored list; returns false when the list could not be written.
     */
    public boolean save(ArrayList<Bookmark> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            if (bookmarks != null) {
                for (Bookmark bookmark : bookmarks) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", bookmark.getName());
                    obj.put("caption", bookmark.getCaption());
                    obj.put("percent", bookmark.getPercent());
                    obj.put("length", bookmark.getLength());
                    obj.put("created", bookmark.getCreated() != null ? bookmark.getCreated().getTime() : 0);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "save failed " + e.getMessage());
            return false;
        }
        return preferences.edit().putString(key, array.toString()).commit();
    }

    /**
     * The stored list in saved order, or null when nothing was ever saved for this volume or the
     * stored text can't be read.
     */
    public ArrayList<Bookmark> load() {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                bookmarks.add(new Bookmark(obj.optString("name"), obj.optString("caption"),
                        obj.optDouble("percent", 0), obj.optDouble("length", 0),
                        new Date(obj.optLong("created", 0))));
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "load failed " + e.getMessage());
            return null;
        }
        return bookmarks;
    }
}
