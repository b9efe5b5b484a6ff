/*
 * Cache of rendered page bitmaps for the volume currently set in AppSettings. Each page is stored
 * as a JPEG encrypted with AES under the key from Helper2.getSecretKey, in a normal or HD
 * directory named by PageFiles. Writes go to a temp file that is renamed only after compression
 * succeeds. Reads decrypt and decode through the same cipher name, and a file that exists but
 * cannot be decoded triggers an error broadcast.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.Logger;

public class BitmapCache {

    private static String logTag = "com.ralvotor.app.v3.viewer.BestFitDownloader";

    /**
     * Returns the decoded page, or null on any failure; every exception and out-of-memory error is
     * only logged. The input file is closed in the finally block whatever happens.
     */
    private static Bitmap decodeEncryptedBitmap(Context context, File pageFile) {
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(pageFile.getAbsolutePath());
            SecretKey key = Helper2.getSecretKey(context);
            // Uses the same "AES" transformation as writeEncryptedBitmap, so the provider's
            // default mode and padding match on both sides; changing one without the other makes
            // every cached page unreadable.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream in = new CipherInputStream(fIn, cipher);
            // BitmapFactory returns null rather than throwing when the decrypted bytes are not a
            // valid image, for example after a key change.
            return BitmapFactory.decodeStream(in);
        } catch (NoSuchAlgorithmException e) {
            Logger.log(logTag, "getImagePortrait :: " + "Exception==" + e.toString());
        } catch (NoSuchPaddingException e) {
            Logger.log(logTag, "getImagePortrait :: " + "Exception==" + e.toString());
        } catch (InvalidKeyException e) {
            Logger.log(logTag, "getImagePortrait :: " + "Exception==" + e.toString());
        } catch (FileNotFoundException e) {
            Logger.log(logTag, "getImagePortrait :: " + "Exception==" + e.toString());
        } catch (OutOfMemoryError e) {
            Logger.log(logTag, "getImagePortrait OutOfMemoryError :: e " + e.getMessage());
        } catch (Exception e) {
            Logger.log(logTag, "getImagePortrait Exception :: e " + e.getMessage());
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (Exception e) {
                    Logger.log(logTag, "getImagePortrait close Exception :: e " + e.getMessage());
                }
            }
        }
        return null;
    }

    public static boolean hasPage(Context context, int pageNumber) {

        return pageExists(context, pageNumber);
    }

    /**
     * Normal-quality page for the current volume; saveHdBitmap differs only in the directory name.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, int pageNumber) {
        String volumeId = AppSettings.getVolumeId();
        String dirName = PageFiles.getDirectoryName(volumeId);
        File dir = PageFiles.getDirectory(context, dirName);

        return writeEncryptedBitmap(context, bitmap, dir, pageNumber);
    }

    /**
     * Compresses, encrypts and renames in one pass; returns false when compress reports failure or
     * anything throws.
     */
    public static boolean writeEncryptedBitmap(Context context, Bitmap bitmap, File directory, int pageNumber) {
        try {
            // Every write in a directory uses the same ".temp" name. The final page name appears
            // only after a full write, so a crash mid-write never leaves a partial file under the
            // page name.
            String tempFilePath = directory.toString() + "/" + ".temp";
            String volId = AppSettings.getVolumeId();
            String tempPageKey = PageFiles.getPageName(volId, pageNumber);
            String finalFilePath = directory.toString() + "/" + tempPageKey;
            SecretKey key = Helper2.getSecretKey(context);
            Cipher cipher;
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            FileOutputStream fOut = new FileOutputStream(tempFilePath);
            CipherOutputStream out = new CipherOutputStream(fOut, cipher);
            // Quality 90 of 100 is used for every cached page, normal and HD alike.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Closing the cipher stream writes the final padded AES block; renaming before this
            // would give a truncated, undecryptable page.
            out.close();
            if (result) {
                File tempFile = new File(tempFilePath);
                File finalFile = new File(finalFilePath);
                tempFile.renameTo(finalFile);
                return true;
            }
        } catch (Exception e) {
            Logger.log(logTag + "perdownloadMemFile :: " + "Exception");
        }
        return false;
    }

    /**
     * Decrypts the cached page; broadcasts a generation error when it cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, int bestfit) {

        Helper2.getDisplayMetrics2(context);
        String volId = AppSettings.getVolumeId();
        String tempPageKey = PageFiles.getPageKey(volId, bestfit);
        File pageFile = PageFiles.getExistingFile(context, tempPageKey);

        Bitmap bitmap = null;
        // A missing file returns null quietly. A file that exists but does not decode broadcasts
        // VIEWER_BEST_FIT_GENERATED_ERROR with the page number and ERROR_TYPE "generation", then
        // still returns null.
        if (pageFile != null) {

            bitmap = decodeEncryptedBitmap(context, pageFile);
            if (bitmap == null) {
                Intent intent = new Intent(BroadcastActions.VIEWER_BEST_FIT_GENERATED_ERROR);
                intent.putExtra("pagenum", bestfit);
                intent.putExtra("ERROR_TYPE", "generation");
                context.sendBroadcast(intent);
            }
        }
        return bitmap;
    }

    public static boolean saveHdBitmap(Context context, Bitmap bitmap, int pageNumber) {
        String volumeId = AppSettings.getVolumeId();
        String dirName = PageFiles.getHdDirectoryName(volumeId);
        File dir = PageFiles.getDirectory(context, dirName);

        return writeEncryptedBitmap(context, bitmap, dir, pageNumber);
    }

    /**
     * Looks up the page by its key through PageFiles rather than by a directory path; hasPage is
     * only a public wrapper around this.
     */
    private static boolean pageExists(Context context, int pageNumber) {
        String volId = AppSettings.getVolumeId();
        String tempPageKey = PageFiles.getPageKey(volId, pageNumber);
        return PageFiles.getExistingFile(context, tempPageKey) != null;
    }
}
