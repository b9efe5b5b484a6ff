/*
 * Full-screen holder activity that only shows an update prompt. "Update" sends the user to the
 * store listing for this app's package, while "Later" or dismissing the dialog just closes it.
 * Every path finishes the activity, so nothing is left on screen after the dialog goes.
 */
package com.android.viewerlib.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class UpdateAppPopUpActivity extends AppCompatActivity {

    private UpdateAppPopUpActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Showing Alert Message
        showUpdateDialog();

    }

    /**
     * Builds the dialog against this activity, so it lives only as long as the holder. The title
     * is empty, so only the message shows.
     */
    private void showUpdateDialog() {


        // Showing Alert Message
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(
                        "")
                .setMessage(
                        "Please update app")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opens the store listing for this app's own package through the market
                        // scheme. Without a handler for that scheme, startActivity throws and the prompt just closes.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No app can open the store listing.
                        }

                        // Runs whether or not the store could be opened, so the holder always
                        // closes after "Update".
                        activity.finish();

                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    // Back or an outside touch cancels the dialog; finishing here keeps the blank
                    // holder from remaining.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).create();

        alertDialog.show();
    }

}
