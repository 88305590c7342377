/*
 * Shared state for logo loading: a cache of up to 64 bitmaps, the URLs that failed or are in
 * flight, and two worker threads.
 */
package cz.cyvalix;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Channel logos by URL. The sets are only touched on the main thread; loads run on the executor.
 */
public final class LogoCache {
    /**
     * An LruCache built this way counts entries, so 64 means 64 logos whatever their size.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<>(64);
    public final Set<String> failed = new HashSet<>();
    public final Set<String> loading = new HashSet<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
}
