package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The type chart: holds the ExperienceCircularView circles, each drawn at its own centre.
 */
public class ExpTypeRelativeLayout extends RelativeLayout {
	public ExpTypeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
