/*
 * Keeps one DBHelper-backed instance, made by init, alongside static state for the running list
 * and thumbnail tasks. startDownload resets that state when the volume changes, records the volume
 * through DBDownloadService, creates its folders and launches ListTask. ListTask fetches the pages
 * list off the main thread, then starts PerThumbDownloaderAsync and PdfListDownloader.
 * resetDownloads cancels these tasks, restartJob resumes from the table, and rescheduleRefresh
 * purges old newspapers. init must come first; the static entry points that need the database
 * return quietly while instance is null.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.cache.PdfListDownloader;
import com.android.viewerlib.cache.PdfListUpdater;
import com.android.viewerlib.cache.PerThumbDownloaderAsync;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.model.ThumbItem;
import com.android.viewerlib.network.RequestManager;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.settings.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The viewer's database (DBHelper's SQLite file) and its download job. startDownload queues a
 * volume in the downloadservice table and starts its download: the pages list (read from storage,
 * else fetched from the server and stored), then the pages in order and the thumbnails. One volume
 * downloads at a time; restartJob goes on with the newest unprocessed volume when the viewer is
 * closed. The database is reopened on use after close().
 */
public class DatabaseManager {
    private static final String TAG = "com.android.viewerlib.utility.DatabaseManager";
    /** Pages list of a volume: {"status", "mode", "data": [{"key", "thumb_url", "image_url"}]}. */
    public static final String PAGES_URL = "https://api.viewer.example/v1/content/volumepages/volume_id/";

    /**
     * init only sets this while it is null, so the helper from the first init stays.
     */
    public static DatabaseManager instance;
    /**
     * Replaced on every init with the latest application context, which the tasks and file helpers
     * below use.
     */
    private static Context context;
    /**
     * 7 days until applyRefreshInterval copies ViewerSettings' value.
     */
    private static int refreshDays = 7;
    private static ListTask listTask;
    private static PerThumbDownloaderAsync thumbTask;

    private final DBHelper helper;

