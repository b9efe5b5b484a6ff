/*
 * Starts logout as soon as it is created, showing a spinner while AuthPresenter ends the session,
 * then reports the result in a toast and closes.
 */
package com.android.rwconnectlib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.rwconnectlib.auth.AuthPresenter;
import com.android.rwconnectlib.network.SessionStore;

/**
 * Class to handle user session destroy request
 */

public class LogoutActivity extends Activity {
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Shows the spinner before calling logout so that onLogoutComplete has a dialog to dismiss.
     */
    private void performLogout() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Logging out...");
        progressDialog.show();

        AuthPresenter client = new AuthPresenter(this);
        client.logout();
    }


    /**
     * Callback from AuthPresenter that clears the stored session only when status is true. In both
     * cases it shows a toast and finishes the activity.
     */
    public void onLogoutComplete(Boolean status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String msg = "Please try later";
        if (status) {
            msg = "logged out";
            SessionStore.clearSession(context);
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        performLogout();
    }

}
