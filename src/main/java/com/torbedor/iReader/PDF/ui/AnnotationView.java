package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import imagecache.BitmapLoader;

/**
 * Draws only a background resource over the whole view, with no overlay.
 */
public class AnnotationView extends View {

	public AnnotationView(Context context) {
		super(context);
	}

	public AnnotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnnotationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int mRid;

	public void setBackgroundId(int rid) {
		mRid = rid;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A resource id of 0 means no background. The bitmap is fetched on every draw, and its
		// nine-patch chunk decides between stretching and plain scaling.
		if (mRid != 0) {
			Rect boundsRect = new Rect(0, 0, getWidth(), getHeight());
			Bitmap bm = BitmapLoader.getInstance().getBitmap(getContext(), mRid);
			byte[] chunk = bm.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk))
				(new NinePatch(bm, chunk, null)).draw(canvas, boundsRect);
			else
				canvas.drawBitmap(bm, boundsRect, boundsRect, null);
		}
	}
}
