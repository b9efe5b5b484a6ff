/*
 * Names the actions the PDF viewer uses. Five are assigned straight from BroadcastActions and one
 * from ConnectivityManager, so they are the same strings and reach the same receivers as those.
 * The other ten are strings of their own in the library's package namespace. Changing one of the
 * aliased BroadcastActions values changes the viewer's action with it.
 */
package com.android.viewerlib.broadcast;

import android.net.ConnectivityManager;

/**
 * Actions the PDF viewer sends and listens for. Where another part of the library sends or handles
 * the same event under its own name, the two names share one value.
 */
public class VIEWERBroadcastConstant {
    public static final String STOP_REQUESTS = BroadcastActions.KILL_PROCESS;
    public static final String STOP_DOWNLOAD = BroadcastActions.CANCEL_CONTENT_SCRIPT;
    public static final String PAGE_CHANGED = BroadcastActions.ACTION_PAGE_CHANGED;
    public static final String PDF_LIST_LOADED = "com.android.viewerlib.PDF_LIST_LOADED";
    public static final String RESET_VOLUME = "com.android.viewerlib.RESET_VOLUME";
    public static final String PAGE_DOWNLOADED = "com.android.viewerlib.PAGE_DOWNLOADED";
    public static final String DOWNLOAD_COMPLETE = "com.android.viewerlib.DOWNLOAD_COMPLETE";
    public static final String TOGGLE_CONTROLS = "com.android.viewerlib.TOGGLE_CONTROLS";
    public static final String PAGE_ERROR = "com.android.viewerlib.PAGE_ERROR";
    public static final String PAGE_GENERATION_ERROR = BroadcastActions.VIEWER_BEST_FIT_GENERATED_ERROR;
    public static final String PLUGIN_CLICK = "com.android.viewerlib.PLUGIN_CLICK";
    /**
     * This is the system's connectivity change action, so listeners get the platform's network
     * broadcasts and not a library event.
     */
    public static final String NETWORK_CHANGED = ConnectivityManager.CONNECTIVITY_ACTION;
    public static final String LOW_MEMORY = "com.android.viewerlib.LOW_MEMORY";
    public static final String VIEWER_PROCESS_SHELF = "com.android.viewerlib.VIEWER_PROCESS_SHELF";
    /**
     * A page refresh uses the same value as clearing a single page from the cache, so the two are
     * one event to any receiver.
     */
    public static final String REFRESH_PAGES = BroadcastActions.CACHE_CLEARED_SINGLE;
    public static final String SLOW_NETWORK = "com.android.viewerlib.SLOW_NETWORK";
}
