package com.android.viewerlib.model;

/**
 * State of the volume the viewer has open: its id, page count, the page shown, the page being
 * downloaded and whether the viewer screen is open.
 */
public class CurrentVolume {
    public static boolean viewerActivityOpened = false;
    private static String volumeId;
    private static int pageCount = 0;
    private static int currentPage = 1;
    private static int downloadingPage = 0;

    public static String getVolumeId() {
        return volumeId;
    }

    public static void setVolumeId(String id) {
        volumeId = id;
    }

    public static int getPageCount() {
        return pageCount;
    }

    public static void setPageCount(int count) {
        pageCount = count;
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getDownloadingPage() {
        return downloadingPage;
    }

    public static void setDownloadingPage(int page) {
        downloadingPage = page;
    }

    /**
     * Forgets the page in progress, so the next download request starts afresh.
     */
    public static void resetDownloadState() {
        downloadingPage = 0;
    }
}
