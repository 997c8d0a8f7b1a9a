package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A menu mark that turns half a turn open (startAnim) and back (endAnim); setData gives its size,
 * its margin and its picture.
 */
public class BookShelfMenuView extends ImageView {

	public BookShelfMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(int size, int margin, Bitmap bitmap) {
		setImageBitmap(bitmap);
		setMinimumWidth(size);
		setPadding(margin, margin, margin, margin);
	}

	public void startAnim() {
		animate().rotation(180).setDuration(250).start();
	}

	public void endAnim() {
		animate().rotation(0).setDuration(250).start();
	}
}