    private DatabaseManager(DBHelper helper) {
        this.helper = helper;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (instance == null) {
            instance = new DatabaseManager(DBHelper.getInstance(context));
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public Cursor executeQuery(String query) {
        return getDatabase().rawQuery(query, null);
    }

    public void dropTable(String table) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }

    public int deleteData(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Cancels the viewer's queued network requests that carry the tag.
     */
    public void cancelRequests(String tag) {
        RequestManager.getInstance(context).getRequestQueue().cancelAll(tag);
    }

    public static void close() {
        if (instance != null) {
            instance.helper.close();
        }
    }

    /**
     * Stops the running list, page and thumbnail downloads; the queue in the table stays.
     */
    public static void resetDownloads() {
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (thumbTask != null) {
            thumbTask.cancel(true);
            thumbTask = null;
        }
        PdfListUpdater.cancelDownloads();
        CurrentVolume.resetDownloadState();
    }

    /**
     * Goes on with the newest unprocessed volume of the queue, unless the viewer is open (it then
     * drives the downloads itself).
     */
    public static void restartJob() {
        if (instance == null || CurrentVolume.viewerActivityOpened) {
            return;
        }
        // A null or empty cursor means no unprocessed volume is left.
        Cursor cursor = new DBDownloadService().getNextUnprocessed();
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.getCount() > 0) {
                // show_notification is stored as 1 for true; the other columns pass through as
                // stored.
                startDownload(cursor.getString(cursor.getColumnIndex("vid")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("show_notification")) == 1,
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("thumbURL")), true,
                        cursor.getString(cursor.getColumnIndex("title_id")),
                        cursor.getString(cursor.getColumnIndex("title_name")),
                        cursor.getString(cursor.getColumnIndex("desc")),
                        cursor.getString(cursor.getColumnIndex("price")));
            }
        } finally {
            // Closed even if startDownload throws.
            cursor.close();
        }
    }

    /**
     * Queues the volume and starts downloading it; a volume other than the open one first stops
     * the running downloads.
     */
    public static void startDownload(String volumeId, String type, boolean showNotification, String name,
                                     String thumbUrl, boolean background, String titleId, String titleName,
                                     String description, String price) {
        Logger.debug(TAG, "startDownload " + volumeId + " background " + background);
        if (volumeId == null || instance == null) {
            return;
        }
        // Switching volumes cancels the other volume's tasks and clears the page count, current
        // page and pages list before the new id is set. Restarting the same volume keeps that
        // state.
        if (!volumeId.equals(CurrentVolume.getVolumeId())) {
            resetDownloads();
            AppSettings.resetCurrentVolume();
            CurrentVolume.setVolumeId(volumeId);
        }
        // The queue row is written on every call, including restarts from restartJob.
        new DBDownloadService().pushInDB(volumeId, type, showNotification, name, thumbUrl, titleId, titleName,
                description, price);
        // Creates the volume's pdf, document, thumb and plugin folders before any downloader
        // writes into them.
        PageFiles.getDirectory(context, PageFiles.getDocumentFolder(volumeId) + "/pdf");
        PageFiles.getDirectory(context, PageFiles.getDirectoryName(volumeId));
        PageFiles.getDirectory(context, PageFiles.getThumbRootDir(volumeId));
        PageFiles.getDirectory(context, PageFiles.getPluginRootDir(volumeId));
        // Only one ListTask is kept: an earlier one, even for the same volume, is cancelled so it
        // starts nothing.
        if (listTask != null) {
            listTask.cancel(true);
        }
        listTask = new ListTask(volumeId);
        listTask.execute();
    }

    /**
     * Removes the volumes from the last reads.
     */
    public static void updateVolumes(ArrayList<String> volumeIds) {
        // A null list is ignored. Each id deletes all its LAST_READ rows, and an id with no rows
        // changes nothing.
        if (instance == null || volumeIds == null) {
            return;
        }
        for (String id : volumeIds) {
            instance.deleteData(DBHelper.DBTables.LAST_READ, "volume_id = ?", new String[]{id});
        }
    }

    /**
     * Newspaper downloads are kept for ViewerSettings' refresh interval, in days.
     */
    public static void applyRefreshInterval() {
        refreshDays = ViewerSettings.getInstance().refreshInterval;
    }

    /**
     * Deletes, in the background, the newspaper downloads older than the refresh interval.
     */
    public static void rescheduleRefresh() {
        if (instance == null) {
            return;
        }
        // Runs on AsyncTask's shared pool, so the query and file deletion stay off the caller's
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBDownloadService service = new DBDownloadService();
                Cursor cursor = service.queryNewspapersOlderThan(refreshDays);
                ArrayList<String> old = new ArrayList<String>();
                if (cursor != null) {
                    // Ids are collected and the cursor closed before any row is deleted.
                    while (cursor.getCount() > 0 && !cursor.isAfterLast()) {
                        old.add(cursor.getString(cursor.getColumnIndex("vid")));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                for (String vid : old) {
                    // The volume CurrentVolume holds is kept, on disk and in the table, even when
                    // old.
                    if (!vid.equals(CurrentVolume.getVolumeId())) {
                        FileManager.deleteFile(FileManager.findFile(context, PageFiles.getDocumentFolder(vid)));
                        service.deleteByVid(vid);
                    }
                }
            }
        });
    }

    /**
     * Gets the pages list (stored copy first, else the server's answer), starts the thumbnail
     * downloads from the answer, then hands the list to PdfListDownloader.
     */
    private static class ListTask extends AsyncTask<Void, Void, JSONObject> {
        private final String volumeId;

        ListTask(String volumeId) {
            this.volumeId = volumeId;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // With a stored list no request is made. Returning null makes onPostExecute pass the
            // stored file on without starting thumbnails.
            if (PageFiles.getFile(context, PageFiles.getPdfListPath(volumeId)) != null) {
                return null;
            }
            // For volume 42 with session token T the request goes to PAGES_URL +
            // "42/session_key/T"; without a token the key part is left out.
            String url = PAGES_URL + volumeId;
            String token = Helper2.getApiKey(context);
            if (token != null) {
                url = url + "/session_key/" + token;
            }
            // No network, no answer, a false or missing status and unparsable text all give null,
            // which onPostExecute treats as no fresh list.
            String answer = Helper2.isNetworkAvailable(context) ? HttpUtil.getJsonResponse(url) : null;
            if (answer == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(answer);
                if (!json.optBoolean("status", false)) {
                    return null;
                }
                return json;
            } catch (Exception e) {
                Logger.logError(TAG, "pages list :: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A task cancelled by a newer one or by resetDownloads must neither start downloads
            // nor clear listTask, which may already hold the newer task.
            if (isCancelled()) {
                return;
            }
            listTask = null;
            if (json != null) {
                JSONArray pages = json.optJSONArray("data");
                ArrayList<ThumbItem> thumbs = new ArrayList<ThumbItem>();
                for (int i = 0; pages != null && i < pages.length(); i++) {
                    JSONObject page = pages.optJSONObject(i);
                    // One ThumbItem per entry in the answer's order. An entry that is not an
                    // object, or lacks thumb_url, gives a null URL.
                    thumbs.add(new ThumbItem(page == null ? null : page.optString("thumb_url", null)));
                }
                // Kept in the static field so resetDownloads can cancel it.
                thumbTask = new PerThumbDownloaderAsync(context, volumeId, thumbs);
                thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            String listPath = PageFiles.getPdfListPath(volumeId);
            // With neither a fresh answer nor a stored file, the viewer is told the list is
            // unavailable and nothing more starts.
            if (json == null && PageFiles.getFile(context, listPath) == null) {
                context.sendBroadcast(new Intent(BroadcastActions.VIEWER_LIST_NOT_AVAILABLE));
                return;
            }
            // Splits the stored list's path at its last slash: "dir/list" gives the folder "dir"
            // and the file name "list".
            int cut = listPath.lastIndexOf('/');
            // Receives the fresh JSON, or null when only the stored file exists.
            new PdfListDownloader(context, listPath.substring(0, cut), listPath.substring(cut + 1), json)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
