/*
 * Holds one ad placement's settings read from a JSON object: an ad unit, an on/off flag, a count,
 * and a height and width kept as strings. The constructor fills each field through its setter. A
 * null object leaves adUnit, height and width null, enabled false and count 0.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class AdConfig2 {


    private String adUnit;
    private boolean enabled;
    private String height,width;
    int count;
    public AdConfig2(JSONObject jsonObject) {
        if(jsonObject!=null){
            setAdUnit(jsonObject.optString("adunit"));
            boolean isEnabled = false;
            try {
                // Helper.getFlagFromJson reads the "s" key, and any exception it throws leaves the
                // placement disabled.
                isEnabled = Helper.getFlagFromJson(jsonObject,"s");
            } catch (Exception e) {
                isEnabled = false;
            }

            setEnabled(isEnabled);
            // optInt yields 0 when "count" is absent.
            setCount(jsonObject.optInt("count"));
            // getString throws for a missing key, and the empty catch then keeps this "100"
            // default, just as the width below keeps "320".
            String h = "100";
            try {
                h  = jsonObject.getString("h");
            } catch (Exception e) {

            }
            setHeight(h);

            String w = "320";
            try {
                w  = jsonObject.getString("w");
            } catch (Exception e) {

            }
            setWidth(w);
        }
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

    public int getCount(){
        return this.count;
    }
}
