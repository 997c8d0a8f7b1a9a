/*
 * An image view that, before drawing, checks whether its bitmap drawable holds a recycled bitmap.
 * If it does, the view decodes the file at imagePath and draws that instead. setImagePath must
 * have been called for the reload to work. With no path, or a failed decode, nothing is drawn for
 * that frame.
 */
package com.torbedor.iReader.idea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.BitmapUtil;

public class ImageViewCheckRecycle extends AppCompatImageView {

    private String imagePath;

    public ImageViewCheckRecycle(Context context) {
        super(context);
    }


    public ImageViewCheckRecycle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public ImageViewCheckRecycle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // setImageBitmap replaces the drawable, so the next onDraw takes the normal branch.
            if (bd.getBitmap().isRecycled()) {
                // reload the recycled bitmap from its file before drawing
                if (!TextUtils.isEmpty(imagePath)) {
                    // Decodes the whole file with null options.
                    Bitmap bitmap = BitmapUtil.decodeFile(imagePath, (BitmapFactory.Options) null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        setImageBitmap(bitmap);
                        super.onDraw(canvas);
                    }
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }


    public String getImagePath() {
        return imagePath;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
