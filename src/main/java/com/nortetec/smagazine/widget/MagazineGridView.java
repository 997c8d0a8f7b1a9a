package com.nortetec.smagazine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a list row. It measures itself at full height instead of scrolling, so
 * every cell shows and the outer list does the scrolling.
 */
public class MagazineGridView extends GridView {

	public MagazineGridView(Context context) {
		super(context);
	}

	public MagazineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagazineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
