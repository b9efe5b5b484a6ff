package com.android.viewerlib.serviceManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Data access for the downloadservice table, which holds one row per queued volume, keyed by the
 * unique vid. is_processed is 0 for pending, 1 for done and 2 for skipped. created_on holds epoch
 * milliseconds.
 */
public class DBDownloadService {

	private long insert(ContentValues insertValues){
		return DatabaseManager.instance.insert("downloadservice", null, insertValues);
	}

	/**
	 * Every string value built into SQL here goes through this. It gives a single-quoted literal
	 * with embedded quotes doubled, or the bare keyword NULL, so a null id still yields valid SQL.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
	/**
	 * Marks unprocessed newspaper volumes of the same title that were queued more than
	 * twelve hours ago (rounded down to the hour) as skipped (2).
	 *
	 * @param title_id
     */
	private void deleteOldVolumesOfSameTitle(String title_id){

		Logger.log(DBDownloadService.class.getName(), "deleteOldVolumesOfSameTitle checking if volume already exist for title >>" + title_id);

		Date d_date = new Date();
		Calendar d_cal = new GregorianCalendar();
		d_cal.setTime(d_date);

		// The cutoff is now minus twelve hours, with minutes and seconds cleared. At 15:40:25 it
		// becomes 03:00:00 the same day, keeping any milliseconds. Rows created before that cutoff
		// match.
		d_cal.add(Calendar.HOUR_OF_DAY, -12);
		d_cal.add(Calendar.MINUTE, -d_date.getMinutes());
		d_cal.add(Calendar.SECOND, -d_date.getSeconds());

		long d_timestamp = d_cal.getTime().getTime();

		try {
			// With a NULL title_id the condition LIKE NULL is never true, so nothing is skipped.
			// LIKE also treats % and _ in the id as wildcards.
			String selectQuery = "SELECT * FROM downloadservice" + " WHERE title_id LIKE " + sqlLiteral(title_id) + " AND is_processed = 0 AND type LIKE 'newspaper' AND created_on < " + d_timestamp;

			Logger.log(this.getClass().getName(), "deleteOldVolumesOfSameTitle query >>" + selectQuery);

			Cursor cursor = DatabaseManager.instance.executeQuery(selectQuery);
			if (cursor == null || cursor.getCount() == 0){
				Logger.log(this.getClass().getName(), "deleteOldVolumesOfSameTitle no volume found.returning.. >>");
				return;
			}
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String vol_id = cursor.getString(cursor.getColumnIndex("vid"));
				Logger.log(this.getClass().getName(), "deleteOldVolumesOfSameTitle marking volume as skip >>" + vol_id);
				markSkipped(vol_id);
				cursor.moveToNext();
			}
			// The cursor is left open when an exception stops the loop early, and any failure is
			// dropped silently.
			cursor.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The cursor comes back already on its first row, newest first. The caller owns it and must
	 * close it. If the query throws, the result is null.
	 */
	public Cursor queryAll() {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM downloadservice" + " ORDER BY created_on DESC";
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
			return cursor;
		} catch (Exception e) {
			return cursor;
		}
	}

