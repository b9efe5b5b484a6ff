/*
 * Holds one volume's metadata and reading position and moves it between memory and the app
 * database. Factory methods build it from plain values (create, createBook) or from cursor rows of
 * last_read and downloadservice. setLastReadPage and saveProgress write the whole object back to
 * last_read with replace-on-conflict. Each database access goes through the static
 * DatabaseManager.instance and does nothing when it is null. deleteLocalData removes the volume's
 * document folder and its last_read row.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.download.FileManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A volume the reader opened or downloaded. Its last page read is kept in the last_read table;
 * the volumes of the download queue come from the downloadservice table. The subtitle is the
 * volume's name and the category its cover url, as the download queue stores them.
 */
public class Volume implements Serializable {
    private String id;
    private String name;
    private String description;
    private String thumbUrl;
    private String type;
    private String titleId;
    private String titleName;
    private String price;
    /**
     * Defaults to "pdf"; createBook switches it to "epub", and fromLastRead takes whatever the row
     * stored.
     */
    private String docType = "pdf";
    private String author;
    private String publisher;
    /**
     * setCurrentPage changes this in memory only; setLastReadPage also writes it to last_read.
     */
    private int lastReadPage;
    /**
     * Has no getter; it only travels between setPageCount, the totalPages column and fromLastRead.
     */
    private int pageCount;

    public static Volume create(String id, String name, String description, String thumbUrl, String type,
                                String titleId, String titleName, String price) {
        Volume volume = new Volume();
        volume.id = id;
        volume.name = name;
        volume.description = description;
        volume.thumbUrl = thumbUrl;
        volume.type = type;
        volume.titleId = titleId;
        volume.titleName = titleName;
        volume.price = price;
        return volume;
    }

    /**
     * A book as the EPUB viewer hands it over: name, author, publisher, title, last page read and
     * file name; its description is the subtitle.
     */
    public static Volume createBook(String id, String name, String author, String publisher, String title,
                                    String lastPage, String fileName, String subtitle) {
        // The subtitle becomes the description and title becomes titleName; thumbUrl, type,
        // titleId and price stay null.
        Volume volume = create(id, name, subtitle, null, null, null, title, null);
        volume.author = author;
        volume.publisher = publisher;
        volume.docType = "epub";
        try {
            // A null or non-numeric lastPage such as "abc" makes parseInt throw, and the page
            // falls back to 0.
            volume.lastReadPage = Integer.parseInt(lastPage);
        } catch (NumberFormatException e) {
            volume.lastReadPage = 0;
        }
        return volume;
    }

    public String getId() {
        return id;
    }

    public String getVolumeId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName.
     */
    public String getSubtitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored thumb url.
     */
    public String getCategory() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    public String getDocType() {
        return docType;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitle() {
        return titleName;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The numeric id, 0 when the id is not a number.
     */
    public int getCode() {
        try {
            // Example: id "1234" gives 1234; "A12", a null id, or a number beyond int range all
            // make parseInt throw and give 0.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getLastReadPage() {
        return lastReadPage;
    }

    public int getLastPage() {
        return lastReadPage;
    }

    /**
     * Memory only; the page reaches last_read only when a later setLastReadPage or saveProgress
     * writes the object.
     */
    public void setCurrentPage(int page) {
        lastReadPage = page;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * Keeps the page as the volume's last page read.
     */
    public void setLastReadPage(int page) {
        lastReadPage = page;
        // The whole object is written, not just the page, so any metadata changed since the last
        // write goes along with it.
        save();
    }

    public void saveProgress(int page) {
        setLastReadPage(page);
    }

    private void save() {
        // With no database manager or no id the write is skipped without notice, and the progress
        // exists only in this object.
        if (DatabaseManager.instance == null || id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("volume_id", id);
        values.put("name", name);
        values.put("description", description);
        values.put("thumb_url", thumbUrl);
        values.put("type", type);
        values.put("title_id", titleId);
        values.put("title_name", titleName);
        values.put("price", price);
        values.put("doc_type", docType);
        // pageCount goes in as last set by setPageCount, 0 if it was never set.
        values.put("last_page", lastReadPage);
        values.put("totalPages", pageCount);
        // Stamps the write time in epoch milliseconds.
        values.put("read_on", System.currentTimeMillis());
        // CONFLICT_REPLACE removes a row that clashes with this one on a unique or primary key and
        // inserts the new row, so a repeated save does not fail on a constraint.
        DatabaseManager.instance.getDatabase().insertWithOnConflict(DBHelper.DBTables.LAST_READ, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads a last_read row.
     */
    public static Volume fromLastRead(Cursor cursor) {
        // The row must hold every column read here; the cursor is neither moved nor closed, so its
        // position and closing stay with the caller.
        Volume volume = create(cursor.getString(cursor.getColumnIndex("volume_id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("description")),
                cursor.getString(cursor.getColumnIndex("thumb_url")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getString(cursor.getColumnIndex("title_id")),
                cursor.getString(cursor.getColumnIndex("title_name")),
                cursor.getString(cursor.getColumnIndex("price")));
        // Overwrites the "pdf" default with the stored value, which is null if the column was
        // null.
        volume.docType = cursor.getString(cursor.getColumnIndex("doc_type"));
        volume.lastReadPage = cursor.getInt(cursor.getColumnIndex("last_page"));
        volume.pageCount = cursor.getInt(cursor.getColumnIndex("totalPages"));
        return volume;
    }

    /**
     * The volumes of the download queue.
     */
    public static ArrayList<Volume> getAllVolumes() {
        ArrayList<Volume> volumes = new ArrayList<Volume>();
        if (DatabaseManager.instance == null) {
            return volumes;
        }
        // Reads every queue row; note the column names differ from last_read (vid, desc,
        // thumbURL), and pages are not read from this table.
        Cursor cursor = DatabaseManager.instance.getDatabase().query("downloadservice", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            volumes.add(create(cursor.getString(cursor.getColumnIndex("vid")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getString(cursor.getColumnIndex("thumbURL")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("title_id")),
                    cursor.getString(cursor.getColumnIndex("title_name")),
                    cursor.getString(cursor.getColumnIndex("price"))));
        }
        cursor.close();
        return volumes;
    }

    /**
     * Deletes the volume's stored pages, thumbnails and plugins, and its last page read.
     */
    public void deleteLocalData() {
        // File removal does not depend on the database, so with no database manager only the
        // folder found for this id is deleted.
        FileManager.deleteFile(FileManager.findFile(ViewerSettings.getContext(), PageFiles.getDocumentFolder(id)));
        if (DatabaseManager.instance != null) {
            // The id is bound as a selection argument to the where clause rather than concatenated
            // into it.
            DatabaseManager.instance.deleteData(DBHelper.DBTables.LAST_READ, "volume_id = ?", new String[]{id});
        }
    }
}
