/*
 * Loads the volume's PDF list off the main thread and hands it on. doInBackground builds a
 * PdfListLoader, which reads or saves the list file and parses it. It then copies out the parsed
 * list and its mode. onPostExecute passes a non-empty list and that mode to PdfListUpdater, or
 * broadcasts that no list is available.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class PdfListDownloader extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String sourceUrl;
    private String fileKey, title;
    private String resultPath;
    private JSONObject jsonData = null;
    ArrayList<PdfEntry> pdfList = new ArrayList<>();

    public PdfListDownloader(Context context, String sourceUrl, String fileKey, JSONObject jsonData) {
        this.context = context;
        this.sourceUrl = sourceUrl;
        this.fileKey = fileKey;
        this.jsonData = jsonData;
    }

    protected Void doInBackground(Void... params) {
        Logger.log("com.ralvotor.app.v3.viewer.PdfDownloaderAsync doInBackground :: starts " + sourceUrl + "  " + fileKey + "  " + title);

        String fileDir = PageFiles.getPdfListPath(AppSettings.getVolumeId());

        // get the data of URL
        PdfListLoader loader = new PdfListLoader(context, sourceUrl, fileKey, fileDir, jsonData);
        // The list comes from PdfListLoader's static field, which the constructor just above
        // fills, so this line must run after that construction.
        pdfList = PdfListLoader.getPdfList();
        // resultPath holds the list's mode string, not a path; it stays null when the JSON could
        // not be read.
        resultPath = loader.getMode();
        return null;
    }

    protected void onPostExecute(Void result) {
        // A null or empty list, including one left by a failed read, ends in the broadcast instead
        // of an update.
        if (pdfList != null && pdfList.size() > 0) {
            Logger.log("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute available PdfList size >>" + pdfList.size());
            PdfListUpdater.updateList(pdfList, resultPath);
        } else {
            Logger.log("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute  VIEWER_LIST_NOT_AVAILABLE  sending broadcast");
            Intent intent = new Intent(BroadcastActions.VIEWER_LIST_NOT_AVAILABLE);
            context.sendBroadcast(intent);
        }
    }
}
