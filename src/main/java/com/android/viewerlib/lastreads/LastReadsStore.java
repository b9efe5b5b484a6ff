/*
 * Lists the last-read volumes from the LAST_READ table of the shared database. The constructor
 * must run first: getLastReads takes DatabaseManager's instance, which init sets on first use.
 */
package com.android.viewerlib.lastreads;

import android.content.Context;
import android.database.Cursor;

import com.android.viewerlib.utility.DBHelper;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Volume;

import java.util.ArrayList;

/**
 * The volumes the reader opened, most recently read first.
 */
public class LastReadsStore {

    public LastReadsStore(Context context) {
        DatabaseManager.init(context);
    }

    public ArrayList<Volume> getLastReads() {
        ArrayList<Volume> volumes = new ArrayList<Volume>();
        // Null columns, selection and grouping return every column of every row, ordered by
        // read_on from newest to oldest.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query(DBHelper.DBTables.LAST_READ, null, null,
                null, null, null, "read_on DESC");
        while (cursor.moveToNext()) {
            volumes.add(Volume.fromLastRead(cursor));
        }
        cursor.close();
        return volumes;
    }
}
