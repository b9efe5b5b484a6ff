/*
 * Stores bookmarked articles, saved categories and read story ids in a SQLite database file at
 * schema version 3. The constructor opens the database once so it gets created, because every
 * other public method first checks that the file exists and does nothing (or returns false or an
 * empty list) if it does not. Each method then opens the writable database and swallows
 * exceptions, so a failure shows up only as a default result. Bookmarks are stored as raw article
 * JSON keyed by post id and rebuilt into Article objects on load. Categories are appended by
 * saveCategories, read back by loadCategories and wiped by clearCategories.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookmarkDbHelper extends SQLiteOpenHelper {

	 Context context;
	 SQLiteDatabase  db = null;
	public BookmarkDbHelper(Context context) {
		
		// Raising the version number makes onUpgrade run on existing installs, and onUpgrade drops
		// only the Bookmarked table.
		super(context, "FeedWLAndroid.db", null, 3);
		this.context = context;
		try{
			// Opening once here runs onCreate on a fresh install, so the file exists for the
			// existence checks in the other methods; without this, every method would return early
			// until something else created the database.
			SQLiteDatabase db = getWritableDatabase();
			db.close();
		}catch(Exception e){
			
		}
	}
	public Boolean isBookmarked(String post_id){

        try {
            // The post id is bound as a parameter, so any string, including one with quotes, is
            // matched literally.
            String selectQuery = "SELECT  * FROM " + "Bookmarked" + " where " + "post_id" + "=?";
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {
                return false;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{post_id});

            // One matching row is enough; duplicate rows for the same id still give true. A
            // missing file or any exception gives false.
            if (c.moveToFirst()) {
                c.close();
                return true;
            }
            c.close();
        }catch (Exception e){

        }
		return false;
	}

	public void clearBookmarks(){
        try {
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {

                return;
            }
            SQLiteDatabase db = getWritableDatabase();
            // Deletes the rows and keeps the table, so bookmarking works again afterwards.
            db.execSQL("DELETE FROM " + "Bookmarked");

        }catch (Exception e){

        }
	}

	public void addBookmark(Article post){
        try {
            if (context.getDatabasePath("FeedWLAndroid.db").exists()) {
                SQLiteDatabase db = this.getWritableDatabase();
                System.out.println("insert");
                ContentValues values = new ContentValues();
                // The article's raw JSON is kept whole so loadBookmarks can rebuild the Article
                // from it later.
                values.put("post_id", post.id);
                values.put("newsObject", post.rawJson);
                System.out.println("insert record");
                // There is no unique key, so bookmarking the same post twice stores two rows;
                // removeBookmark deletes them all together.
                db.insert("Bookmarked", null, values);
                System.out.println("insert__");

                db.close();
            }
        }catch (Exception e){

        }
		try{
            // The analytics call runs even when the file is missing or the insert failed, so it is
            // logged regardless of whether the row was stored.
            AnalyticsHelper.logBookmarkPost(context,post);
        }catch(Exception e){
            e.printStackTrace();
        }

	}
    public void saveCategories(ArrayList<Category2>categories){
        try {
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {

                return;
            }
            SQLiteDatabase db = this.getWritableDatabase();

            // Rows are appended to whatever is already saved; to replace the saved list, callers
            // must call clearCategories first. An empty list writes nothing.
            for(int i=0;i<categories.size();i++){

                Category2 category2=categories.get(i);
                ContentValues values = new ContentValues();
                values.put("id", category2.id);
                values.put("name", category2.name);
                values.put("icon", category2.icon);
                // The column name "tyoe" must stay identical to the one in onCreate and
                // loadCategories, or inserts and reads will not line up.
                values.put("tyoe",category2.type);
                db.insert("BookmarkedCategories", null, values);
                System.out.println("insert__");
            }

            db.close();
        }catch(Exception e){


        }
    }
	

	public void removeBookmark(String post_id){

        try {

            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {

                return;
            }


            SQLiteDatabase db = this.getWritableDatabase();

            // Deletes every row with this post id, including duplicates; an id with no rows
            // changes nothing.
            db.execSQL("DELETE FROM " + "Bookmarked" + " where " + "post_id" + "=?", new Object[]{post_id});
        }catch (Exception e){

        }
	}
    /**
     * The categories saveCategories stored, in their saved order; empty when none are saved.
     */
    public ArrayList<Category2> loadCategories() {
        ArrayList<Category2> categories = new ArrayList<Category2>();
        try {
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {
                return categories;
            }
            SQLiteDatabase db = getWritableDatabase();
            // Columns are read in the order id, name, icon, tyoe, so index 2 is icon and index 3
            // is tyoe.
            Cursor c = db.rawQuery("SELECT id, name, icon, tyoe FROM " + "BookmarkedCategories", null);
            while (c.moveToNext()) {
                // The tyoe value (index 3) is passed before the icon (index 2) in this constructor
                // call; each category gets an empty child list and an empty last argument.
                categories.add(new Category2(c.getString(0), c.getString(1), c.getString(3), c.getString(2), new ArrayList<Category2>(), ""));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    public void clearCategories(){
        try {
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {

                return;
            }
            SQLiteDatabase db = getWritableDatabase();
            // Empties the table but keeps it, so saveCategories can write to it again afterwards.
            db.execSQL("DELETE FROM  "+ "BookmarkedCategories");
        }catch (Exception e){

        }
    }


	@Override
	public void close() {
		// The field db is never assigned here, so normally only the helper's own close runs.
		if (db != null) {
			// A transaction must have been started on the field's database before close is called,
			// or endTransaction has nothing to end.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        try {
            // All three tables use IF NOT EXISTS, so onUpgrade can call this again without
            // touching tables that were kept.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + "Bookmarked"
                    + "(" + "post_id" + " TEXT," + "newsObject" + " TEXT" + ")";
            System.out.println(CREATE_TABLE);
            db.execSQL(CREATE_TABLE);
            System.out.println("table Created");
            String CREATE_TABLE2 = "CREATE TABLE IF NOT EXISTS " + "BookmarkedCategories"
                    + "(" + "id" + " TEXT," + "name" + " TEXT, " + "icon" + " TEXT,"+"tyoe"+" TEXT"+ ")";
            System.out.println(CREATE_TABLE2);
            db.execSQL(CREATE_TABLE2);


            String CREATE_TABLE3 = "CREATE TABLE IF NOT EXISTS " + "ReadStories"
                    + "(" + "post_id" + " TEXT"+ ")";
            System.out.println(CREATE_TABLE3);
            db.execSQL(CREATE_TABLE3);
        }catch(Exception e){

        }


	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try{
			System.out.println("droptable");
	        // Only Bookmarked is dropped, so bookmarks are lost on an upgrade while
	        // BookmarkedCategories and ReadStories keep their rows.
	        db.execSQL("DROP TABLE IF EXISTS " + "Bookmarked");
	        onCreate(db);
		}catch(Exception e){
			
		}

       
	}
	public ArrayList<Article> loadBookmarks() {
		ArrayList<Article> posts = new ArrayList<Article>();
 
		try{
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {
                return posts;
            }
			SQLiteDatabase db = getWritableDatabase();
			String select = "SELECT  * FROM " + "Bookmarked";
	        Cursor c = db.rawQuery(select, null);
	        if (c.moveToFirst()) {
	            do {
	            	// SELECT * returns columns in table order (post_id, newsObject), so index 1 is
	            	// the stored JSON. A row with bad JSON throws, and the catch returns only the
	            	// posts parsed before it.
	            	Article p =new Article(context,new JSONObject(c.getString(1)));
	            	
	                posts.add(p);
	            } while (c.moveToNext());
	        }
            c.close();
	        return posts;
		}catch(Exception e){
			e.printStackTrace();
			return posts;
		}

	}
    /**
     * Stores only the post id, with no duplicate check, so reading a story twice adds two rows.
     */
    public void addReadStory(Article post){
        try {
            if (!context.getDatabasePath("FeedWLAndroid.db").exists()) {

                return;
            }

            SQLiteDatabase db = this.getWritableDatabase();
            System.out.println("insert");
            ContentValues values = new ContentValues();
            values.put("post_id", post.id);


            System.out.println("insert record");
            db.insert("ReadStories", null, values);
            System.out.println("insert__");

            db.close();
        }catch (Exception e){

        }
    }
}
