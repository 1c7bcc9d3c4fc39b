/*
 * Loads bitmaps from a URL or a local file on a fixed-size worker pool and caches them in memory
 * by path. A single instance serves the process. loadImage tags the ImageView with the path and
 * serves a cache hit at once. Otherwise it decodes in the background, caches the result, and posts
 * it to the main thread, where it is applied only if the view's tag still equals that path.
 */
package com.obmenia.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images off the main thread (newest request first for LIFO) and keeps them in memory.
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, final Type type) {
        // The budget is in bytes, maxMemory()/8, e.g. a 256 MB heap limit gives 32 MB. sizeOf
        // reports each bitmap's byte count, so eviction tracks memory rather than entry count.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // ThreadPoolExecutor queues work through offer, so under LIFO each new task goes to the
        // head and workers pick the newest waiting task first; FIFO appends at the tail.
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return type == Type.LIFO ? offerFirst(r) : offerLast(r);
            }
        };
        // Core and max sizes are both threadCount and the deque is unbounded, so at most
        // threadCount loads run at once while the rest wait. threadCount must be at least 1, or
        // the constructor throws.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * Only the first call's threadCount and type take effect; later arguments are ignored.
     * synchronized stops two threads from each creating an instance.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * isFromNet: the path is an http url, else a local file path.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        // Set before the cache check so that an older in-flight load for this view sees a
        // different tag and skips applying its bitmap.
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Both loaders return null on failure; then nothing is cached and the view keeps
                // what it showed.
                final Bitmap bm = isFromNet ? download(path) : BitmapFactory.decodeFile(path);
                if (bm == null) {
                    return;
                }
                // LruCache locks internally, so putting from a worker thread is fine.
                cache.put(path, bm);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If loadImage was called again on this view with another path meanwhile,
                        // this bitmap is not shown, though it stays cached.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any exception, including a bad URL, a timeout, or getInputStream failing on a 4xx or 5xx
     * status, yields null. decodeStream also returns null for data it cannot decode.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
