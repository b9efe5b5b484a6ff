/*
 * Shows images fetched by URL in ImageViews, trying a memory cache, then a file cache, then an
 * HTTP download. displayImage records which URL each view should show. It then either sets a
 * memory-cached bitmap at once or submits a PhotoLoader to a pool of 8 threads. The loader calls
 * getBitmap, which decodes the hashed cache file or downloads it first. The result is stored in
 * memory and a BitmapDisplayer is posted through the Handler. isReused is checked before loading,
 * after loading and again in the posted step, so a view rebound to another URL does not receive
 * the older image.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.download.BitmapLruCache;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.download.StreamUtils;
import com.android.viewerlib.helper.Helper2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
 BitmapLruCache memoryCache = new BitmapLruCache();
 /**
  * Maps each view to the URL it should show now. Weak keys let dropped views be collected, and the
  * synchronized wrapper covers access from both the pool threads and the UI thread.
  */
 private Map<ImageView, String> imageTags = Collections.synchronizedMap(new WeakHashMap<ImageView , String>());

 /**
  * A no-argument Handler posts to the Looper of the thread that builds the ImageLoader. That
  * thread must therefore be the UI thread for images to be set there.
  */
 Handler handler = new Handler();//handler to display result in UI Thread
 ExecutorService executor;
 private final File cacheDir;

 public ImageLoader(Context context, String pdfHash) {
  // Files are cached in a folder named from the current volume's hash in AppSettings.
  cacheDir = FileManager.getOrCreateDir(context, PageFiles.getPdfHash(AppSettings.getVolumeId()));
  executor = Executors.newFixedThreadPool(8);
 }

 /**
  * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A missing file throws
  * FileNotFoundException, which is an IOException, so the method returns null. getBitmap takes
  * that null as a cache miss.
  */
 private Bitmap decodeFile(File file) {
  final BitmapFactory.Options opts = new BitmapFactory.Options();
  opts.inSampleSize = 1;
  opts.inMutable = true;
  opts.inPreferredConfig = Bitmap.Config.RGB_565;
  opts.inDither=true;//optional
  try {
   FileInputStream stream1 = new FileInputStream(file);
   Bitmap bitmap = null;
   try {
    bitmap = BitmapFactory.decodeStream(stream1, null, opts);
   } finally {
    StreamUtils.closeQuietly(stream1);
   }
   return bitmap;
  } catch (IOException e) {
  }
  return null;
 }

 private void queuePhoto(String url, ImageView imageView) {
  try {
   PhotoToLoad p = new PhotoToLoad(url, imageView);
   executor.submit(new PhotoLoader(p));
  } catch(OutOfMemoryError oom_e) {

  } catch(Exception e) {

  }
 }

 public Bitmap getBitmap(String url) {
  // The download below writes the cache file directly and deletes it if the transfer fails, so
  // decodeFile does not later read a partial file.
  System.gc();

  final File f = FileManager.getHashedFile(cacheDir, url);

  Bitmap b = decodeFile(f);
  if (b != null) {
   return b;
  }
  //// Download and cache the image /////////////////////
  try {
   HttpURLConnection httpConn = (HttpURLConnection) new URL(url)
           .openConnection();

   httpConn.setRequestProperty("User-Agent", Helper2.getUserAgent());
   httpConn.setConnectTimeout(40000);
   httpConn.setReadTimeout(40000);
   httpConn.setInstanceFollowRedirects(true);

   InputStream is = null;
   OutputStream os = null;
   boolean copied = false;
   try {
    is = httpConn.getInputStream();
    os = new FileOutputStream(f);
    // StreamUtils.copy throws on a broken transfer, so it reaches the finally below.
    StreamUtils.copy(is, os);
    os.close();
    copied = true;
   } finally {
    // The partial file is removed only on failure; on success the stream was already closed above.
    if (!copied) {
     StreamUtils.closeQuietly(os);
     f.delete();
    }
    StreamUtils.closeQuietly(is);
    httpConn.disconnect();
   }

   Bitmap bitmap = decodeFile(f);
   return bitmap;
  } catch (Throwable ex) {
   // Only an OutOfMemoryError leads to a retry, after the memory cache is emptied. Any other
   // failure returns null.
   if (ex instanceof OutOfMemoryError) {
    memoryCache.clear();
    try {
     return getBitmap(url);
    } catch (Exception e) {
     return null;
    }
   }

   return null;
  }
 }

 public void displayImage(String url, ImageView imageView) {


  // Tagging first makes any older pending load for this view see a different URL and drop its
  // result.
  imageTags.put(imageView, url);

  Bitmap bitmap = memoryCache.get(url);

  if (bitmap != null) {
   imageView.setImageBitmap(bitmap);
  }
  else {
   queuePhoto(url, imageView);

  }
 }

 /**
  * True when the view has no tag or now wants another URL, which means this load is stale.
  */
 boolean isReused(PhotoToLoad photoToLoad) {
  String tag = imageTags.get(photoToLoad.imageView);
  if (tag == null || !tag.equals(photoToLoad.url))
   return true;
  return false;
 }

 //Task for the queue
 private class PhotoToLoad {
  public String url;
  public ImageView imageView;

  public PhotoToLoad(String u, ImageView i) {
   url = u;
   imageView = i;
  }
 }

 class PhotoLoader implements Runnable {
  PhotoToLoad photoToLoad;

  PhotoLoader(PhotoToLoad photoToLoad) {
   this.photoToLoad = photoToLoad;
  }

  @Override
  public void run() {
   try {
    if (isReused(photoToLoad))
     return;
    Bitmap bmp = getBitmap(photoToLoad.url);
    memoryCache.put(photoToLoad.url, bmp);
    // Checked again because the view may have been rebound during the download.
    if (isReused(photoToLoad))
     return;
    BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
    handler.post(bd);

   } catch(Throwable th) {
   }
  }
 }

 class BitmapDisplayer implements Runnable {
  Bitmap bitmap;
  PhotoToLoad photoToLoad;

  public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
   bitmap = b;
   photoToLoad = p;
  }

  public void run() {
   // Checked a third time on the UI thread, because the view may have been rebound while the post
   // was queued.
   if (isReused(photoToLoad))
    return;
   if (bitmap != null) {
    photoToLoad.imageView.setImageBitmap(bitmap);
   }
  }
 }

}
