/*
 * Keeps one SQLiteOpenHelper for the app database, which holds an issue table and IsRead_Table, a
 * log of read articles with each article's raw JSON. markAsRead writes one row per article id,
 * getReadIds lists the ids, and getRecentReads rebuilds Article objects from the newest rows.
 * These three touch the database only when a file named FeedWLAndroid.db exists in the app's
 * database folder; otherwise they return 0 or an empty list. Each closes the shared connection
 * when done, and the next getWritableDatabase call reopens it.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.globals.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class WhitelabelDbHelper extends SQLiteOpenHelper {

    private static WhitelabelDbHelper instance;

    private String databasePath="";
    private SQLiteDatabase database;
    private AppConfig settings ;


    private WhitelabelDbHelper(Context context) {
        // Version 3; raising this number makes SQLiteOpenHelper call onUpgrade with the old
        // number.
        super(context, "whitelabel_v1.db", null, 3);
        databasePath = "data/data/" + context.getApplicationContext().getPackageName().toString() + "/databases/";
        settings=AppConfig.initialize( context ) ;
        // Opening the database here runs onCreate or onUpgrade at construction time rather than on
        // first use.
        database = getWritableDatabase();
    }

    public static WhitelabelDbHelper getInstance(Context context) {
        // The first caller's context is kept for the life of the process.
        if (instance == null)
            instance = new WhitelabelDbHelper(context);
        return instance;
    }

    private void createIssueTable(SQLiteDatabase db) {

        String createIssueString = "CREATE TABLE " + "issue" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "volume_id INTEGER,"
                + "volume_name varchar(100),"
                + "title_id INTEGER DEFAULT NULL,"
                + "title_name varchar(100),"
                + "publisher_id INTEGER DEFAULT NULL,"
                + "publisher_name varchar(100),"
                + "Type varchar(100) DEFAULT NULL,"
                + "Language varchar(100) DEFAULT NULL,"
                + "Category varchar(100) DEFAULT NULL,"
                + "Date varchar(100) DEFAULT NULL,"
                + "DirectoryPath varchar(100),"
                + " TotalPages INTEGER,"
                + "DownloadPages INTEGER,"
                + "created_on varchar(100)"

                +")";





        Logger.verbose("com.ralvotor.app.v3.DBHelper", "DBHelper onCreate createProductTable " + createIssueString);
        // Errors, for example when the table already exists, are swallowed so that onCreate can go
        // on to create IsRead_Table.
        try {
            db.execSQL(createIssueString);
        } catch (Exception ignored) {

        }

    }









    public long markAsRead(Context context, Article article){
        ContentValues values=new ContentValues();
        values.put("Read_Id",""+article.id);
        values.put("New_Object",article.rawJson);

        long id=0;
        if(context.getDatabasePath("FeedWLAndroid.db").exists()) {
            SQLiteDatabase db = getWritableDatabase();
            try{
                String table = "IsRead_Table";
                String whereClause = "Read_Id=?";
                // Deleting first keeps one row per article id; the new row gets a higher Id, so a
                // re-read article counts as the most recent in getRecentReads.
                db.delete(table, whereClause, new String[]{"" + article.id});
            }catch (Exception ignored){}
            // insert returns the new row id, or -1 on failure.
            id = db.insert ("IsRead_Table", null, values);
            db.close();

        }

        return id;
    }

    public ArrayList<String> getReadIds(Context context){
        ArrayList<String> readIds=new ArrayList<String>();
        try {
            if (context.getDatabasePath("FeedWLAndroid.db").exists()) {
                SQLiteDatabase db = getWritableDatabase();


                String selectQuery="select Read_Id from IsRead_Table";




                Cursor c = db.rawQuery(selectQuery, null);

                readIds.clear();


                while (c.moveToNext()) {
                    String read_id= c.getString(c.getColumnIndex("Read_Id"));
                    // Null or empty ids are skipped; an exception stops the loop, and the ids
                    // gathered so far are returned.
                    if (!TextUtils.isEmpty(read_id))
                        readIds.add(read_id);
                }
                c.close();
                db.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return readIds;
    }

    /**
     * Builds Article objects from up to the 30 highest Id rows, newest first. Column 1 is
     * New_Object, the raw JSON markAsRead stores; a null or unparsable value ends the loop
     * through the catch.
     */
    public ArrayList<Article> getRecentReads(Context context){
        ArrayList<Article> readIds=new ArrayList<Article>();
        try {
            // Select the 30 most recent reads
            if(context.getDatabasePath("FeedWLAndroid.db").exists()) {
                SQLiteDatabase db = getWritableDatabase();
                String selectQuery = "SELECT  * FROM IsRead_Table ORDER BY Id DESC LIMIT 30";

                Cursor c = db.rawQuery(selectQuery, null);
                try {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject(c.getString(1));
                        Article article = new Article(context, jsonObject);
                        readIds.add(article);
                    } while (c.moveToNext());
                }
                } finally {
                    c.close();
                }
                db.close();
            }
        }catch (Exception e){
        }
        return readIds;
    }






    @Override
    public void onCreate(SQLiteDatabase db) {

        Logger.verbose("com.ralvotor.app.v3.DBHelper", "DBHelper onCreate start");
        createIssueTable(db);

        // Id is the last column, so Read_Id is at index 0 and New_Object at index 1, the order
        // getRecentReads reads by index.
        String CREATE_IS_READ_TABLE = "create table IF NOT EXISTS IsRead_Table (Read_Id TEXT,New_Object TEXT,Id integer primary key autoincrement)";
        db.execSQL(CREATE_IS_READ_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through: from version 2 the table is dropped and then recreated empty,
        // which loses all read history; from version 1 it is only created. Any other old version
        // changes nothing.
        switch(oldVersion) {
            case 2:
                String DROP_IS_READ_TABLE="DROP TABLE IsRead_Table";
                db.execSQL(DROP_IS_READ_TABLE);
            case 1:
                String CREATE_IS_READ_TABLE = "create table IF NOT EXISTS IsRead_Table (Read_Id TEXT,New_Object TEXT,Id integer primary key autoincrement)";
                db.execSQL(CREATE_IS_READ_TABLE);
        }
    }



}
