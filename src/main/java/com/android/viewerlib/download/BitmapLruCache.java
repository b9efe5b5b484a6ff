package com.android.viewerlib.download;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// LRU Cache for Bitmaps, use to cache images and other bitmap resources.  This cache implementation has a 
// maximum cache size based on the Runtime memory of the VM.
public class BitmapLruCache {

    // - fields ---------------------------------------------------------------

    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));	// - 10 cache entries initially, 1.5f determines when to resize, and true uses access-order

    // - the cache has a limited maxSize and therefore a currentSize which we track
    private long currentSize = 0;
    /**
     * Overwritten by the constructor; a 512 MB max heap gives 128 MB.
     */
    private long maxSize = 1000000;	// - start with a big default because we will change it after construction

    // - convenience constructor -----------------------------------------------

    public BitmapLruCache() {

        // - start with 25% of the maximum VM memory for the cache
        setMaxSize(Runtime.getRuntime().maxMemory()/4);
    }

    // - private methods -------------------------------------------------------

    private void trimToSize() {

        // Iteration follows access order, so the least recently used entries are evicted first.
        synchronized (cache) {
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();

            do {
                // Stops when the map is empty even if currentSize is still above maxSize.
                if (!iter.hasNext()) {
                    return;
                }
                Map.Entry<String,Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
            } while (currentSize > maxSize);
        }
        }
    }

    long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Counts row bytes times height, e.g. 1024 bytes per row by 768 rows gives 786432 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    // - public methods --------------------------------------------------------

    // - fetch an entry from the cache
    public Bitmap get(String key) {

        try {
            // containsKey and get are separate locked calls, so an entry removed between them
            // yields null.
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        catch (NullPointerException e) {	// cache may get broken through high concurrency
            e.printStackTrace();
        }
        return null;
    }

    // - empty the cache
    public void clear() {

        try {
            // - clear the cache and reset its size
            cache.clear();
            // currentSize is not guarded by the map's lock, so concurrent puts can make it drift.
            currentSize = 0;
        }
        catch (NullPointerException e) {	// cache may get broken through high concurrency
            e.printStackTrace();
        }
    }

    // - setters and getters
    public void setMaxSize(long maxSize) {

        // - set the max size
        this.maxSize = maxSize;
    }

    // - put an object in the cache
    public void put(String key, Bitmap item) {
        try {

            // - is this key already in the cache ?
            if (cache.containsKey(key)) {
                // - key is there so we need to adjust the size of the cache by subtracting that entry
                currentSize -= sizeOf(cache.get(key));
            }

            // - put or replace the item in the cache
            cache.put(key, item);
            // A null item adds zero size but still takes a key.
            currentSize += sizeOf(item);

            // Trimming can evict the item just added when it alone exceeds maxSize.
            trimToSize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
