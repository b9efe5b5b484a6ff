/*
 * Turns one viewer-volume JSON reply into a VolumeData. fetch() parses and stores the result, and
 * getVolume() returns the result of the latest call.
 */
package com.android.viewerlib.data;

import android.content.Context;

import com.android.viewerlib.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the viewer-volume reply, {"status":true,"data":{"volume_id":..,"volume_name":..,"author":..,
 * "publisher":..,"title_name":..,"subtitle":..,"file_name":..,"last_page":..}}, into a VolumeData.
 */
public class VolumeFetcher {
    private static final String TAG = "com.android.viewerlib.data.VolumeFetcher";

    private final Context context;
    private VolumeData volume;

    public VolumeFetcher(Context context) {
        this.context = context;
    }

    /**
     * Parses the reply; a failed status, a missing data object or a volume without an id leaves
     * getVolume() null.
     */
    public void fetch(String response) {
        // Cleared first, so a reply that fails leaves null rather than the previous call's volume.
        volume = null;
        try {
            JSONObject reply = new JSONObject(response);
            if (!reply.optBoolean("status", false)) {
                Logger.warn(TAG, "volume not available " + reply.optJSONObject("error"));
                return;
            }
            JSONObject data = reply.getJSONObject("data");
            // getInt throws JSONException for a missing or non-numeric volume_id, and the catch
            // below turns that into a warning. The other fields use opt getters, so missing text
            // falls back to "" and last_page to 0.
            volume = new VolumeData(data.getInt("volume_id"), data.optString("volume_name"), data.optString("author"),
                    data.optString("publisher"), data.optString("title_name"), data.optInt("last_page", 0),
                    data.optString("file_name"), data.optString("subtitle"));
        } catch (JSONException e) {
            Logger.warn(TAG, "can't read volume " + e.getMessage());
        }
    }

    public VolumeData getVolume() {
        return volume;
    }
}
