package com.android.viewerlib.settings;

import android.content.Context;

import com.android.viewerlib.cache.GeneratorQueue;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.utility.CodedException;

import java.util.ArrayList;

/**
 * The open volume as the cache and download parts see it: its id (which also names its document
 * files) and its pages list, whose entries carry each page's key and plugin page key.
 */
public class AppSettings {
    private static ArrayList<PdfEntry> pageList;

    public static String getVolumeId() {
        return CurrentVolume.getVolumeId();
    }

    public static void setPageList(ArrayList<PdfEntry> list) {
        pageList = list;
    }

    public static ArrayList<PdfEntry> getPluginList() {
        return pageList;
    }

    /**
     * The entry of a one-based page number; a page outside the list has no key.
     */
    public static PdfEntry getPageKey(int pageNum) throws CodedException {
        if (pageList == null || pageNum < 1 || pageNum > pageList.size()) {
            throw new CodedException(404, "No key for page " + pageNum);
        }
        return pageList.get(pageNum - 1);
    }

    /**
     * Makes the page shown (when given) the next one to render.
     */
    public static void onPageChanged(Context context, int pageNum) {
        if (pageNum > 0) {
            CurrentVolume.setCurrentPage(pageNum);
        }
        GeneratorQueue.enqueuePriority(context, CurrentVolume.getCurrentPage());
    }

    public static void resetCurrentVolume() {
        CurrentVolume.setVolumeId(null);
        CurrentVolume.setPageCount(0);
        CurrentVolume.setCurrentPage(1);
        pageList = null;
    }
}
