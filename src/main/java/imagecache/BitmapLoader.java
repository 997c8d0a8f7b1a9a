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

    public Bitmap decodeResource(Context context, int resId, android.graphics.BitmapFactory.Options options) {
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public Bitmap decodeFile(String path, android.graphics.BitmapFactory.Options options) {
        return com.torbedor.iReader.tools.BitmapUtil.decodeFile(path, options);
    }
}
