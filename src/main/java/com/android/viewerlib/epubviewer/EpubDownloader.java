/*
 * Turns a volume id into a local archive path. download() checks the cache first (previews skip
 * this), then the network, then requests the address from buildUrl. It streams the body into a
 * hidden temp file that is renamed to the cache name only when it holds data. Every failure
 * returns null. Offline and server messages go into activity.errorMessage for the activity to read
 * after the call. The method blocks on network I/O, and Android rejects network calls made on the
 * main thread.
 */
package com.android.viewerlib.epubviewer;

import com.android.viewerlib.download.StreamUtils;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a volume's EPUB archive into the cache directory, under EpubViewerActivity.CacheKeys.hash
 * of the volume id. A full volume already in the cache is used again; a preview is always fetched
 * anew, since the viewer deletes it after showing it.
 */
public class EpubDownloader {
    private static final String TAG = "com.android.viewerlib.epubviewer.EpubDownloader";
    private static final String DOWNLOAD_URL = "https://api.booknest.example/v1/content/downloadvolume/volume_id/";

    private final EpubViewerActivity activity;
    private final int volumeId;
    private final boolean preview;

    public EpubDownloader(EpubViewerActivity activity, int volumeId, boolean preview) {
        this.activity = activity;
        this.volumeId = volumeId;
        this.preview = preview;
    }

    /**
     * Appends, in order, the id, an optional session key segment and the preview flag, e.g. id 42
     * as a preview gives ".../42/session_key/<key>/mode/preview".
     */
    private String buildUrl() {
        String url = DOWNLOAD_URL + volumeId;
        if (EpubViewerActivity.sessionKey != null) {
            url += "/session_key/" + EpubViewerActivity.sessionKey;
        }
        if (preview) {
            url += "/mode/preview";
        }
        return url;
    }

    /**
     * Returns the archive's path, or null when it can't be had; the server's error message, if it
     * sent one, is left in the activity's errorMessage.
     */
    public String download() {
        File archive = new File(activity.getCacheDir(), EpubViewerActivity.CacheKeys.hash(Integer.toString(volumeId)));
        // A zero-length file counts as missing, so an empty leftover is fetched again.
        if (!preview && archive.exists() && archive.length() > 0) {
            Logger.debug(TAG, "using cached volume " + archive.getAbsolutePath());
            return archive.getAbsolutePath();
        }
        if (!Helper2.isNetworkAvailable(activity)) {
            activity.errorMessage = "Sorry, no internet connectivity.";
            return null;
        }

        // The download goes to a dot-prefixed file beside the archive, so a partial transfer never
        // sits under the name the cache check trusts.
        File tmp = new File(activity.getCacheDir(), "." + archive.getName());
        HttpURLConnection connection = null;
        try {
            String url = buildUrl();
            Logger.debug(TAG, "download " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", Helper2.getUserAgent());
            // The connect wait is 20 s; the read timeout of 60 s applies to each read, not to the
            // whole transfer.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            int code = connection.getResponseCode();
            String type = connection.getContentType();
            // A JSON body counts as an error even with status 200, since only an archive body is
            // accepted.
            if (code != HttpURLConnection.HTTP_OK || (type != null && type.startsWith("application/json"))) {
                // For 4xx/5xx, HttpURLConnection keeps the body in the error stream, and
                // getInputStream would throw; other codes read the normal stream.
                InputStream err = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                activity.errorMessage = readErrorMessage(err);
                Logger.warn(TAG, "download failed " + code + " " + activity.errorMessage);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    // StreamUtils.copy throws on a broken transfer, so the download then fails
                    StreamUtils.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // An empty body or a failed rename discards the temp file, so nothing is left to be
            // mistaken for a cached volume.
            if (tmp.length() == 0 || !tmp.renameTo(archive)) {
                tmp.delete();
                return null;
            }
            return archive.getAbsolutePath();
        } catch (Exception e) {
            Logger.warn(TAG, "download failed " + e.getMessage());
            tmp.delete();
            return null;
        } finally {
            // Runs on every path, including the early error returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads {"status":false,"error":{"message":...}} from an error reply; null if it has none. */
    private static String readErrorMessage(InputStream stream) {
        // getErrorStream can give null when the reply has no body.
        if (stream == null) {
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            // Malformed JSON throws and is caught below as null; a missing "message" also yields
            // null through the null fallback.
            JSONObject error = new JSONObject(body.toString()).optJSONObject("error");
            return error != null ? error.optString("message", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
