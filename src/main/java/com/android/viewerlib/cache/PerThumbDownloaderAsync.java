package com.android.viewerlib.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import com.android.viewerlib.model.ThumbItem;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.Logger;

/**
 * Downloads missing thumbs for a volume one after another, skipping those already stored and
 * logging each failure.
 */
public class PerThumbDownloaderAsync extends AsyncTask<Void, Void, Void> {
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
    ArrayList<ThumbItem> thumbs = new ArrayList<>();

    /**
     * Constructor to get the variable intialised for which values has to be used
     * to download the multiple thumbs asynchronously
     */
    public PerThumbDownloaderAsync(Context context, String volume_id, ArrayList<ThumbItem> thumbs) {
        this.context = context;
        this.volumeId = volume_id;
        this.thumbs = thumbs;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(!isCancelled()) {
            Logger.log("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync doInBackground :: starts ");

            for (int i = 0; i < thumbs.size(); i++) {
                if (!isCancelled()) {
                    // Thumbs are numbered from 1, so list index 0 is thumb 1.
                    if (!ThumbChecker.isThumbDownloaded(context, i + 1)) {
                        final String PerSource = thumbs.get(i).getUrl();
                        final String subDir = PageFiles.getThumbDir(volumeId, i + 1);
                        final String folder = PageFiles.getThumbRootDir(volumeId);
                        final String mainDir = PageFiles.getThumbFilePath(volumeId, i + 1);

                        PerPdfThumbLoader perpdfLoader = new PerPdfThumbLoader(context, PerSource, folder, subDir, mainDir);

                        boolean downloadResult = perpdfLoader.getLoaded();
                        // A failure is only logged; the loop goes on to the next thumb.
                        if (!downloadResult) {
                            Logger.warn("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync", " Error in thumb ");
                        }
                    }
                } else {
                    Logger.warn("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync", " ContentDownloader PerThumbDownloaderAsync"
                            + "::doInBackground  isCancelled after pdf # " + i);
                    // Cancellation stops at the next thumb boundary; the current download is not
                    // interrupted.
                    return null;
                }
            }
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        Logger.log("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync onPostExecute :: starts ");
    }



    /**
     * Tells whether a page's thumbnail is stored for the open volume.
     */
    public static class ThumbChecker {

        public static boolean isThumbDownloaded(Context context, int pageNum) {
            String volumeId = AppSettings.getVolumeId();
            File thumb = PageFiles.getFile(context, PageFiles.getThumbFilePath(volumeId, pageNum));
            return thumb != null && thumb.length() > 0;
        }
    }

}
