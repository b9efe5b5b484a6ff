/*
 * Turns the viewervolume JSON text into a VolumeInfo. parse() replaces the previous result and
 * getVolumeInfo() then returns it. Each parse starts from null, so a failed parse never leaves an
 * older volume's details behind.
 */
package com.android.viewerlib.model;

import android.content.Context;

import com.android.viewerlib.utility.Logger;

import org.json.JSONObject;

/**
 * Reads the viewervolume answer: {"status": true, "data": {"volume_id", "volume_name",
 * "description", "thumb_url", "type", "title_id", "title_name", "price"}}. A false status, a
 * missing "data" or a missing volume_id leaves getVolumeInfo() null.
 */
public class VolumeParser {
    private VolumeInfo volumeInfo;

    public VolumeParser(Context context) {
    }

    public void parse(String json) {
        volumeInfo = null;
        try {
            JSONObject result = new JSONObject(json);
            if (!result.optBoolean("status", false)) {
                return;
            }
            JSONObject data = result.getJSONObject("data");
            VolumeInfo info = new VolumeInfo();
            // getInt throws when volume_id is absent or not a number, which lands in the catch and
            // keeps the result null. Every other field is optional and falls back to null, or 0
            // for title_id.
            info.id = data.getInt("volume_id");
            info.name = data.optString("volume_name", null);
            info.description = data.optString("description", null);
            info.thumbUrl = data.optString("thumb_url", null);
            info.type = data.optString("type", null);
            info.titleId = data.optInt("title_id", 0);
            info.titleName = data.optString("title_name", null);
            info.price = data.optString("price", null);
            // Published only after every field is read, so a half-filled VolumeInfo is never
            // returned.
            volumeInfo = info;
        } catch (Exception e) {
            Logger.logError("com.android.viewerlib.model.VolumeParser", "parse :: " + e.getMessage());
        }
    }

    public VolumeInfo getVolumeInfo() {
        return volumeInfo;
    }
}
