/*
 * Returns page thumbnails from a static LRU cache, keyed by one-based page number, that holds one
 * volume at a time. On a miss it decodes the stored thumb file and caches the bitmap. The single
 * synchronized method guards both the cache and the remembered volume id.
 */
package com.android.viewerlib.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.settings.AppSettings;

import java.io.File;

/**
 * Thumbnails of the open volume's pages, decoded from the stored thumb files and kept in memory
 * (the 30 last used). Switching volumes empties the cache.
 */
public class ThumbnailCache {
    /**
     * The limit counts entries, not bytes, since sizeOf is not overridden.
     */
    private static final LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(30);
    private static String cachedVolumeId;

    public static synchronized Bitmap getThumbnail(Context context, int pageNum) {
        String volumeId = AppSettings.getVolumeId();
        if (volumeId == null) {
            return null;
        }
        if (!volumeId.equals(cachedVolumeId)) {
            cache.evictAll();
            cachedVolumeId = volumeId;
        }
        Bitmap bitmap = cache.get(pageNum);
        if (bitmap == null) {
            File file = PageFiles.getFile(context, PageFiles.getThumbFilePath(volumeId, pageNum));
            if (file != null) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A missing or undecodable file is not cached, so the next call tries again.
                if (bitmap != null) {
                    cache.put(pageNum, bitmap);
                }
            }
        }
        return bitmap;
    }
}
