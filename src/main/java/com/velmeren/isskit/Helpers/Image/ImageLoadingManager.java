/*
 * Lazily builds one Volley image loader and hands the same one to every caller, so all images
 * share one request queue and one memory cache.
 */
package com.velmeren.isskit.Helpers.Image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * The app's one image loader: Volley's, with its bitmaps kept in memory.
 */
public class ImageLoadingManager {
    /**
     * LruCache counts entries by default, so this keeps up to 50 bitmaps, whatever their size.
     */
    private static final int CACHE_SIZE = 50;
    private static ImageLoader sImageLoader;

    public static synchronized ImageLoader getImageLoader() {
        // Needs ActivityManagerBase.setup to have run first, since the queue is built from its
        // application context.
        if (sImageLoader == null) {
            LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);
            sImageLoader = new ImageLoader(Volley.newRequestQueue(ActivityManagerBase.getApplicationContext()), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
