/*
 * Callback pair for a first list of clips and for later updates to it.
 */
package com.android.viewerlib.clips;

import java.util.ArrayList;

public interface ClipsListener {
    public abstract  void onClipsLoaded(ArrayList<Clip> clips);
    public abstract  void onClipsUpdated(ArrayList<Clip> clips);
}
