/*
 * Holds an access-code setting read from JSON. It is enabled only when "s" is exactly 1, since
 * optInt gives 0 when the key is missing, and a missing "code" leaves an empty string.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import org.json.JSONObject;

public class AccessCode {

    boolean enabled;
    String code;

    public AccessCode(Context context, JSONObject mainJSon) {

        setEnabled(mainJSon.optInt("s")==1);
        setCode(mainJSon.optString("code"));


    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }
    public String getCode(){
        return code;
    }

}
