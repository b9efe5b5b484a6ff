/*
 * Keeps one process-wide SQLite connection for the viewer library, with thin wrappers over it.
 * getInstance lazily builds the single helper. Its constructor opens the writable database, which
 * makes SQLiteOpenHelper run onCreate or onUpgrade. It then adds the downloadPages and totalPages
 * columns to last_read if they are missing. onCreate makes the issue, last_read and
 * downloadservice tables, and onUpgrade brings downloadservice up to schema version 3 in steps.
 * The update, delete, insert, rawQuery and clearTable methods all run on the stored db field.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.viewerlib.serviceManager.DBDownloadService;

/**
 * DBHelper class to get the Database connection
 */

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static DBHelper instance = null;
    private SQLiteDatabase db;
    private String databasePath = "";
    private DBHelper(final Context context) {
        // File name and schema version 3; a file stored with a lower version makes
        // SQLiteOpenHelper call onUpgrade with that old version.
        super(context, "ralvotor_v13.db", null, 3);
        Logger.debug("com.android.viewerlib.utility.DBHelper"," DBHandler after Super");
        databasePath = "data/data/" + context.getApplicationContext()
                .getPackageName().toString() + "/databases/";
        // Opening here runs onCreate or onUpgrade first, so last_read already exists when
        // updateLastReadTable inspects it.
        db = getWritableDatabase();
        Logger.debug("com.android.viewerlib.utility.DBHelper"," DBHandler db " + db);
        updateLastReadTable();
    }

    /**
     * The context given on the first call is the one the helper keeps; contexts passed later are
     * not used.
     */
    public static DBHelper getInstance(final Context context) {
        Logger.debug("com.android.viewerlib.utility.DBHelper"," getdatabaseHelperInstance " + instance);
        if (instance == null) {
            instance = new DBHelper(context);
        }

        return instance;
    }


    /**
     * Runs on every construction, so each column is added only when tableHasColumn reports it
     * missing; existing rows get 0 for it.
     */
    private void updateLastReadTable() {
        Logger.debug("com.android.viewerlib.utility.DBHelper"," updateLastReadTable ");
        if (!tableHasColumn("last_read", "downloadPages")) {
            addColumn("downloadPages", "int", "0");
        }

        if (!tableHasColumn("last_read", "totalPages")) {
            addColumn("totalPages", "int", "0");
        }
    }

    private void createIssueTable(final SQLiteDatabase db) {
        // A failure, for example when the table already exists, is logged and swallowed so that
        // onCreate goes on to create the other tables.
        try {
            db.execSQL("CREATE TABLE issue (id INTEGER PRIMARY KEY AUTOINCREMENT,volume_id INTEGER,"
                    + "volume_name varchar(100),title_id INTEGER DEFAULT NULL,title_name varchar(100),"
                    + "publisher_id INTEGER DEFAULT NULL,publisher_name varchar(100),Type varchar(100) DEFAULT NULL,"
                    + "Language varchar(100) DEFAULT NULL,Category varchar(100) DEFAULT NULL,"
                    + "Date varchar(100) DEFAULT NULL,DirectoryPath varchar(100), TotalPages INTEGER,"
                    + "DownloadPages INTEGER,created_on varchar(100))");
        } catch (Exception e) {
            Logger.logError("Exception=", "" + e.toString());
        }
    }


    /**
     * Only "downloadservice" is handled; any other name does nothing.
     */
    private void createTable(final SQLiteDatabase db, final String table_name) {
        Logger.debug("com.android.viewerlib.utility.DBHelper", " createTable table_name " + table_name);
        switch (table_name) {

            case "downloadservice":

                DBDownloadService downloadService = new DBDownloadService();
                downloadService.createTable(db);
                break;
        }
    }

    public int update(String tableName,ContentValues values,String whereClause,
                      String[] whereArgs){
        return db.update(tableName,values,whereClause,whereArgs);
    }

    public int delete(final String table, String whereClause,
                      String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long insert(final String table, final String nullColumnHack,
                       final ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Returns null instead of throwing when the query fails, so callers must check for null and
     * close the cursor themselves.
     */
    public Cursor rawQuery(String query) {
        try {
            return db.rawQuery(query, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always alters last_read, whatever column is passed; with a null default the column has no
     * DEFAULT clause, so existing rows hold NULL.
     */
    public void addColumn(String column, String type, String default_value) {
        if (default_value != null) {
            db.execSQL("ALTER TABLE last_read ADD COLUMN " + column + " " + type
                    + " DEFAULT " + default_value);
        } else {
            db.execSQL("ALTER TABLE last_read ADD COLUMN " + column + " " + type);
        }
    }

    /**
     * Column names come from the cursor's metadata, so this works on an empty table too; -1 means
     * absent, and a null cursor counts as the column being present.
     */
    public boolean tableHasColumn(final String table_name, final String column) {
        Cursor c = db.rawQuery("select * from '" + table_name + "'", null);
        if (c != null) {
            if (c.getColumnIndex(column) == -1) {
                c.close();
                return false;
            }
            c.close();
        }
        return true;
    }

    public void clearTable(String table_name_Clear) {
        db.execSQL("delete from " + table_name_Clear);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs once, inside the constructor's getWritableDatabase call, when the database file
        // does not exist yet.
        Logger.debug("com.android.viewerlib.utility.DBHelper"," onCreate db " + db);
        createIssueTable(db);
        DBTables.create(db);
        createTable(db, "downloadservice");
        Logger.debug("com.android.viewerlib.utility.DBHelper", "onCreate ends");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion,
            int newVersion) {
        Logger.debug("com.android.viewerlib.utility.DBHelper", " onUpgrade db " + db + " oldVersion " + oldVersion
                + " newVersion " + newVersion);
        // Example: oldVersion 1 without the table creates it and sets this flag, so the version-3
        // step adds nothing; oldVersion 1 with the table adds title columns and then description
        // and price columns; oldVersion 2 adds only description and price.
        boolean openTableFlag = false;
        DBDownloadService downloadService = new DBDownloadService();




		  if (oldVersion < 2){
              Logger.debug("com.android.viewerlib.utility.DBHelper", " onUpgrade oldVersion < 2 ");
		  if (!downloadService.isTableExist(db)) {
              Logger.debug("com.android.viewerlib.utility.DBHelper", " onUpgrade creating table ");
		  openTableFlag = true;

		  createTable(db, "downloadservice");
		  }
		  else {

              Logger.debug("com.android.viewerlib.utility.DBHelper", " onUpgrade adding column");
              downloadService.addTitleColumns(db);
		  }
		  }

            if (oldVersion < 3){
                Logger.debug("com.android.viewerlib.utility.DBHelper", " onUpgrade oldVersion < 3 adding column ");
                if (!openTableFlag) {
                    downloadService.addDescAndPriceColumns(db);
                }
            }





	}

    /**
     * Tables of the viewer's own: last_read keeps each volume the reader opened, with its details
     * and the last page read; downloadPages and totalPages are added by updateLastReadTable.
     */
    public static class DBTables {
        public static final String LAST_READ = "last_read";

        /**
         * IF NOT EXISTS lets this run against a database that already has last_read without
         * failing.
         */
        public static void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + LAST_READ + " (volume_id TEXT PRIMARY KEY,"
                    + " name TEXT, description TEXT, thumb_url TEXT, type TEXT, title_id TEXT,"
                    + " title_name TEXT, price TEXT, doc_type TEXT DEFAULT 'pdf', last_page INTEGER DEFAULT 0,"
                    + " read_on INTEGER)");
        }
    }

}
