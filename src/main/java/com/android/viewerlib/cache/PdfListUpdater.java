package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.broadcast.VIEWERBroadcastConstant;
import com.android.viewerlib.download.FileDownloader2;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceManager;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;

/**
 * Takes a loaded pages list into the open volume and downloads its pages. A downloaded page goes
 * to the generator queue to be rendered; a failed one is broadcast as PAGE_ERROR ("network").
 * Downloads run one at a time, so the viewer's request for the page shown waits for the page in
 * progress instead of fetching it twice.
 */
public class PdfListUpdater {
    private static final String TAG = "com.android.viewerlib.cache.PdfListUpdater";
    /** Page document: PAGE_URL + volume id + "/page_num/" + page [+ "/session_key/" + token]. */
    public static final String PAGE_URL = "https://api.viewer.example/v1/content/volumepage/volume_id/";
    private static final long SLOW_DOWNLOAD_MS = 15000;
    private static PerPdfDownloaderAsync pagesTask;

    private final Context context;

    public PdfListUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Numbers the pages, publishes the list and the reading mode, then downloads all pages unless
     * the mode is "s" (a sample: pages come one by one as they are shown).
     */
    public static void updateList(ArrayList<PdfEntry> list, String mode) {
        Context context = ViewerSettings.getContext();
        String volumeId = AppSettings.getVolumeId();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPage(i + 1);
            list.get(i).setPageKey(volumeId + "_" + (i + 1));
        }
        AppSettings.setPageList(list);
        CurrentVolume.setPageCount(list.size());
        new DBDownloadService().setTotalPages(volumeId, list.size());

        context.sendBroadcast(new Intent(VIEWERBroadcastConstant.PDF_LIST_LOADED));
        Intent shelf = new Intent(VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF);
        shelf.putExtra("mode", mode);
        context.sendBroadcast(shelf);

        cancelDownloads();
        if (!"s".equals(mode)) {
            pagesTask = new PerPdfDownloaderAsync(context, volumeId, list);
            pagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static void cancelDownloads() {
        if (pagesTask != null) {
            pagesTask.cancel(true);
            pagesTask = null;
        }
    }

    /**
     * The page whose download is in progress, 0 when none.
     */
    public int getCurrentPage() {
        return CurrentVolume.getDownloadingPage();
    }

    public void downloadPage(String volumeId, int pageNum, String pageKey) {
        synchronized (PdfListUpdater.class) {
            String path = PageFiles.getPagePath(volumeId, pageNum);
            if (PageFiles.getFile(context, path) == null) {
                String url = PAGE_URL + volumeId + "/page_num/" + pageNum;
                String token = Helper2.getApiKey(context);
                if (token != null) {
                    url = url + "/session_key/" + token;
                }
                int cut = path.lastIndexOf('/');
                long start = System.currentTimeMillis();
                boolean loaded = new FileDownloader2(context, url, path.substring(0, cut), path.substring(cut + 1)).downloadPdf();
                if (System.currentTimeMillis() - start > SLOW_DOWNLOAD_MS && pageNum == CurrentVolume.getCurrentPage()) {
                    context.sendBroadcast(new Intent(VIEWERBroadcastConstant.SLOW_NETWORK));
                }
                if (!loaded || PageFiles.getFile(context, path) == null) {
                    Logger.warn(TAG, "downloadPage failed " + volumeId + " page " + pageNum);
                    Intent error = new Intent(VIEWERBroadcastConstant.PAGE_ERROR);
                    error.putExtra("pagenum", pageNum);
                    error.putExtra("ERROR_TYPE", "network");
                    context.sendBroadcast(error);
                    return;
                }
            }
            new DBDownloadService().setDownloadPages(volumeId, countDownloaded(volumeId));
        }
        if (volumeId.equals(AppSettings.getVolumeId())) {
            final int page = pageNum;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GeneratorQueue.enqueue(context, page);
                }
            });
        }
    }

    /**
     * Called with the page about to be downloaded, and with 10000 when the pass over the list has
     * ended: the download is reported complete; with every page there the volume counts as
     * processed and the job goes on with the next queued volume, else a background job reports
     * itself halted (RWBroadcastReceiver retries it).
     */
    public void updateProgress(int pageNum) {
        String volumeId = AppSettings.getVolumeId();
        int total = CurrentVolume.getPageCount();
        if (volumeId == null || total == 0) {
            return;
        }
        if (pageNum == 10000) {
            CurrentVolume.setDownloadingPage(0);
            int downloaded = countDownloaded(volumeId);
            DownloadServiceManager.getInstance().updateProgress(context, downloaded * 100 / total, downloaded);
            context.sendBroadcast(new Intent(VIEWERBroadcastConstant.DOWNLOAD_COMPLETE));
            if (downloaded == total) {
                new DBDownloadService().markProcessed(volumeId);
                DatabaseManager.restartJob();
            } else if (!CurrentVolume.viewerActivityOpened) {
                context.sendBroadcast(new Intent(BroadcastActions.DOWNLOADSERVICE_HALTED).setPackage(context.getPackageName()));
            }
        } else {
            CurrentVolume.setDownloadingPage(pageNum);
            DownloadServiceManager.getInstance().updateProgress(context, (pageNum - 1) * 100 / total, pageNum - 1);
        }
    }

    private int countDownloaded(String volumeId) {
        int count = 0;
        for (int i = 1; i <= CurrentVolume.getPageCount(); i++) {
            if (PageFiles.getFile(context, PageFiles.getPagePath(volumeId, i)) != null) {
                count++;
            }
        }
        return count;
    }
}
