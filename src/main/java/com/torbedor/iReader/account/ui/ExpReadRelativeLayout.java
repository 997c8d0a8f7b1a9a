package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The read chart: its bars are drawn at the same left edge, and the layout moves the n-th bar
 * 2 * n bar widths to the right, so the bars stand side by side with a bar's width between them.
 */
public class ExpReadRelativeLayout extends RelativeLayout {
	private float barWidth;

	public ExpReadRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		int bar = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ExperienceRetcView) {
				getChildAt(i).setTranslationX(2 * bar++ * barWidth);
			}
		}
	}
}
