/*
 * Positions a label, such as an expand button, right after the last line of an ExpandableTextView
 * when the text is truncated or has a more label. onMeasure measures the body at full width, asks
 * it where a label of the measured width fits, stores that rectangle in textBounds and grows the
 * height to include it. onLayout then places the label from textBounds, so a measure pass must
 * come before each layout.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class TextAbsoluteLayout extends AbsoluteLayout {
	
	private int textColor;
	
	private int textSize;
	
	private Rect textBounds = new Rect();
	
	private String text;
	
	private Paint paint;
	
	public TextAbsoluteLayout(Context context) {
		super(context);
	}

	public TextAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Child order is fixed: index 0 must be the ExpandableTextView and index 1 the TextView
		// label, or the casts fail.
		ExpandableTextView body = (ExpandableTextView) getChildAt(0);
		// ExpandableTextView 全宽度
		body.measure(widthMeasureSpec, heightMeasureSpec);

		boolean hasMoreLabel = body.hasMoreLabel();

		TextView tip = (TextView) getChildAt(1);
		int height = body.getMeasuredHeight();
		int bodyMeasuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// ExpandableTextView 显示了所有文本，不需要显示展开按钮
		if (!body.isTruncated() && !hasMoreLabel) {
			tip.setVisibility(View.INVISIBLE);
		} else {
			tip.setVisibility(View.VISIBLE);
			// 根据ExpandableTextView最后一行文本的宽度计算摆放展开按钮的位置
			tip.measure(MeasureSpec.makeMeasureSpec(bodyMeasuredWidth,
					MeasureSpec.AT_MOST), 0);
			// The label gets AT_MOST the full width and a 0 (UNSPECIFIED) height spec; its
			// measured width is what the body uses to find a free spot.
			int w = tip.getMeasuredWidth();

			float[] position = body.getLabelPosition(w);
			// position gives left and top, e.g. (300, 120) with w 80 and a label height of 40
			// gives the rectangle (300, 120, 380, 160).
			textBounds = new Rect((int) position[0], (int) position[1],
					(int) position[0] + w, (int) position[1]
							+ tip.getMeasuredHeight());

			// If the label hangs below the body, the height grows to the label's bottom, e.g. a
			// 150px body with bottom 160 gives 160.
			height = Math.max(height, textBounds.bottom);
		}
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// AbsoluteLayout first lays out both children from their params; the label is then laid
		// out again so that textBounds wins.
		super.onLayout(changed, l, t, r, b);

		TextView tip = (TextView) getChildAt(1);
		if (tip.getVisibility() == View.VISIBLE) {
			tip.layout(textBounds.left, textBounds.top, textBounds.right,
					textBounds.bottom);
		}
	}

}
