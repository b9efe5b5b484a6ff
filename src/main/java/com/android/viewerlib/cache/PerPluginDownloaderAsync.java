package com.android.viewerlib.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.Logger;

import java.io.File;

/**
 * Downloads the plugin file of one page unless it is already stored; the result is true only when
 * a new download succeeded.
 */
public class  PerPluginDownloaderAsync extends AsyncTask<Void, Void, Boolean> {
    /**
     * Context of that screen
     */
    private Context context;

    /**
     * Volume Id to Download the pdf
     */
    private String volumeId;
    private String pageKey;
    private int pageNum = 0;

    /**
     * Constructor holding the values needed to download the plugin of one page
     */
    public PerPluginDownloaderAsync(Context context, String volume_id, String pageKey, int pagenum) {
        // The context is stored per instance.
        this.context = context;
        this.volumeId = volume_id;
        this.pageKey = pageKey;
        this.pageNum = pagenum;
    }

    protected Boolean doInBackground(Void... params) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground :: starts ");
        Boolean result = false;
        if (pluginExists()) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground  alreadyExists ");
            // An existing plugin also returns false, so false does not always mean failure.
            return result;
        } else {
            Logger.log("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground  already not Exists ");
            /* to fetch the pdf and download*/
            String perSource = "https://api.newsstand.example/v1/page/plugins/page_key/"+pageKey;
            // The per-page folder is passed as the sub-folder and the root as the folder, matching
            // the loader's parameter order.
            String folder = PageFiles.getPluginDir(volumeId,pageNum);
            String rootDir = PageFiles.getPluginRootDir(volumeId);
            String pluginFilePath = PageFiles.getPluginFilePath(volumeId, pageNum);
            return new PerPdfPluginLoader(context, perSource, rootDir, folder, pluginFilePath, pageNum).getLoaded();
        }
    }

    public boolean pluginExists() {
        Logger.log("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync CheckPerPluginExist :: pagenum " + pageNum);
        // Looks the file up by the volumeId of this task.
        String filepath = PageFiles.getPluginFilePath(volumeId, pageNum);
        boolean isPluginExists = false;
        // An empty file, left by an earlier download, counts as missing so it is fetched again.
        File plugin = PageFiles.getFile(context, filepath);
        if (plugin != null && plugin.length() > 0) {
            isPluginExists = true;
        }
        Logger.log("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync CheckPerPluginExist :: isPluginExists " + isPluginExists);
        return isPluginExists;
    }


}
