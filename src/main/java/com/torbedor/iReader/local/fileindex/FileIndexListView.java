package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.OverScrollListView;

import filelist.FileSelectionListener;

/**
 * The list of scanned books. In list mode 2 (by name) it pins the first letter of the top row's
 * name over the list, topOffset below its top (under a banner); a tap on that label goes to the
 * tap listener. It keeps where the last touch went down, for the pop-up menus of a long press.
 */
public class FileIndexListView extends OverScrollListView {

	private TextView headerView;
	private int listMode;
	private int downX;
	private int rawDownY;
	private FileSelectionListener tapListener;

	public FileIndexListView(Context context) {
		super(context);
		initHeader(context);
	}

	public FileIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		headerView = new TextView(context);
		headerView.setTextColor(Color.DKGRAY);
		int padding = Util.dipToPixel(context, 8);
		headerView.setPadding(padding * 2, padding / 2, padding, padding / 2);
	}

	public int getDownX() {
		return downX;
	}

	public int getRawDownY() {
		return rawDownY;
	}

	public void setListMode(int mode) {
		listMode = mode;
		invalidate();
	}

	public int getListMode() {
		return listMode;
	}

	public void setHeaderBackground(Drawable background) {
		headerView.setBackgroundDrawable(background);
	}

	public void setTapListener(FileSelectionListener listener) {
		tapListener = listener;
	}

	private String getHeaderText() {
		if (listMode != 2 || getChildCount() == 0 || getAdapter() == null || getFirstVisiblePosition() >= getAdapter().getCount())
			return null;
		Object item = getAdapter().getItem(getFirstVisiblePosition());
		if (!(item instanceof IndexedFile) || ((IndexedFile) item).isHeader())
			return null;
		String key = ((IndexedFile) item).initials;
		return key == null || key.length() == 0 ? "#" : key.substring(0, 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String text = getHeaderText();
		if (text == null)
			return;
		headerView.setText(text);
		headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
		canvas.save();
		canvas.translate(0, topOffset);
		headerView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			rawDownY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && tapListener != null && getHeaderText() != null
				&& ev.getY() >= topOffset && ev.getY() < topOffset + headerView.getHeight()
				&& Math.abs(ev.getX() - downX) < 20) {
			tapListener.showFastAccessMenu();
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
