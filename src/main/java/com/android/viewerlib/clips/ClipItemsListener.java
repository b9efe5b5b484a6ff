/*
 * Callback that receives a list of ClipItem objects once they are loaded.
 */
package com.android.viewerlib.clips;

import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;

import java.util.ArrayList;

public interface ClipItemsListener {
    public abstract  void onClipItemsLoaded(ArrayList<ClipItem> items);

}
