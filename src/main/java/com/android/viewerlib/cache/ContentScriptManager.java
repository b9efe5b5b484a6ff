package com.android.viewerlib.cache;

import com.android.viewerlib.utility.DatabaseManager;

/**
 * The page content work started for the open volume: the list, page and thumbnail downloads.
 */
public class ContentScriptManager {

    /**
     * Stops that work; pages already stored stay.
     */
    public static void cancel() {
        DatabaseManager.resetDownloads();
    }
}
