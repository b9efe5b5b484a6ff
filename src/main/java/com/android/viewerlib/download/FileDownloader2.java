/*
 * Downloads a URL to a file, and writes, encrypts or unzips content, using a folder and file name
 * fixed at construction. The two download methods stream the response into a temp path and rename
 * it to the final path only when the copy ended without an exception. downloadPdf builds those two
 * paths from the folder and hands them to the variant that sends a User-Agent header.
 * saveEncrypted AES-encrypts a string with a key from Helper2, writeData stores a string
 * unchanged, and unzip extracts an archive and then deletes it. The public operations return a
 * success flag; most errors are logged and become false, but the download methods can throw
 * IOException from URL parsing or stream closing.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.ErrorLog;
import com.android.viewerlib.utility.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FileDownloader2 {

    /**
     * Used for the network check and the directory lookups; saveEncrypted takes its own context
     * parameter instead.
     */
    private Context context;
    private String url, folderName, fileName;

    /**
     * Only stores the arguments; nothing is checked or opened here, so a bad URL or folder only
     * shows up when a method runs.
     */
    public FileDownloader2(Context activityContext, String url, String folderName, String Filename) {
        this.url = url;
        this.context = activityContext;
        this.folderName = folderName;
        this.fileName = Filename;
    }

    // Downloads the URL with the app's User-Agent header into a temp file,
    // which is renamed to the final path only when the download succeeded.
    private boolean downloadWithAgent(String _temp_FilePath, String _FilePath) throws IOException {
        // Starts true and is set to false only in the catch, so any exception while connecting,
        // reading or writing marks the download as failed.
        boolean downloadStatus = true;
        Logger.log("com.ralvotor.app.v3.viewer.Downloader", " startDownload starts ");
        // new URL runs before the network check, so a malformed url throws MalformedURLException,
        // an IOException, out of this method even when offline.
        URL _url = new URL(url);

        boolean networkAvailable = Helper2.isNetworkAvailable(context);
        if (!networkAvailable) {
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "startDownload : NO NETWORK AVAILABLE ");
            ErrorLog.log("ERROR Downloader :: startDownload : network unavailable");
            return false;
        }

        OutputStream outstream = null;
        InputStream instream = null;
        try {
            URLConnection urlConnection = _url.openConnection();
            // This header is the only difference from downloadPlain, which opens the stream with
            // default request properties.
            urlConnection.setRequestProperty("User-Agent", Helper2.getUserAgent());

            instream = urlConnection.getInputStream();
            // FileOutputStream creates or truncates the temp file, so a leftover from an earlier
            // failed attempt is overwritten, not appended to.
            outstream = new FileOutputStream(_temp_FilePath);

            byte[] buf = new byte[1024];
            int i = -1;
            // read returns -1 only at end of stream; each chunk of up to 1024 bytes is written at
            // its real length i.
            while ((i = instream.read(buf, 0, buf.length)) >= 0) {
                outstream.write(buf, 0, i);
            }

        } catch (Exception e) {
            // On failure the partial temp file stays on disk and the final path is left as it was.
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            ErrorLog.log("ERROR Downloader :: startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage() + " getCause  " + e.getCause());
            e.printStackTrace();
        } finally {
            // Both streams are closed here; a close failure is thrown to the caller as an
            // IOException.
            try {
                // The nested try/finally makes instream close even when outstream.close throws;
                // such a close exception is not caught here and leaves the method.
                if (outstream != null) {
                    outstream.close();
                }
            } finally {
                if (instream != null) {
                    instream.close();
                }
            }
        }

        if (downloadStatus) {
            // Temp download complete: move it to the final path.
            File file = new File(_temp_FilePath);
            // The boolean from renameTo is not checked, so downloadStatus reports the transfer,
            // not the move.
            file.renameTo(new File(_FilePath));
        }
        Logger.log("com.ralvotor.app.v3.viewer.Downloader startDownload : "+_FilePath +" >> downloadStatus = "+downloadStatus);
        return downloadStatus;
    }

    /**
     * PageFiles.findDir does not create the folder here; when it returns null the method returns
     * false. For dir /a/b and fileName p.pdf the file goes to /a/b/p.pdf.temp and then /a/b/p.pdf.
     * The catch turns any IOException thrown by downloadWithAgent into false.
     */
    public boolean downloadPdf() {
        Logger.log("com.ralvotor.app.v3.viewer.Downloader perpdfdownload starts ");
        try {
            File dirFile = PageFiles.findDir(context, folderName);

            if (dirFile == null) {
                Logger.log("com.ralvotor.app.v3.viewer.Downloader perpdfdownload returning false>>>>>>>>>>>>>>>>>>");
                ErrorLog.log("ERROR Downloader :: perpdfdownload : dir " + dirFile);
                return false;
            }

            String filePath = dirFile.toString() + "/" + fileName;
            String tempFile = dirFile.toString() + "/" + fileName + ".temp";

            boolean downloadStatus = downloadWithAgent(tempFile, filePath);

            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "perpdfdownload::downloadStatus>>>>>>>>>>>>>>>" + downloadStatus);
            return downloadStatus;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "perpdfdownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            ErrorLog.log("ERROR Downloader :: perpdfdownload : Exception e " + e.getMessage());
            return false;
        }
    }

    /**
     * Unlike writeData, the folder comes from FileManager.getOrCreateDir, so it is created if
     * missing. The content goes through Helper2.buildKeyPayload before encryption, so the file
     * holds that payload, not the raw string.
     */
    public boolean saveEncrypted(Context context,String _content) {

        Cipher cipher = null;
        SecretKey key = Helper2.getSecretKey(context);
        boolean downloadStatus = false;
        try {
            // "AES" with no mode or padding selects the provider's default transformation; a
            // reader must request the same transformation and key to decrypt.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Initialize directories

            File dirFile=FileManager.getOrCreateDir(context,folderName);

            if (dirFile==null)
            {
                return false;
            }
            String filePath= dirFile.toString() + "/" + fileName;

            String message=_content;
            long fileSize = message.length();
            message=Helper2.buildKeyPayload(message);
            long percent;
            // getBytes() with no argument encodes with the platform default charset.
            InputStream inputStream = new ByteArrayInputStream(message.getBytes());

            OutputStream outputStream = new FileOutputStream(filePath);
            // CipherOutputStream emits the final padded block only on close, and closing it also
            // closes outputStream, so the file is complete only after cos.close.
            CipherOutputStream cos = new CipherOutputStream(outputStream, cipher);

            // written becomes true only after both closes succeed; otherwise the finally closes
            // the raw stream and deletes the file, so no partly encrypted file is left at
            // filePath.
            boolean written = false;
            try {
                byte[] buffer = new byte[1024];
                int len;
                long total = 0;
                long past=0;
                while ((len = inputStream.read(buffer)) != -1) {
                    total += len;
                    downloadStatus = false;
                    percent = (total * 100) / fileSize;
                    if (percent % 10 == 0 && past != percent) {
                        past = percent;
                    }

                    cos.write(buffer, 0, len);


                }
                inputStream.close();
                cos.close();
                written = true;
            } finally {
                if (!written) {
                    try {
                        outputStream.close();
                    } finally {
                        new File(filePath).delete();
                    }
                }
            }
            // Reached only when nothing threw, since any exception jumps straight to a catch with
            // downloadStatus false.
            downloadStatus = true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString());
        } catch (Exception e) {
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString());
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString()+" cause : "+e.getCause()+"  message "+e.getMessage());
            e.printStackTrace();
        }

        Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : downloadStatus== " + downloadStatus);
        return downloadStatus;
    }

    /**
     * Writes the content unchanged, overwriting any existing file. The folder must already exist,
     * since PageFiles.findDir is used and null returns false. Any exception is logged and gives
     * false.
     */
    public boolean writeData(String _content) {
        boolean downloadStatus = false;
        try {
            File dirFile = PageFiles.findDir(context, folderName);
            if (dirFile == null) {
                return false;
            }
            String filePath = dirFile.toString() + "/" + fileName;
            String message = _content;
            long fileSize = message.length();
            long percent;
            InputStream inputStream = new ByteArrayInputStream(message.getBytes());
            OutputStream outputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];

            int len;
            long total = 0;
            long past=0;
            while ((len = inputStream.read(buffer)) != -1) {
                total += len;
                downloadStatus = false;
                percent = (total * 100) / fileSize;
                if (percent % 10 == 0 && past != percent) {
                    past = percent;
                }
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
            downloadStatus = true;
        } catch (Exception e) {
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader downloadFile : Exception==" + e.toString());
        }
        return downloadStatus;
    }

    /**
     * Independent of the url and folder fields. zip4j extracts every entry into _unzipPath, then
     * the archive is deleted whether or not extraction succeeded; only ZipException is caught, so
     * other exceptions escape before the delete.
     */
    public boolean unzip(String _zipPath, String _unzipPath) {
        boolean downloadStatus = false;
        Logger.log("com.ralvotor.app.v3.viewer.Downloader", " unzip startDownload _zipFile " + _zipPath);
        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(_zipPath);
            zipFile.extractAll(_unzipPath);

            downloadStatus = true;
        } catch (net.lingala.zip4j.exception.ZipException e) {
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", " unzip e " + e.getMessage());

            downloadStatus = false;
        }
        new File(_zipPath).delete();
        Logger.log("com.ralvotor.app.v3.viewer.Downloader", " unzip ends downloadStatus " + downloadStatus);
        return downloadStatus;
    }

    /**
     * Same flow as downloadWithAgent but opened with URL.openStream and no custom header; the
     * caller chooses both the temp and the final path.
     */
    public boolean downloadPlain(String _temp_FilePath, String _FilePath) throws IOException {
        boolean downloadStatus = true;
        Logger.log("com.ralvotor.app.v3.viewer.Downloader", " startDownload starts ");
        URL _url = new URL(url);

        boolean networkAvailable = Helper2.isNetworkAvailable(context);
        if (!networkAvailable) {
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "startDownload : NO NETWORK AVAILABLE ");
            ErrorLog.log("ERROR Downloader :: startDownload : network unavailable");
            return false;
        }

        OutputStream outstream = null;
        InputStream instream = null;
        try {
            instream = _url.openStream();
            outstream = new FileOutputStream(_temp_FilePath);

            byte[] buf = new byte[1024];
            int i = -1;
            while ((i = instream.read(buf, 0, buf.length)) >= 0) {
                outstream.write(buf, 0, i);
            }
        } catch (Exception e) {
            downloadStatus = false;
            Logger.log("com.ralvotor.app.v3.viewer.Downloader", "startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage());
            ErrorLog.log("ERROR Downloader :: startDownload : Exception>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage() + " getCause  " + e.getCause());
            e.printStackTrace();
        } finally {
            try {
                if (outstream != null) {
                    outstream.close();
                }
            } finally {
                if (instream != null) {
                    instream.close();
                }
            }
        }
        // The temp file is renamed only when the download succeeded.
        if (downloadStatus) {
            File file = new File(_temp_FilePath);
            file.renameTo(new File(_FilePath));
        }
        Logger.log("com.ralvotor.app.v3.viewer.Downloader startDownload : "+_FilePath +" >> downloadStatus = "+downloadStatus);
        return downloadStatus;
    }

}
