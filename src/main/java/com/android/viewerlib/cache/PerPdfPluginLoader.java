package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.viewerlib.model.PageLink;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.download.FileDownloader2;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

/**
 * Load the page or post plug-in from SD Card else Download the file from a given URl
 */
public class PerPdfPluginLoader {
    /**
     * Temporary holder for holding the links
     */
    private ArrayList<PageLink> links = new ArrayList<>();

    /**
     * Used to get the status of the requested pdf links
     */
    private Boolean loaded = false;

    /**
     * Reads an already stored plugin file and parses its links; if the file is missing the link
     * list stays empty.
     */
    public PerPdfPluginLoader(Context context, String filePath) {
        File fileDir = PageFiles.getFile(context, filePath);
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", " PerPdf_PluginLoader : :file=" + fileDir);
        if (fileDir != null) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file exists");
            String fileHash = Helper2.getFileHash(fileDir);
            handleJSON(context, fileHash);
        }
    }

    /**
     * Load the plugin,in case of Failure, set the {@link #loaded} variable to false
     *
     * @param context context From where it is called and using to download the file
     */
    public PerPdfPluginLoader(
            Context context,
            String perpdfUrl,
            String folder,
            String fileDir,
            String mainDir, int pagenum) {

        // START THE PDF LINKS DOWNLOAD
        boolean downloadResult = fetchPluginData(context, perpdfUrl, folder, fileDir, mainDir, pagenum);
        if (downloadResult) {
            loaded = true;
        } else {
            loaded = false;
        }
    }

    private void sendPageBroadcast(Context context, int pageNum) {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.PAGE_PLUGIN_LOADED);
        intent.putExtra("pagenum", pageNum);
        context.sendBroadcast(intent);
    }

    /**
     * Parse the file passed by getting parent object "data"
     */
    private void handleJSON(Context context, String jsonString) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader :handleJSON starts jsonObj " + jsonString);

        try {

            JSONObject jsonObj = new JSONObject(jsonString);
            // All sections sit under "data"; if it is missing the exception is caught and no links
            // are added.
            jsonObj = jsonObj.getJSONObject("data");
            // Each section is optional, and an empty array adds nothing.
            if (jsonObj.has("link")) {
                JSONArray linkArr = jsonObj.getJSONArray("link");
                if (linkArr != null && linkArr.length() > 0) {
                    parseLinks(linkArr);
                }
            }
            if (jsonObj.has("video")) {
                JSONArray linkArr = jsonObj.getJSONArray("video");
                if (linkArr != null && linkArr.length() > 0) {
                    parseVideos(linkArr);
                }
            }
            if (jsonObj.has("upload_video")) {
                JSONArray linkArr = jsonObj.getJSONArray("upload_video");
                if (linkArr != null && linkArr.length() > 0) {
                    parseUploadVideos(linkArr);
                }
            }
            if (jsonObj.has("gallery")) {
                JSONArray linkArr = jsonObj.getJSONArray("gallery");
                if (linkArr != null && linkArr.length() > 0) {
                    parseGalleries(linkArr);
                }
            }

        } catch (Exception e) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
        }
    }

    /**
     * Each entry needs every attribute; a missing one skips only that entry because the catch is
     * inside the loop.
     */
    private void parseLinks(JSONArray linkArr) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArr=" + linkArr);
        for (int i = 0; i < linkArr.length(); i++) {
            PageLink link = new PageLink();
            try {
                JSONObject json = linkArr.getJSONObject(i);
                JSONObject attr = json.getJSONObject("attributes");

                // Coordinates are kept as strings exactly as given in the JSON.
                link.setValue(attr.getString("value"));
                link.setType(attr.getString("type"));
                link.setX0(attr.getString("x0"));
                link.setX1(attr.getString("x1"));
                link.setY0(attr.getString("y0"));
                link.setY1(attr.getString("y1"));
                link.setPageKey(attr.getString("page_key"));

                links.add(link);
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + links.size());

            } catch (JSONException e) {
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    private void parseVideos(JSONArray videoArr) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : videoArr=" + videoArr);
        for (int i = 0; i < videoArr.length(); i++) {
            PageLink link = new PageLink();
            try {
                JSONObject json = videoArr.getJSONObject(i);
                JSONObject attr = json.getJSONObject("attributes");
                // The URL is read from "youtube-link" and the type is fixed to the same name.
                link.setValue(attr.getString("youtube-link"));
                link.setType("youtube-link");
                link.setX0(attr.getString("x0"));
                link.setX1(attr.getString("x1"));
                link.setY0(attr.getString("y0"));
                link.setY1(attr.getString("y1"));
                link.setPageKey(attr.getString("page_key"));

                links.add(link);
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + links.size());

            } catch (JSONException e) {
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    private void parseUploadVideos(JSONArray videoArr) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : videoArr=" + videoArr);
        for (int i = 0; i < videoArr.length(); i++) {
            PageLink link = new PageLink();
            try {
                JSONObject json = videoArr.getJSONObject(i);
                JSONObject attr = json.getJSONObject("attributes");
                // The URL comes from "video_url", but the type is set to "upload_video".
                link.setValue(attr.getString("video_url"));
                link.setType("upload_video");
                link.setX0(attr.getString("x0"));
                link.setX1(attr.getString("x1"));
                link.setY0(attr.getString("y0"));
                link.setY1(attr.getString("y1"));
                link.setPageKey(attr.getString("page_key"));

                links.add(link);
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + links.size());

            } catch (JSONException e) {
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    private void parseGalleries(JSONArray gallArr) {
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : galleryArr=" + gallArr);
        for (int i = 0; i < gallArr.length(); i++) {
            PageLink link = new PageLink();
            try {
                JSONObject json = gallArr.getJSONObject(i);
                JSONObject attr = json.getJSONObject("attributes");
                // Galleries store an image array instead of a single value.
                link.setImages(attr.getJSONArray("images"));
                link.setType("gallery");
                link.setX0(attr.getString("x0"));
                link.setX1(attr.getString("x1"));
                link.setY0(attr.getString("y0"));
                link.setY1(attr.getString("y1"));
                link.setPageKey(attr.getString("page_key"));

                links.add(link);
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + links.size());

            } catch (JSONException e) {
                Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    /**
     * @return If true, The file is downloaded successfully, if false the file is not downloaded(that result in no links would be available until next attempts).
     */
    public Boolean getLoaded() {
        return loaded;
    }

    /**
     * if the file is loaded properly from the local File System of
     * If the file of plugin is not available at local device, it will download the file
     * from the given URL.
     *
     * @param context
     * @param perpdfUrl
     * @param folder
     * @param SubFolder
     * @return true if loaded or downloaded from the sources or
     * false if not downloaded or not available
     */
    public Boolean fetchPluginData(Context context, String perpdfUrl, String folder, String SubFolder, String mainDir, int pagenum) {
        // Downloads the plugin file only when it is not already at mainDir (an empty file counts
        // as missing), then broadcasts the page number in every case.
        Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", " getperPluginData :perSource" + perpdfUrl);

        File fileDir = PageFiles.getFile(context, mainDir);
         Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader"," getperPluginData : :file=" + fileDir);
        // the file is not already downloaded and need to be loaded from URL
        boolean result;
        if (fileDir == null || fileDir.length() == 0) {
            //Create FileDownloader Instance
            FileDownloader2 fileDownloader = new FileDownloader2(context, perpdfUrl,
                    folder, SubFolder);
            //download the file from the given source and if success then return true as result
            boolean downloadResult = fileDownloader.downloadPdf();
            if (downloadResult) {
                // The file is looked up again after download; a reported success without a file
                // still counts as failure.
                fileDir = PageFiles.getFile(context, mainDir);
                if (fileDir != null) {
                    result = true;
                     Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file now exists");
                } else {
                     Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : plugins not loaded");
                    result = false;
                }
            } else {
                Logger.warn("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "getperPluginMemDownData :file download failed");
                result = false;
            }
        } else {
             Logger.log("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file exists");
            result = true;
        }
        // The broadcast is sent on success and on failure alike, so receivers must check for the
        // file themselves.
        sendPageBroadcast(context, pagenum);
        return result;
    }

    /**
     * Returns Links
     *
     * @return Links found for the requested page
     */
    public ArrayList<PageLink> getLinks() {
        return links;
    }

}
