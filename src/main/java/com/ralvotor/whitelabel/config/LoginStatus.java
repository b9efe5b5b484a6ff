/*
 * Holds whether the user is logged in. Only "islogin" equal to 1 counts as logged in; a null
 * object, a missing key or any other value leaves it false.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

public class LoginStatus {
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean loggedIn;


    public LoginStatus(Context context, JSONObject jsonObject) {
        if(jsonObject != null) {
            int status = jsonObject.optInt("islogin");
            setLoggedIn((status == 1) ? true : false);
        }
    }


    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
