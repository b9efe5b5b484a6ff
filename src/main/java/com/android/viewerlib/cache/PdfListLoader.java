/*
 * Turns a volume's stored PDF list file into PdfEntry objects. The constructor first calls
 * fetchData, which finds the file under the given path. If the file is absent, fetchData saves the
 * supplied JSON there, finds it again and returns the string from Helper2.getFileHash. handleJson
 * then parses that string as JSON, reading its mode and its data array. The parsed list sits in a
 * static field read through getPdfList, so it is shared across instances and holds the result of
 * the latest load. A mode of "s" also clears the stored list files and the volume's download
 * records.
 */
package com.android.viewerlib.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.model.PdfEntry;
import com.android.viewerlib.download.FileDownloader2;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfListLoader {
    /**
     * Static and replaced by each parse; it keeps its previous value when handleJson fails before
     * parsePdfList runs.
     */
    private static ArrayList<PdfEntry> pdfList;
    private String mode;

    public PdfListLoader(Context context, String url, String folder, String path, JSONObject jsonData) {
        String fileHash = fetchData(context, url, folder, path, jsonData);
        handleJson(context, fileHash);
    }

    /**
     * Return Our PDF List
     *
     * @return
     */
    public static ArrayList<PdfEntry> getPdfList() {
        return pdfList;
    }

    private ArrayList<PdfEntry> parsePdfList(JSONArray pdfListArr) {
        // Starts a fresh list. On an error the loop stops and the entries parsed so far stay; for
        // example, with three items whose second lacks "key", the list holds one entry.
        pdfList = new ArrayList<>();
        try {
            for (int pdfCount = 0; pdfCount < pdfListArr.length(); pdfCount++) {
                PdfEntry pdf = new PdfEntry();
                JSONObject jsonObj = pdfListArr.getJSONObject(pdfCount);
                pdf.setKey(jsonObj.getString("key"));
                pdfList.add(pdf);
            }
        } catch (Exception e) {
            Logger.logError("com.ralvotor.app.viewer.PdfLoader parseJson :: Exception==" + e.toString());
        }
        return pdfList;
    }

    /**
     * Returns true when any of the attempted deletes succeeded.
     */
    public static boolean deletePdfListFiles(Context context, String vid) {

        // result turns true if either delete below succeeds. The first file is looked up for the
        // current AppSettings volume id, and the second is built from vid.
        boolean result = false;
        //get the file path
        File pdfJsonPath = FileManager.findFile(context, PageFiles.getPdfListPath(AppSettings.getVolumeId()));
        Logger.logError("com.ralvotor.app.viewer.PdfLoader", " deletePDFListjson path  :: " + pdfJsonPath);

        //delete the file
        if (pdfJsonPath != null) {
            result = pdfJsonPath.delete();
        }

        File pdfPath = new File(PageFiles.getPdfListPath(vid));
        if (pdfPath != null) {
            result = pdfPath.delete() || result;
        }

        return result;
    }

    private void handleJson(Context context, String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // getString throws when "mode" is missing, and the catch below then leaves the list
            // unparsed.
            mode = jsonObj.getString("mode");
            JSONArray pdfListArr = jsonObj.getJSONArray("data");
            pdfList = parsePdfList(pdfListArr);
            Logger.log("com.ralvotor.app.viewer.PdfLoader handleJSON PdfLists " + pdfList.size());
            // The list is already parsed into memory, so deleting its file and the volume's
            // records here does not empty the list that getPdfList returns.
            if (mode.equals("s")) {
                boolean filedeleted = deletePdfListFiles(context, AppSettings.getVolumeId());
                Logger.logError("Viewer", " json list File Deleted :: " + filedeleted);
                new DBDownloadService().deleteByVid(AppSettings.getVolumeId());
            }

        } catch (Exception e) {
            Logger.log("com.ralvotor.app.viewer.PdfLoader Exception e " + e.getMessage());
        }
    }

    /**
     * Reads the list file from storage; when it is missing, the given JSON is saved first
     *
     * @param context
     * @param url
     * @param folder
     * @return
     */
    public String fetchData(Context context, String url, String folder, String path,
                            JSONObject jsonData) {
        String fileHash;
        Logger.log("com.ralvotor.app.viewer.PdfLoader PdfLoader :getDataV2 path " + jsonData + ">>" + path);
        // The file on disk takes priority: jsonData is written only when nothing is found at path.
        // Null is returned when there is no file and no jsonData, or when the save fails.
        File fileDir = FileManager.findFile(context, path);
        // GET THE HASH CODE OF THE FOUND FILE
        if (fileDir != null) {
            return Helper2.getFileHash(context, fileDir);

        } else {
            if (jsonData != null) {
                FileDownloader2 fileDownloader = new FileDownloader2(context, null, url, folder);
                boolean downloadResult = fileDownloader.saveEncrypted(context, jsonData.toString());
                if (downloadResult) {
                    fileDir = FileManager.findFile(context, path);
                    if (fileDir != null) {
                        return Helper2.getFileHash(context, fileDir);
                    } else {
                        fileHash = null;
                        Logger.log("com.ralvotor.app.viewer.PdfLoader fileDir is null");
                    }
                } else {
                    fileHash = null;
                }
            } else {
                fileHash = null;
            }
        }
        return fileHash;
    }

    public String getMode() {
        return mode;
    }
}
