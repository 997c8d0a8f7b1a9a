package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page in the thumbnails window: its picture and number; the page being read is framed.
 */
public class PdfThumbItem extends LinearLayout {
    final ImageView imageView;
    final TextView numberView;

    public PdfThumbItem(Context context, int width, int height) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(4, 4, 4, 4);
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView, new LayoutParams(width, height));
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        addView(numberView);
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? 0xFFFF8F00 : Color.TRANSPARENT);
    }

    void setThumbnail(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
