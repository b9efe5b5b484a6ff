/*
 * Callback for a clip load that either delivers a list or fails.
 */
package com.android.viewerlib.clips;

import java.util.ArrayList;

public interface ClipsLoadListener
{
	public abstract void onClipsLoaded(ArrayList<Clip> clips);
	public abstract void onLoadFailed();
}
