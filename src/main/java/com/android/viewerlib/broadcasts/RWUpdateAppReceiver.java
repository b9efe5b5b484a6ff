package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.activity.UpdateAppPopUpActivity;

/**
 * Told by the viewer (action "<package>.RWUpdateAppReceiver") that the server's certificate did
 * not match the pinned keys: shows the update prompt.
 */
public class RWUpdateAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent popup = new Intent(context, UpdateAppPopUpActivity.class);
        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
