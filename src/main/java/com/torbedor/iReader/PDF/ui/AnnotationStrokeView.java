/*
 * Paints a background image across the whole view, stretched as a nine-patch when it carries a
 * patch chunk and scaled plainly otherwise, then draws a fixed-size overlay bitmap centred on top.
 * setOverlay must be called before an overlay can show, since it records the overlay size that
 * onDraw uses for centring.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import imagecache.BitmapLoader;

public class AnnotationStrokeView extends View {

	public AnnotationStrokeView(Context context) {
		super(context);
	}

	public AnnotationStrokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnnotationStrokeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int mRid;

	public void setBackgroundId(int rid) {
		mRid = rid;
	}

	private Rect mBoundsRect = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect boundsRect = new Rect(0, 0, getWidth(), getHeight());
		if (mRid != 0) {
			Bitmap bm = BitmapLoader.getInstance().getBitmap(getContext(), mRid);
			// A bitmap with a valid nine-patch chunk is stretched by its patches; any other bitmap
			// is scaled whole into the view bounds.
			byte[] chunk = bm.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk))
				(new NinePatch(bm, chunk, null)).draw(canvas, boundsRect);
			else
				canvas.drawBitmap(bm, null, boundsRect, null);
		}

		if (mOverlay != null) {
			// Half of the leftover width, e.g. a 120-wide view and a 100-wide overlay give left =
			// 10; an overlay wider than the view gets a negative offset and is clipped equally on
			// both sides.
			int left = (boundsRect.right - mBoundsRect.right) >> 1; // 是横向居中
			int top = (boundsRect.bottom - mBoundsRect.bottom) >> 1; // 是纵向居中

			canvas.drawBitmap(mOverlay, left, top, null);
		}
	}

	private Bitmap mOverlay;

	public void setOverlay(Bitmap bm) {
		mOverlay = bm;
		mBoundsRect = new Rect(0, 0, mOverlay.getWidth(), mOverlay.getHeight());
	}
}
