/*
 * Lays out children left to right at their natural size and starts a new row when the next child
 * would pass the right edge. A spacing gap comes before each child in a row and between rows.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 自动换行
 */
public class ViewAutoLine extends ViewGroup {
	private static final int spacing = Util.dipToPixel(APP.getAppContext(),10);

	public ViewAutoLine(Context context) {
		super(context);
	}

	public ViewAutoLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAutoLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for(int i=0;i<count;i++){
			View child = getChildAt(i);
			// UNSPECIFIED lets each child take its natural size, which onLayout then uses to
			// decide where rows wrap.
			child.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Shifts to local coordinates so r becomes the available width and rows start at 0,0.
		r = r - l;
		l = 0;
		t = 0;
		int temL = l;
		int temB = t;
		int tag = 0;
		for(int i=0,count=getChildCount();i<count;i++){
			View child = getChildAt(i);
			int w =child.getMeasuredWidth();
			int h= child.getMeasuredHeight();
			
			temL += w+spacing;
			// Example with spacing taken as 10 px, a width of 300 and children 100 wide: the first
			// two end at 110 and 220. The third would end at 330, so it wraps to 10..110 on row 1,
			// whose top is h+10. Row position uses the current child's own h.
			temB = t + h*tag+h+ spacing*tag ;
			
			if(temL>r){
				temL = l +w+spacing;
				tag+=1;
				temB = t + h*tag+h + spacing*tag;
			}
			int toL = temL-w;
			int toT = temB-h;
			int toR = temL;
			int toB = temB;
			child.layout(toL, toT, toR, toB);
		}
	}

	
}
