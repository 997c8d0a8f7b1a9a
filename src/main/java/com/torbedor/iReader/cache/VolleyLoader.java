package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

/**
 * The reader's image loader. Bitmaps are kept in memory by key (the file they are saved in);
 * a missing one is read from its file, or downloaded through the reader's HTTP layer into that
 * file first. Listeners are called on the main thread.
 */
public class VolleyLoader {

    private static VolleyLoader instance;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(32);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized VolleyLoader getInstance() {
        if (instance == null)
            instance = new VolleyLoader();
        return instance;
    }

    /** A bitmap of the app's resources, kept under its id. */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = memory.get(key);
        if (BitmapUtil.isRecycled(bitmap)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null)
                memory.put(key, bitmap);
        }
        return bitmap;
    }

    /** The bitmap cached under key, or read from the file key; scaled to width x height unless 0. */
    public Bitmap get(String key, int width, int height) {
        Bitmap bitmap = memory.get(key);
        if (BitmapUtil.isRecycled(bitmap)) {
            bitmap = BitmapUtil.decodeFile(key);
            if (bitmap == null)
                return null;
            memory.put(key, bitmap);
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height))
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    public void get(String url, String key, ImageListener listener) {
        get(url, key, listener, 0, 0);
    }

    /** From memory or the file key at once (isImmediate), else downloaded from url into key. */
    public void get(final String url, final String key, final ImageListener listener, final int width, final int height) {
        Bitmap bitmap = get(key, width, height);
        if (bitmap != null) {
            listener.onResponse(new ImageContainer(bitmap, url, key), true);
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, final int event, final Object data) {
                final Bitmap loaded = event == HttpRequest.EVENT_DOWNLOADED ? get(key, width, height) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null)
                            listener.onResponse(new ImageContainer(loaded, url, key), false);
                        else
                            listener.onErrorResponse(data instanceof ErrorVolley ? (ErrorVolley) data
                                    : new ErrorVolley("no image at " + url));
                    }
                });
            }
        });
        request.download(url, key);
    }
}
