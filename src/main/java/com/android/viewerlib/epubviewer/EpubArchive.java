package com.android.viewerlib.epubviewer;

import android.content.Context;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * A downloaded EPUB volume (a zip archive) that can be unpacked into a folder.
 */
public class EpubArchive {
    private static final String TAG = "com.android.viewerlib.epubviewer.EpubArchive";

    private ZipFile zipFile;
    /** 1: an earlier unpacked copy in the target folder is removed first; 0: it is used as it is. */
    private final int overwrite;

    /**
     * password is given for an encrypted archive and null otherwise.
     */
    public EpubArchive(Context context, String archivePath, String password, int overwrite) {
        this.overwrite = overwrite;
        try {
            ZipFile file = new ZipFile(archivePath);
            if (file.isValidZipFile()) {
                if (password != null && file.isEncrypted()) {
                    file.setPassword(password);
                }
                zipFile = file;
            } else {
                Logger.warn(TAG, "not a zip archive " + archivePath);
            }
        } catch (ZipException e) {
            Logger.warn(TAG, "can't open " + archivePath + " " + e.getMessage());
        }
    }

    /**
     * Unpacks every entry into the folder and returns it, or null when the archive can't be
     * unpacked.
     */
    public File extractTo(String folder) {
        File dir = new File(folder);
        if (overwrite == 0 && new File(dir, "META-INF/container.xml").exists()) {
            return dir;
        }
        if (zipFile == null) {
            return null;
        }
        if (dir.exists()) {
            Helper2.deletePath(dir.getAbsolutePath());
        }
        try {
            dir.mkdirs();
            zipFile.extractAll(dir.getAbsolutePath());
            return dir;
        } catch (ZipException e) {
            Logger.warn(TAG, "unpack failed " + e.getMessage());
            Helper2.deletePath(dir.getAbsolutePath());
            return null;
        }
    }

    public void close() {
        zipFile = null;
    }
}
