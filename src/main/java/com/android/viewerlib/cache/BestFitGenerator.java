/*
 * Renders queued PDF pages to bitmaps in the background and announces each result by broadcast.
 * doInBackground hands off to convertAll, which reads the shared page queue from GeneratorQueue
 * and converts its head page until the queue is empty or the task is cancelled. For each page,
 * convertPage either reports a bitmap that is already cached, or opens the page's own file with
 * its own key. It then renders the page at 80% of the display width and saves it through
 * BitmapCache. The MuPDF core lives in a field from openDocument until destroyCore, and it is
 * released before the page leaves the queue.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.broadcasts.BestFitGeneratedPluginReceiver;
import com.android.viewerlib.broadcasts.BestFitGeneratedReceiver;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.ErrorLog;
import com.android.viewerlib.utility.Logger;
import com.artifex.mupdfdemo.MuPDFCore;

import java.util.List;

public class BestFitGenerator extends AsyncTask<List<Integer>, Integer, String>{


 /**
  * The open document for the page being converted. It is null before the first open and again
  * after destroyCore.
  */
 private MuPDFCore core;

 private Context context;
 /**
  * Set from GeneratorQueue in convertAll. Its head is the page being converted, and dequeuePage
  * removes that head when the page is done.
  */
 List<Integer> pendingPages;

 /**
  * The head of the queue at the moment convertPage was called for it.
  */
 private int currentPage;

 public BestFitGenerator(Context context) {
  this.context = context;

 }

 /**
  * Needs core to be open. The width is 80% of the display width, and the height keeps the aspect
  * ratio of the best-fit page. Example: a display 1080 pixels wide and a 600 by 800 page give 864
  * by 1152.
  */
 private PointF scaledSize(int printerW, int printerH) {

  // -2 selects the best-fit page size
  PointF bestSize = core.getPageSize(-2);
  float documentWidth = bestSize.x;
  float documentHeight = bestSize.y;

  int ratio = printerW/printerH ;

  float newWidth = printerW * 0.8f;

  float newHeight = documentHeight / documentWidth * newWidth;

  return new PointF(newWidth, newHeight);
 }

 /**
  * Returns false when MuPDF cannot open the file or runs out of memory. Returns true when the
  * document needs no password or accepts the key. A failed authentication still leaves core set,
  * so the caller's destroyCore is what releases it.
  */
 private Boolean openDocument(String pdfPath, final String key) {

  boolean is_authenticated = false;
  try {
   core = MuPDFCore.init(pdfPath);
  } catch (Exception e) {
   System.out.println(e);
   return false;
  } catch (OutOfMemoryError os) {
   System.out.println(os);
   return false;
  }

  Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync AsyncGenerator AuthenticateFile core>>>>>>>>>>> "+core);
  Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync AsyncGenerator AuthenticateFile core.needsPassword()>>>>>>>>>>> "+core.needsPassword());
  // Authenticate the obtained key in the core
  if(core!=null && (!core.needsPassword() || core.authenticatePassword(key)))
   is_authenticated = true;

  return is_authenticated;
 }

 /**
  * Handles one page. On each normal exit it removes that page from the queue, and convertAll
  * relies on this because it reads the head again on every pass. The cancel returns leave the page
  * queued, and convertAll's own cancel check then stops the loop.
  */
 private void convertPage(int page_no) {

  Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no " + page_no);


  String pdfPath;
  String key;

  // A page already in the bitmap cache is not rendered again. The same three broadcasts as a fresh
  // render are sent, so listeners treat it as generated.
  if (BitmapCache.hasPage(context,page_no)) {

   {
    Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync bestfitgenerator AsyncGenerator doConvert alreadyExists deQueueing>>>>> "+ page_no);
    ErrorLog.record("BestFitGeneratorAsync :: doConvert alreadyExists page_no "+page_no + " VIEWER_BEST_FIT_GENERATED");
    Intent intent = new Intent(BroadcastActions.VIEWER_BEST_FIT_GENERATED);
    intent.putExtra("pagenum", page_no);
    context.sendBroadcast(intent);

    Intent pluginIntent = new Intent(context, BestFitGeneratedPluginReceiver.class);
    pluginIntent.putExtra("pagenum", page_no);
    context.sendBroadcast(pluginIntent);

    pluginIntent = new Intent(context, BestFitGeneratedReceiver.class);
    pluginIntent.putExtra("pagenum", page_no);
    context.sendBroadcast(pluginIntent);
   }


  } else { // Not already generated hence not able to access

   // Each page has its own file and key. A missing key (CodedException) drops the page from the
   // queue without sending any broadcast.
   pdfPath = PageFiles.getPagePath(context, AppSettings.getVolumeId(), page_no);

   try {
    Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no " + page_no+" trying Key ");
    key = AppSettings.getPageKey(page_no).getKey();
   } catch (CodedException e) {
    Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync bestfitgenerator AsyncGenerator  deQueueing>>>>> "+page_no + " RWException  " + e.getMessage());
    dequeuePage();
    return;
   }


   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync AsyncGenerator doConvert :: pdfPath "+pdfPath);
   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync AsyncGenerator doConvert :: key obtained");
   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no "+page_no+" trying is_authenticated ");

   // Opening with MuPDF reader and Authenticating it with the Key obtained
   Boolean is_authenticated = openDocument(pdfPath, key);

   if (is_authenticated) { // Authenticated hence quite safe to generate bitmaps
    Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no "+page_no+" is_authenticated "+is_authenticated);

    try {

     // The display size drives the render size; see scaledSize.
     DisplayMetrics metrics = Helper2.getDisplayMetrics2(context);

     int size_x=0, size_y=0,new_size_x=metrics.widthPixels, new_size_y=metrics.heightPixels;
     String mode;
     Boolean complete = false;
     for (int i = 0; i < 1; i++){

      // Cancellation is checked between each costly step. Each check releases the core and returns
      // without dequeuing, and convertAll then stops at its own check.
      if(isCancelled()) {
       destroyCore();
       return;
      }

      if(i==1){
       size_x = new_size_x;
       new_size_x = new_size_y;
       new_size_y = size_x;
      }

      size_x = new_size_x;
      size_y = new_size_y;

      PointF pageSize = scaledSize(size_x, size_y);
      // Fractions are truncated; for example, 1152.7 becomes 1152.
      size_x = (int)pageSize.x;
      size_y = (int)pageSize.y;
      try {
       if(isCancelled()) {
        destroyCore();
        return;
       }
       // ARGB_8888 takes 4 bytes per pixel, so 864 by 1152 needs about 4 MB. An OutOfMemoryError
       // here is caught below and leaves complete false.
       Bitmap bm = Bitmap.createBitmap(size_x, size_y, Bitmap.Config.ARGB_8888);

       MuPDFCore.Cookie cookie = core.new Cookie();
       // Render page (draw page) to the Bitmap
       core.drawPage(bm, -2 , size_x, size_y, 0, 0, size_x, size_y, cookie);
       if(isCancelled()) {
        destroyCore();
        return;
       }
       // getOrientation returns portrait, so the saveBitmap branch is taken and its result decides
       // complete.
       mode = getOrientation(new_size_x, new_size_y);

       Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncmode convertor :: mode value>>>>>>>>>>>>>>>>"+mode);
       if(isCancelled()) {
        destroyCore();
        return;
       }

       if (mode.equals("portrait")) {
        complete = BitmapCache.saveBitmap(context, bm, page_no );
       } else {
        BitmapCache.saveHdBitmap(context, bm, page_no);
       }
      }

      catch(OutOfMemoryError e) {

       // Render or save failures are logged and leave complete false, which leads to the error
       // broadcast below.
       Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync Exception OutOfMemoryError e " + e.getMessage());
       ErrorLog.record("ERROR BestFitGeneratorAsync :: doConvert page_no "+page_no + " Exception OutOfMemoryError e "+e.getMessage());

      }
      catch(Exception e) {

       Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync Exception e " + e.getMessage());
       ErrorLog.record("ERROR BestFitGeneratorAsync :: doConvert page_no "+page_no + " Exception e "+e.getMessage());
      }

     }// for i

     // Success is announced three ways. The first is a broadcast with the
     // VIEWER_BEST_FIT_GENERATED action. The other two are explicit broadcasts to
     // BestFitGeneratedPluginReceiver and BestFitGeneratedReceiver. Each carries the page number
     // in pagenum.
     if(complete) {

      Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync bestfitgenerator sending RWBroadcastConstant.VIEWER_BEST_FIT_GENERATED page_num"+ page_no);
      ErrorLog.record("BestFitGeneratorAsync :: doConvert page_no "+page_no + " VIEWER_BEST_FIT_GENERATED");
      Intent intent = new Intent(BroadcastActions.VIEWER_BEST_FIT_GENERATED);
      intent.putExtra("pagenum", page_no);
      context.sendBroadcast(intent);


      Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync sending broadcast to BestFitGeneratedPluginReceiver for page number : "+page_no);
      Intent pluginIntent = new Intent(context, BestFitGeneratedPluginReceiver.class);
      pluginIntent.putExtra("pagenum", page_no);
      context.sendBroadcast(pluginIntent);

      Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync sending broadcast to BestFitGeneratedReceiver for page number : "+page_no);
      pluginIntent = new Intent(context, BestFitGeneratedReceiver.class);
      pluginIntent.putExtra("pagenum", page_no);
      context.sendBroadcast(pluginIntent);


     }else {
      // Listeners get the page number and ERROR_TYPE generation. No success broadcast is sent for
      // this page.
      ErrorLog.record("ERROR BestFitGeneratorAsync :: doConvert page_no "+page_no + " VIEWER_BEST_FIT_GENERATED_ERROR");
      Intent intent = new Intent(BroadcastActions.VIEWER_BEST_FIT_GENERATED_ERROR);
      intent.putExtra("pagenum", page_no);
      intent.putExtra("ERROR_TYPE", "generation");
      context.sendBroadcast(intent);
     }

    } catch (Exception e) {
     Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync doConvert :: Exception e " + e.getMessage());
     ErrorLog.record("ERROR BestFitGeneratorAsync :: doConvert page_no "+page_no + " VIEWER_BEST_FIT_GENERATED_ERROR Exception "+e.getMessage());
    }

   }else { // Error authenticating at mupdf reader while reading document

    // A failed open or authentication sends no broadcast, and the page is still dequeued below.
    Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no "+page_no+" is_authenticated "+is_authenticated);
    ErrorLog.record("ERROR BestFitGeneratorAsync :: doConvert page_no "+page_no + " is_authenticated "+is_authenticated);

   }

   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsyncbestfitgenerator AsyncGenerator doConvert :: page_no "+page_no+" trying dequeue");
   // Released here for both authenticated and failed opens, before the page leaves the queue.
   destroyCore();
  }

  dequeuePage();


 }


 // Pages are always rendered in portrait mode
 private String getOrientation(int display_width, int display_height) {
  String mode;

  mode = "portrait";

  return mode;
 }

 /**
  * Removes index 0, taking it to be the page just handled. An empty queue is left as it is.
  */
 private void dequeuePage() {
  if ( ( pendingPages!=null ) && (pendingPages.size()>0) ) {

   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync deQueue :: starts remove page_num >>>>> "+String.valueOf(pendingPages.get(0)));
   pendingPages.remove(0);
  }
  Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync deQueue :: ends pdfHashList.size "+pendingPages.size());
 }


 /**
  * params is not read; the work list comes from GeneratorQueue. The method returns null in every
  * case. Any Exception that escapes convertPage ends the loop with pages still queued.
  */
 protected String convertAll(List<Integer>... params) {

  pendingPages = GeneratorQueue.getInstance().getPageQueue();
  if(isCancelled()) {
   destroyCore();
   return null;
  }
  try {

   if ( (pendingPages!=null) &&(pendingPages.size()>0) ) {


    while ((pendingPages.size()>0)) {

     currentPage = pendingPages.get(0);
     if(isCancelled()) {
      destroyCore();
      return null;
     }

     convertPage(currentPage);

    }// while
   }
  } catch (Exception e) {
   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync", "BestFitGeneratorAsync exception catch " + e.toString());
  }

  return null;
 }

 /**
  * Frees the native document through its secureKey and clears the field, so a second call does
  * nothing. It runs on every cancel path and after each page.
  */
 public void destroyCore() {
  Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync doDestroyCore() starts ");
  if (core != null) {
   Logger.log("com.example.app.v3.viewer.BestFitGeneratorAsync doDestroyCore() destroying");

   MuPDFCore.destroy(core.secureKey);
   core = null;
  }
 }


 /**
  * Delegates to AsyncTask's default onPostExecute, so the null result is not used anywhere else.
  */
 protected void onFinished(String result) {

  super.onPostExecute(result);

 }

 @Override
 protected String doInBackground(List<Integer>... params) {
  return convertAll(params);

 }

 @Override
 protected void onPostExecute(String result) {
  onFinished(result);

 }

}
