package imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * The reader's bitmaps of resources and of cached image files, kept in memory by the reader's
 * image loader (VolleyLoader).
 */
public class BitmapLoader {

    private static final BitmapLoader instance = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return instance;
    }

    public Bitmap getBitmap(Context context, int resId) {
        return VolleyLoader.getInstance().get(context, resId);
    }

    /** The bitmap saved in the file path, or null. */
    public Bitmap getCachedBitmap(String path) {
        return VolleyLoader.getInstance().get(path, 0, 0);
    }

    public Bitmap getScaledCachedBitmap(String path, int width, int height) {
        return VolleyLoader.getInstance().get(path, width, height);
    }

    /** A default cover: the resource's bitmap with the name written across its lower part. */
    public Bitmap getDefaultBitmap(Context context, int resId, String name) {
        Bitmap base = getBitmap(context, resId);
        if (base == null || name == null)
            return base;
        Bitmap cover = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(8, cover.getWidth() / 8f));
        new Canvas(cover).drawText(name, cover.getWidth() / 2f, cover.getHeight() * 3 / 4f, paint);
        return cover;
    }

    /** The bitmap of name: an image file's path, or a drawable's name; null when there is none. */
    public Bitmap load(Context context, String name) {
        if (name == null || name.length() == 0)
            return null;
        if (name.startsWith("/"))
            return getCachedBitmap(name);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : getBitmap(context, id);
    }

    /** The picture at url, kept in the file path: from the file when there, else downloaded. */
    public void load(String url, String path, com.torbedor.iReader.cache.ImageListener listener) {
        VolleyLoader.getInstance().get(url, path, listener);
    }

    /** As load(url, path, listener); the picture is decoded as VolleyLoader decodes (ARGB_8888). */
    public void load(String url, String path, com.torbedor.iReader.cache.ImageListener listener, Bitmap.Config config) {
        VolleyLoader.getInstance().get(url, path, listener);
    }

    /**
     * The picture of item id for view, from the file path at width x height: the listener gets it
     * at once, or an error while the file is not there yet.
     */
    public void loadBitmap(android.view.View view, int id, String path,
                           com.torbedor.iReader.cache.ImageListener listener, int width, int height) {
        Bitmap bitmap = VolleyLoader.getInstance().get(path, width, height);
        if (bitmap != null)
            listener.onResponse(new com.torbedor.iReader.cache.ImageContainer(bitmap, null, path), true);
        else
            listener.onErrorResponse(new com.torbedor.iReader.cache.base.ErrorVolley("no picture yet for " + id));
    }

    /**
     * The resource's picture decoded with options (a sample size makes it smaller), or null. It can
     * be changed in place (ImageBlur blurs it so).
     */
    public Bitmap decodeResource(Context context, int resId, android.graphics.BitmapFactory.Options options) {
        options.inMutable = true;
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** The file's picture decoded with options, or null; it can be changed in place. */
    public Bitmap decodeFile(String path, android.graphics.BitmapFactory.Options options) {
        options.inMutable = true;
        return com.torbedor.iReader.tools.BitmapUtil.decodeFile(path, options);
    }
}
