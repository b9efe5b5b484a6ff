package com.android.viewerlib.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.utility.Logger;

/**
 * Downloads every page of a volume in list order, reporting progress before each page, then asks
 * the generator queue to retry.
 */
public class PerPdfDownloaderAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Context of that screen
     */
    private Context context;

    /**
     * Volume Id to Download the pdf
     */
    private String volumeId;

    /**
     * List of that volume page which has to be downloaded
     */
    ArrayList<PdfEntry> pages = new ArrayList<>();

    /**
     * Downloader that uses to update downlading progress
     */
    private PdfListUpdater downloader;

    /**
     * Constructor to get the variable intialised for which values has to be used
     * to download the multiple pdfs asynchronously
     */
    public PerPdfDownloaderAsync(Context context, String volume_id, ArrayList<PdfEntry> pages) {
        // The context is stored per instance.
        this.context = context;
        this.volumeId = volume_id;
        this.pages = pages;
    }

    public static boolean isPageDownloaded(Context context, int pageNum) {
        File file = PageFiles.getFile(context, PageFiles.getPagePath(AppSettings.getVolumeId(), pageNum));
        return file != null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!isCancelled()) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync doInBackground :: starts  " + pages.size());
            downloader = new PdfListUpdater(context);
            for (int i = 0; i < pages.size(); i++) {
                if (!isCancelled()) {
                    // page numbers start at 1
                    downloader.updateProgress(i + 1);
                    downloader.downloadPage(volumeId, i + 1, pages.get(i).getKey());
                } else {
                    Logger.warn("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync"," ContentDownloader PerPdfDownloaderAsync :: doInBackground  isCancelled after pdf # ");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reports the end of the downloads and retries the generator queue
     */
    protected void onPostExecute(Void result) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync", " bestfitgenerator onPostExecute retryProcessQueue ");
        // 10000 is passed as progress at the end; downloader is null here if the task was
        // cancelled before the loop started.
        downloader.updateProgress(10000);
        // Runs even when the loop stopped early on cancel.
        GeneratorQueue.getInstance().retryProcessQueue();
    }


}
