package com.android.viewerlib.cache;

import android.content.Context;

import java.io.File;

import com.android.viewerlib.download.FileDownloader2;
import com.android.viewerlib.utility.ErrorLog;
import com.android.viewerlib.utility.Logger;

/**
 * Makes sure a thumb file exists and is not empty, downloading it when needed.
 */
public class PerPdfThumbLoader {
    /**
     * Used to get the status of the requested thumb
     */
    private boolean loaded = false;

    public PerPdfThumbLoader(Context context, String perpdfUrl, String folder, String SubFolder, String mainDir) {
        // START THE PDF LINKS DOWNLOAD
        boolean downloadResult = fetchPdfData(context, perpdfUrl, folder, SubFolder, mainDir);
        if (downloadResult) {
            loaded = true;
        } else {
            loaded = false;
        }
    }

    /**
     * @return If true, The file is downloaded successfully, if false the file is not downloaded(that result in no links would be available until next attempts).
     */
    public boolean getLoaded() {
        return loaded;
    }

    /**
     * this method used to check if the given file is exists
     * if not then it downloads the file and logs an error when that fails
     *
     * @param context
     * @param perpdfUrl
     * @param folder
     * @param SubFolder
     * @return true if the file exists or was downloaded
     */
    public boolean fetchPdfData(Context context, String perpdfUrl, String folder, String SubFolder, String mainDir) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", " getperPdfData :start perSource>>>>>>>>>" + perpdfUrl);

        // if the file is already exists
        File fileDir = PageFiles.getFile(context, mainDir);
        // A file of zero bytes counts as missing and is downloaded again.
        if (fileDir != null && fileDir.length() > 0) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData file exists size>>>>>>>>" + fileDir.length());
            return true;
        }
        // the file is not already downloaded and need to be loaded from URL
        boolean result;
        FileDownloader2 fileDownloader = new FileDownloader2(context, perpdfUrl,
                folder, SubFolder);

        //download the file from the given source and if success then return true as result
        boolean downloadResult = fileDownloader.downloadPdf();

        if (downloadResult) {
            // GET THE FILE DIRECTORY FROM THE FILE MANAGER
            fileDir = PageFiles.getFile(context, mainDir);
            // The same non-empty check is applied after download, so an empty download is a
            // failure.
            if (fileDir != null && fileDir.length() > 0) {
                result = true;
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData file downloaded size>>>>>>>>" + fileDir.length());
            } else {
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData :fileDir null!!!!" + SubFolder);
                result = false;
                // fileDir can be an empty file here, so the message may name a file and not null.
                String message = "ERROR PerPdf_ThumbLoader :: getperPdfData : fileDir " + fileDir;
                ErrorLog.log(message);
            }
        } else {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperMemDownData :file download failed" + SubFolder);
            result = false;
            String message = "ERROR PerPdf_ThumbLoader :: getperPdfData : jsonDataProviderRequest.perpdfdownload() - Not downloaded ";
            ErrorLog.log(message);
        }

        return result;
    }
}
