package com.android.viewerlib.lastreads;

import android.app.IntentService;
import android.content.Intent;

import com.android.viewerlib.utility.DatabaseManager;

import java.util.ArrayList;

/**
 * Removes the volumes given in the "volumeids" extra from the last reads, off the main thread.
 */
public class LastReadDeleteService extends IntentService {

    public LastReadDeleteService() {
        super("LastReadDeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<String> volumeIds = intent.getStringArrayListExtra("volumeids");
        DatabaseManager.init(getApplicationContext());
        DatabaseManager.updateVolumes(volumeIds);
    }
}
