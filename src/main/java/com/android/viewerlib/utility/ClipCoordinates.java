package com.android.viewerlib.utility;

/**
 * Position and size, in pixels, of the clip last set by the viewer.
 */
public class ClipCoordinates {
    public static int left;
    public static int top;
    public static int width;
    public static int height;
}
