/*
 * Keeps one process-wide LRU cache of decoded photos. getBitmap answers from it and, on a miss,
 * starts the caller's ThumbnailLoadTask, which decodes the asset and puts it back here through
 * put.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's memory cache of photos decoded from the assets, keyed by asset path.
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counting bytes matches the byte limit. For example, a 256 MB heap gives a 32 MB
                // cache, and a 1080×1920 ARGB bitmap of about 8 MB fills roughly a quarter of it.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized because ThumbnailLoadTask calls it from background threads. The application
     * context is kept, so no activity is held.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of assetPath; when there is none, starts task to load it and
     * returns null.
     */
    public BitmapDrawable getBitmap(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null && task != null) {
            // The thread pool lets several photos decode in parallel. An AsyncTask can execute
            // only once, so each call needs a new task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
