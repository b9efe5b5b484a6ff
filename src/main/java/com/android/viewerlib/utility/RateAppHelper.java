/*
 * Counts viewer starts in the private "viewer_rate_pref" preferences and uses that count to decide
 * whether to show a rating dialog, along with a "done" flag and the ViewerSettings switch. onStart
 * must be called on each start for the count to grow, and showRateDialog only reads it. Both
 * "Rate" and "No, thanks" set "done" for good, while "Later" leaves it unset so the dialog can
 * come back on a later call.
 */
package com.android.viewerlib.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.viewerlib.ViewerSettings;

/**
 * Asks the reader to rate the app: only when ViewerSettings enables rating, from the third start
 * of the viewer on, and never again once the reader rated or declined.
 */
public class RateAppHelper {
    private static final int MIN_STARTS = 3;
    private final Activity activity;
    private final SharedPreferences prefs;

    public RateAppHelper(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("viewer_rate_pref", Activity.MODE_PRIVATE);
    }

    public void onStart() {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // showRateDialog right after this already sees the new count.
        prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).apply();
    }

    public void showRateDialog() {
        // Example: with starts at 2 the method returns here; after the third onStart, starts is 3,
        // no longer below MIN_STARTS, so the dialog shows if rating is on and done is false.
        if (!ViewerSettings.getInstance().getRatingEnabled() || prefs.getBoolean("done", false)
                || prefs.getInt("starts", 0) < MIN_STARTS) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + ViewerSettings.getInstance().getAppName())
                .setMessage("Enjoying the app? Please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // done is stored before the store is launched, so the dialog is not
                        // offered again even if neither store address can be opened.
                        prefs.edit().putBoolean("done", true).apply();
                        String pkg = activity.getPackageName();
                        try {
                            // The market: scheme needs a store app to handle it; when none does,
                            // ActivityNotFoundException sends the reader to the web address of the
                            // same listing instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("done", true).apply();
                    }
                })
                .show();
    }
}
