package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.download.FileManager;

import java.io.File;

/**
 * <p/>
 * Functions: Cleaning of the bitmaps in the cache
 */

public class CacheCleaner {

 /**
  * Settings for the next ClearTask are kept in fields; each ClearTask copies them when it is
  * created, so a later clearCache call does not change what an earlier task deletes.
  */
 private Context context;
 private String pdfHash;
 private int page;
 private String mode;

 public CacheCleaner(Context context) {
  this.context = context;
 }


 /**
  * Deletes the normal and HD cached files for one page on a background thread, then broadcasts
  * CACHE_CLEARED_SINGLE.
  */
 public void clearCache(String pdfHash, int page) {

  this.pdfHash = pdfHash;
  this.page = page;
  this.mode = "single";

  ClearTask clearTask = new ClearTask();
  clearTask.execute();
 }

 /**
  * <p/>
  * Functions: Deletes the cached page files in the background and reports when done
  */

 private class ClearTask extends AsyncTask<Void, Void, Void> {

  private final String pdfHash = CacheCleaner.this.pdfHash;
  private final int page = CacheCleaner.this.page;
  private final String mode = CacheCleaner.this.mode;

  /**
   * Single mode deletes the page's two files. "all" mode deletes the whole document folder but is
   * never set here.
   */
  protected Void deleteFiles(Void... param) {

   if (mode.equalsIgnoreCase("single")) {

    String desired_filename = PageFiles.getPageFileName(pdfHash, page);
    String hd_desired_filename = PageFiles.getHdPageFileName(pdfHash, page);

    File given_file = FileManager.findFile(context, desired_filename);
    File hd_given_file = FileManager.findFile(context, hd_desired_filename);

    FileManager.deleteFile(given_file);
    FileManager.deleteFile(hd_given_file);

   } else if (mode.equalsIgnoreCase("all")) {

    String desired_filename = PageFiles.getDocumentFolder(pdfHash);
    File given_file = FileManager.findFile(context, desired_filename);
    FileManager.deleteFile(given_file);

   }

   return null;

  }

  protected void notifyCleared(Void result) {

   Intent i = new Intent();
   // For any other mode the intent has no action, yet it is still broadcast.
   if (mode.equalsIgnoreCase("single")) {

    i.setAction(BroadcastActions.CACHE_CLEARED_SINGLE);

   } else if (mode.equalsIgnoreCase("all")) {

    i.setAction(BroadcastActions.CACHE_CLEARED_ALL);

   }
   context.sendBroadcast(i);


  }

  @Override
  protected Void doInBackground(Void... params) {
   return deleteFiles(params);

  }

  @Override
  protected void onPostExecute(Void result) {
   notifyCleared(result);

  }
 }
}
