package com.android.viewerlib.clips;

import java.util.ArrayList;

public interface ClipItemsListener {
    public abstract  void onClipItemsLoaded(ArrayList<ClipItem> items);

}
