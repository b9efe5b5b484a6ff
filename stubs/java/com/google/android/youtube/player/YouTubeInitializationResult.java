// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could not
// be made. The YouTube app (its player service) is missing here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /** The user could install the YouTube app, which the error dialog tells them. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This video needs the YouTube app, which is not installed.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
