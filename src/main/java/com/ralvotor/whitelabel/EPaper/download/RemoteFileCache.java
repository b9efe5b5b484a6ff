/*
 * Fetches a URL as text and mirrors it into a named file inside a storage folder obtained from
 * StorageHelper. load returns the fetched text at once, while a background thread writes it to a
 * dot-prefixed temp file in the same folder and then renames that file to the final name. The
 * caller therefore gets the text even if the file write fails later, and gets null when the folder
 * or the fetch is unavailable.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.StorageHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteFileCache {
    private Context context;
    private String folder;
    private String fileName;
    private String url;
    public RemoteFileCache( Context context,String url,String folder, String fileName) {
        this.context = context;
        this.url=url;
        this.folder =folder;
        this.fileName=fileName;
    }
    /**
     * Reads the whole response line by line, dropping line breaks, and returns null on any
     * exception.
     */
    public static String fetchText(String asset_url)
    {
        InputStream is = null;
        BufferedReader br;
        StringBuffer buffer = new StringBuffer();
        String line = "";
        String result=null;
        try {
            URL url=new URL(asset_url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.connect();
            is = new BufferedInputStream(conn.getInputStream());
            br = new BufferedReader(new InputStreamReader(is));

            while((line = br.readLine()) != null)
                buffer = buffer.append(line);
            result = buffer.toString();

        } catch (Exception e) { return null;
        } finally {
            try { if (is != null) is.close();
            } catch (IOException e) {}
        }
        return result;
    }
    // Writes the text to a hidden temp file in the background, then renames it into place
    private String downloadTo( final String tempFilePath, final String fileName)
    {
        String text = null;
        try {
            text = fetchText(url);
            final String atext = text;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A failed fetch leaves nothing to write, so no temp file or final file is
                        // created.
                        if (atext == null)
                            return;
                        FileOutputStream fos = new FileOutputStream(tempFilePath);
                        try {
                            fos.write(atext.getBytes());
                        } finally {
                            fos.close();
                        }
                        File file = new File(tempFilePath);
                        // Because the text goes to the temp name first, the final name appears
                        // only after the full text has been written.
                        file.renameTo(new File(fileName));
                    }catch(Exception e)
                    {
                        // Any error while writing or renaming removes the temp file and leaves any
                        // earlier final file untouched.
                        new File(tempFilePath).delete();
                    }
                }
            };
            thread.start();
        }catch(Exception e){
        }
        return text;
    }
    public String load()
    {
        String text=null;
        try {
            File dir= StorageHelper.getOrCreateDir(folder);
            if(dir == null)
                return null;
            String fileName = dir.toString() +"/" + this.fileName;
            // The dot prefix marks the temp file as hidden on Unix-style listings, and it sits in
            // the same folder as its target.
            String tempFileName = dir.toString() +"/." + this.fileName;
            text = downloadTo(tempFileName,fileName);
        }catch(Exception e){
        }
        return text;
    }
}