	public Cursor getById(int id) {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM downloadservice" + " WHERE _id = " + id;
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				return cursor;
			}
		} catch (Exception e) {
			return cursor;
		}
		return cursor;
	}

	/**
	 * vid is matched with LIKE, so % or _ in a vid can match more than one row. The cursor is
	 * positioned on its first row, and the caller closes it.
	 */
	public Cursor getByVid(String vid) {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM downloadservice" + " WHERE vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				return cursor;
			}
		} catch (Exception e) {
			return cursor;
		}
		return cursor;
	}

	/**
	 * These UPDATE helpers send the statement through executeQuery and read the cursor only to run
	 * it. They always return true, even when the update failed.
	 */
	public Boolean setDownloadPages(String vid, int downloadPages) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set downloadPages = " + downloadPages + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	public Boolean setShowNotification(String vid, boolean show) {
		Cursor cursor = null;
		try {
			int showINT = (show) ? 1 : 0;
			String selectQuery = "UPDATE downloadservice" + " Set show_notification = " + showINT + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Creates the current full schema. Any failure is swallowed, so a missing table shows up only
	 * later, in isTableExist or the queries.
	 */
	public void createTable(SQLiteDatabase db) {
		Logger.log(this.getClass().getName(), " createTableDownloadService ");
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS downloadservice ("
							+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," 
							+ "vid String unique," 
							+ "type varchar(100)," 
							+ "name varchar(255) DEFAULT NULL,"
							+ " title_id String DEFAULT NULL," 
							+ "title_name varchar(255) DEFAULT NULL," 
							+ "thumbURL varchar(255) DEFAULT NULL," 
							+ " desc varchar(1000),"
							+ " price varchar(250) DEFAULT NULL,"
							+ " content_type varchar(100) DEFAULT pdf," 
							+ " downloadPages int(11) DEFAULT 0," 
							+ " totalPages int(11) DEFAULT 0," 
							+ " is_processed int(2) DEFAULT 0," 
							+ " show_notification int(2) DEFAULT 1,"
							+ " created_on int(20)" + ");");

		} catch (Exception e2) {
		}
	}

	/**
	 * Queues a volume for download, or re-queues it if it is already present.
	 */
	public void pushInDB(String vid, String type, boolean showNotification, String name, String thumbURL, String title_id, String title_name, String desc, String price) {
		// mark older unprocessed volumes of the same title as skipped
		deleteOldVolumesOfSameTitle(title_id);

		Cursor cursor = getByVid(vid);
		// When the vid already exists, the row is refreshed, not inserted again. A second insert
		// would break the unique constraint on vid.
		if (cursor != null && cursor.getCount() > 0) {
			// entry already exists, only update created time, set is_processed to 0 and update show_notification.
			Logger.log(this.getClass().getName(), "pushInDB update time & mark unprocessed vol_id " + vid);
			updateCreatedOn(vid);
			markUnprocessed(vid);
			setShowNotification(vid, showNotification);
		} else {
			Logger.log(this.getClass().getName(), "pushInDB pushed in db vol_id " + vid);
			ContentValues dbValues = new ContentValues();
			dbValues.put("vid", vid);
			dbValues.put("type", type);
			// Optional text fields that are null, empty, or the literal word "null" in any case
			// are left out. The column then keeps its default.
			if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
				dbValues.put("name", name);
			}
			if (title_id != null && !title_id.isEmpty() && !title_id.equalsIgnoreCase("null")) {
				dbValues.put("title_id", title_id);
			}
			if (title_name != null && !title_name.isEmpty() && !title_name.equalsIgnoreCase("null")) {
				dbValues.put("title_name", title_name);
			}
			if (thumbURL != null && !thumbURL.isEmpty() && !thumbURL.equalsIgnoreCase("null")) {
				dbValues.put("thumbURL", thumbURL);
			}
			if (desc != null && !desc.isEmpty() && !desc.equalsIgnoreCase("null")) {
				dbValues.put("desc", desc);
			}
			if (price != null && !price.isEmpty() && !price.equalsIgnoreCase("null")) {
				dbValues.put("price", price);
			}

			int showNotificationINT = (showNotification) ? 1 : 0;
			dbValues.put("show_notification", showNotificationINT);
			dbValues.put("created_on", new Date().getTime());
			insert(dbValues);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Picks the most recently queued pending volume, not the oldest. A volume re-queued through
	 * pushInDB therefore moves to the front.
	 */
	public Cursor getNextUnprocessed() {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM downloadservice" + " where is_processed = 0" + " ORDER BY created_on DESC" + " LIMIT 1";
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				return cursor;
			}
		} catch (Exception e) {
			return cursor;
		}
		return cursor;
	}

	public Cursor queryNewspapersOlderThan(int days) {

		Cursor cursor = null;
		Date d_date = new Date();
		Calendar d_cal = new GregorianCalendar();
		d_cal.setTime(d_date);

		// The cutoff is midnight at the start of the day that lies days days ago. At 15:40 on the
		// 10th with days = 2, that is 00:00 on the 8th. Only newspaper rows of any status created
		// before it are returned.
		d_cal.add(Calendar.DATE, -days);
		d_cal.add(Calendar.HOUR_OF_DAY, -d_date.getHours());
		d_cal.add(Calendar.MINUTE, -d_date.getMinutes());
		d_cal.add(Calendar.SECOND, -d_date.getSeconds());

		long d_timestamp = d_cal.getTime().getTime();

		try {
			String selectQuery = "SELECT * FROM downloadservice" + " WHERE type LIKE 'newspaper'" + " AND created_on < " + d_timestamp;
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				return cursor;
			}
		} catch (Exception e) {
			return cursor;
		}
		return cursor;
	}

	public Boolean markProcessed(String vid) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set is_processed = 1" + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	public Boolean setTotalPages(String vid, int total_pages) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set totalPages = " + total_pages + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Checks sqlite_master for the table name. Any error counts as not existing.
	 */
	public boolean isTableExist(SQLiteDatabase db) {

		Logger.log(this.getClass().getName(), " isTableExist ");
		try {
			Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'downloadservice'", null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.close();
					Logger.log(this.getClass().getName(), " isTableExist true");
					return true;
				}
				cursor.close();
			}
			Logger.log(this.getClass().getName(), " isTableExist false");
		} catch (Exception e) {
			Logger.log(this.getClass().getName(), " Exception isTableExist false e " + e.getMessage());
			return false;
		}
		return false;
	}

	public Boolean markSkipped(String vid) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set is_processed = 2" + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	public void dropTable() {
		DatabaseManager.instance.dropTable("downloadservice");
	}

	/**
	 * These are upgrade steps for older schemas. ALTER TABLE fails if a column already exists, and
	 * unlike the other methods this one lets that exception through. Do not run it against a table
	 * that createTable made in its current form.
	 */
	public void addTitleColumns(SQLiteDatabase db) {
		Logger.log(this.getClass().getName(), " addNewColumn db " + db);
		String sql_title_id = "ALTER TABLE downloadservice ADD COLUMN title_id String DEFAULT NULL";
		Logger.log(this.getClass().getName(), "addNewColumn sql_title_id " + sql_title_id);

		String sql_title_name = "ALTER TABLE downloadservice ADD COLUMN title_name varchar(255) DEFAULT NULL";
		Logger.log(this.getClass().getName(), "addNewColumn sql_title_name " + sql_title_name);

		db.execSQL(sql_title_id);
		db.execSQL(sql_title_name);
	}

	public Boolean markUnprocessed(String vid) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set is_processed = 0" + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();

			// The second cursor is read but never used and never closed.
			Cursor cursor2 = getByVid(vid);
			int is_processed = cursor2.getInt(cursor2.getColumnIndex("is_processed"));
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	public void addDescAndPriceColumns(SQLiteDatabase db) {
		Logger.log(this.getClass().getName(), " addNewColumn db " + db);
		String col_name = "ALTER TABLE downloadservice ADD COLUMN desc varchar(1000)";
		Logger.log(this.getClass().getName(), "addNewColumn col_name " + col_name);

		String col_name1 = "ALTER TABLE downloadservice ADD COLUMN price varchar(250) DEFAULT NULL";
		Logger.log(this.getClass().getName(), "addNewColumn col_name1 " + col_name1);

		db.execSQL(col_name);
		db.execSQL(col_name1);
	}

	public Boolean updateCreatedOn(String vid) {
		Cursor cursor = null;
		try {
			String selectQuery = "UPDATE downloadservice" + " Set created_on = " + new Date().getTime() + " where vid LIKE " + sqlLiteral(vid);
			cursor = DatabaseManager.instance.executeQuery(selectQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			// errors are ignored
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Unlike the other lookups, this one matches vid exactly with =.
	 */
	public void deleteByVid(String vid) {
		String where = "vid=" + sqlLiteral(vid);
		DatabaseManager.instance.deleteData("downloadservice",  where, null);
	}

	/**
	 * Drops the volume's files and its row.
	 */
	public void deleteVolume(String vid) {
		Context context = ViewerSettings.getContext();
		FileManager.deleteFile(FileManager.findFile(context, PageFiles.getDocumentFolder(vid)));
		deleteByVid(vid);
	}

	/**
	 * Empties the download queue.
	 */
	public void clearAll() {
		DatabaseManager.instance.deleteData("downloadservice", null, null);
	}

}
