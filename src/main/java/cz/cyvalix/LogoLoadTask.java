/*
 * Fetches one logo URL over HTTP and applies the result to LogoCache. The loaded flag switches run
 * between its background half and its main-thread half, so the shared sets are changed only on the
 * main thread.
 */
package cz.cyvalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs twice: first on the executor, where it loads the logo, then posted to the main thread,
 * where it hands on the result.
 */
public final class LogoLoadTask implements Runnable {
    public final LogoCache cache;
    public final String key;
    public final LogoLoadListener listener;
    /**
     * Set on the worker before the post, so the second run takes the main-thread branch.
     */
    public boolean loaded;
    // Null when the load failed
    public Bitmap bitmap;

    public LogoLoadTask(LogoCache cache, String key, LogoLoadListener listener) {
        this.cache = cache;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (!loaded) {
            bitmap = load();
            loaded = true;
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }
        // The key is removed on success and failure alike, so loading empties once every started
        // load has finished.
        cache.loading.remove(key);
        if (bitmap == null) {
            // A failed key is never requested again
            cache.failed.add(key);
        } else {
            cache.cache.put(key, bitmap);
            listener.onLogoLoaded(key, bitmap);
        }
    }

    private Bitmap load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(key).openConnection();
            try {
                // Any status other than 200, such as 404, gives null, and the key then lands in
                // failed.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream gives null for data that is not an image, which is handled like
                    // a failed request.
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            // Network and runtime errors, such as a malformed URL, also count as a failed load.
            return null;
        }
    }
}
