/*
 * Builds every storage path of a volume by joining strings onto getDocumentFolder, so changing
 * that prefix moves all of a volume's files. Only getVolumePath and the three-argument getPagePath
 * add FileManager's base path. The other path builders return paths relative to it, and
 * getDirectory, getFile and findDir pass such paths on to FileManager.
 */
package com.android.viewerlib.cache;

import android.content.Context;

import com.android.viewerlib.download.FileManager;

import java.io.File;

/**
 * Where a volume's files live, relative to the viewer's base storage path (FileManager):
 * <pre>
 * vol_&lt;id&gt;/pdflist              pages list (encrypted)
 * vol_&lt;id&gt;/pdf/page_&lt;n&gt;.pdf      page documents as downloaded
 * vol_&lt;id&gt;/pages/page_&lt;n&gt;        rendered pages (encrypted JPEG)
 * vol_&lt;id&gt;/pages_hd/page_&lt;n&gt;     rendered pages, HD
 * vol_&lt;id&gt;/thumbs/thumb_&lt;n&gt;      page thumbnails
 * vol_&lt;id&gt;/plugins/plugin_&lt;n&gt;    page plugins (links, videos, galleries)
 * vol_&lt;id&gt;/images/               images shown in pages
 * </pre>
 * Page numbers start at 1. The get*Dir/Path/Name methods only build paths; getDirectory creates
 * a folder; getFile, getExistingFile and findDir return null when nothing is there.
 */
public class PageFiles {

    public static String getDocumentFolder(String volumeId) {
        return "vol_" + volumeId;
    }

    public static String getVolumePath(Context context, String volumeId) {
        // The base path and folder are joined with no separator, so the base path has to end with
        // one. A base of "/data/x/" and id 42 give "/data/x/vol_42".
        return FileManager.getBaseStoragePath(context) + getDocumentFolder(volumeId);
    }

    public static String getPdfListPath(String volumeId) {
        return getDocumentFolder(volumeId) + "/pdflist";
    }

    public static String getPagePath(String volumeId, int pageNum) {
        return getDocumentFolder(volumeId) + "/pdf/page_" + pageNum + ".pdf";
    }

    public static String getPagePath(Context context, String volumeId, int pageNum) {
        return FileManager.getBaseStoragePath(context) + getPagePath(volumeId, pageNum);
    }

    public static String getDirectoryName(String volumeId) {
        return getDocumentFolder(volumeId) + "/pages";
    }

    public static String getHdDirectoryName(String volumeId) {
        return getDocumentFolder(volumeId) + "/pages_hd";
    }

    /**
     * The name carries only the page number: page 7 is "page_7". The volume is given by the
     * directory part that getPageKey adds.
     */
    public static String getPageName(String volumeId, int pageNum) {
        return "page_" + pageNum;
    }

    /**
     * With id 42 and page 7 this gives "vol_42/pages/page_7". getPageFileName returns the same
     * string, so a rendered page's key and its file name are one value.
     */
    public static String getPageKey(String volumeId, int pageNum) {
        return getDirectoryName(volumeId) + "/" + getPageName(volumeId, pageNum);
    }

    public static String getPageFileName(String volumeId, int pageNum) {
        return getPageKey(volumeId, pageNum);
    }

    /**
     * Same file name as the normal page, in the pages_hd folder: "vol_42/pages_hd/page_7". The two
     * sizes differ only by directory.
     */
    public static String getHdPageFileName(String volumeId, int pageNum) {
        return getHdDirectoryName(volumeId) + "/" + getPageName(volumeId, pageNum);
    }

    public static String getThumbRootDir(String volumeId) {
        return getDocumentFolder(volumeId) + "/thumbs";
    }

    /**
     * Returns only the last path segment, for example "thumb_7". getThumbFilePath adds the thumbs
     * folder in front.
     */
    public static String getThumbDir(String volumeId, int pageNum) {
        return "thumb_" + pageNum;
    }

    public static String getThumbFilePath(String volumeId, int pageNum) {
        return getThumbRootDir(volumeId) + "/" + getThumbDir(volumeId, pageNum);
    }

    public static String getPluginRootDir(String volumeId) {
        return getDocumentFolder(volumeId) + "/plugins";
    }

    /**
     * Returns only the last path segment, for example "plugin_7". getPluginFilePath adds the
     * plugins folder in front.
     */
    public static String getPluginDir(String volumeId, int pageNum) {
        return "plugin_" + pageNum;
    }

    public static String getPluginFilePath(String volumeId, int pageNum) {
        return getPluginRootDir(volumeId) + "/" + getPluginDir(volumeId, pageNum);
    }

    /**
     * Returns the volume's images folder, "vol_42/images" for id 42, built like the other folder
     * paths.
     */
    public static String getPdfHash(String volumeId) {
        return getDocumentFolder(volumeId) + "/images";
    }

    public static File getDirectory(Context context, String dirName) {
        return FileManager.getOrCreateDir(context, dirName);
    }

    public static File getFile(Context context, String path) {
        File file = FileManager.findFile(context, path);
        // A directory found at the path is reported as null, the same as a missing file, so
        // callers need only one null check.
        return (file != null && file.isFile()) ? file : null;
    }

    public static File getExistingFile(Context context, String path) {
        // Returns the same result as getFile for the same path.
        return getFile(context, path);
    }

    public static File findDir(Context context, String path) {
        File dir = FileManager.findFile(context, path);
        // The directory counterpart of getFile: a plain file at the path gives null.
        return (dir != null && dir.isDirectory()) ? dir : null;
    }
}
