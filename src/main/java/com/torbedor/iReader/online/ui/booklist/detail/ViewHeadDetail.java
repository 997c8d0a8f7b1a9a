package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

/**
 * The head of a book list's detail (owner, counts); a tap on it opens or folds the introduction.
 * headHeight is its full height in pixels.
 */
public class ViewHeadDetail extends FrameLayout {

	public float headHeight;

	public ViewHeadDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = Util.dipToPixel(context, 180);
	}
}
