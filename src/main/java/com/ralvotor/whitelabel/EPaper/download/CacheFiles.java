/*
 * Maps string keys such as URLs to files in a per-app folder under the app's internal files
 * directory, naming each file from a hash of its key so that any key becomes a valid file name.
 * resolveFile gives the path whether or not the file exists, while getCachedFile and
 * findCachedFile return null on a cache miss.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheFiles {
    public static boolean cacheEnabled = true;
    public static File getCacheDir(Context context)
    {
        File file;
        if(context.getFilesDir()!=null && cacheEnabled)
            file = new File(context.getFilesDir(), AppConfig.appSlug);
        else
            file = null;
        // The folder is created on first use, so callers can write straight into it.
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }
    public static File getCachedFile(Context context,String key)
    {
        File cacheDir = getCacheDir(context);
        return findCachedFile(cacheDir,key);
    }
    public static File findCachedFile(File cacheDir,String key)
    {
        File localFile = resolveFile(cacheDir,key);
        if(localFile!=null && localFile.exists()){
            return localFile;
        }
        return null;
    }
    // Cache file names are the base-36 form of the key's MD5 digest
    private static String hashKey(String s)
    {
        byte[] temp = md5(s.getBytes());
        // The digest bytes are read as a signed number, and abs drops a leading minus, so names
        // hold only digits and lowercase letters.
        return new BigInteger(temp).abs().toString(36);
    }
    private static byte[] md5(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static File resolveFile(File cacheDir, String url) {
        String key=hashKey(url);
        return newFile(cacheDir,key);
    }

    private static File newFile(File cacheDir, String key) {
        return new File(cacheDir,key);
    }

}
