package com.ralvotor.whitelabel.other.helper;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage for downloaded files. A relative folder name is placed under the
 * external storage root, the same root that Helper.getFontsDirectory uses.
 */
public class StorageHelper {

    /**
     * Returns the folder, creating it and its parents when missing, or null when it cannot be
     * made.
     */
    public static File getOrCreateDir(String folder) {
        if (folder == null)
            return null;
        File dir = new File(folder);
        if (!dir.isAbsolute())
            dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.isDirectory() && !dir.mkdirs())
            return null;
        return dir;
    }
}
