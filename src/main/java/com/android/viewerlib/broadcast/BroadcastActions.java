/*
 * Holds the action strings of the viewer's background broadcasts, so the sender and the receiver
 * of each event use the same value. Each value is the library package plus an upper-case name. For
 * all but two fields that name matches the field name.
 */
package com.android.viewerlib.broadcast;

/**
 * Actions of the viewer's background parts: the list and page downloads, the download service,
 * the page generator queue and the page cache.
 */
public class BroadcastActions {
    public static final String VIEWER_LIST_NOT_AVAILABLE = "com.android.viewerlib.VIEWER_LIST_NOT_AVAILABLE";
    public static final String PAGE_PLUGIN_LOADED = "com.android.viewerlib.PAGE_PLUGIN_LOADED";
    public static final String CANCEL_CONTENT_SCRIPT = "com.android.viewerlib.CANCEL_CONTENT_SCRIPT";
    /**
     * Its value is not the same string as CANCEL_CONTENT_SCRIPT, so a receiver registered for one
     * action does not get broadcasts sent with the other.
     */
    public static final String CANCEL_CONTENT_SCRIPT_ALT = "com.android.viewerlib.VIEWER_CANCEL_CONTENT_SCRIPT";
    public static final String START_DOWNLOAD_PAGE = "com.android.viewerlib.START_DOWNLOAD_PAGE";
    public static final String ACTION_PAGE_CHANGED = "com.android.viewerlib.PAGE_CHANGED";
    public static final String DOWNLOADSERVICE_HALTED = "com.android.viewerlib.DOWNLOADSERVICE_HALTED";
    public static final String ACTION_SKIP = "com.android.viewerlib.ACTION_SKIP";
    public static final String OPEN_MSGBOX = "com.android.viewerlib.OPEN_MSGBOX";
    /**
     * VIEWERBroadcastConstant.STOP_REQUESTS takes this value, so both names reach the same
     * receivers.
     */
    public static final String KILL_PROCESS = "com.android.viewerlib.KILL_PROCESS";
    public static final String PAUSE_PROCESS = "com.android.viewerlib.PAUSE_PROCESS";
    public static final String RESUME_PROCESS = "com.android.viewerlib.RESUME_PROCESS";
    public static final String VIEWER_BEST_FIT_GENERATED = "com.android.viewerlib.VIEWER_BEST_FIT_GENERATED";
    /**
     * The value ends in PAGE_GENERATION_ERROR, not in the field's own name.
     * VIEWERBroadcastConstant.PAGE_GENERATION_ERROR reuses it, so a viewer listening under that
     * name gets this error.
     */
    public static final String VIEWER_BEST_FIT_GENERATED_ERROR = "com.android.viewerlib.PAGE_GENERATION_ERROR";
    public static final String CACHE_CLEARED_SINGLE = "com.android.viewerlib.CACHE_CLEARED_SINGLE";
    public static final String CACHE_CLEARED_ALL = "com.android.viewerlib.CACHE_CLEARED_ALL";
}
