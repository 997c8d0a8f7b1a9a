/*
 * Lets a finger draw coloured strokes over a page bitmap and merges them into an image file kept
 * for that page. load supplies the page bitmap, the matrix that places it on screen and the file
 * path. onTouchEvent builds Paths in view coordinates and stores each with its colour in two
 * parallel lists, and dispatchDraw paints the page, the finished strokes and the stroke in
 * progress. perform or release ends a session; save maps the strokes back to page pixels with the
 * inverted matrix and draws them over any earlier drawing before writing the file. init should run
 * first so the stroke paint has its style, width and caps.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.ImageUtil;

import java.io.File;
import java.util.ArrayList;

import imagecache.BitmapLoader;

/**
 * Draws only a background resource over the whole view, with no overlay.
 * As the PDF reader's drawing surface (made with a page size), it shows the page and the strokes
 * the user draws on it with a finger; a double tap opens the pen popup (colours, with a preview
 * stroke in an AnnotationStrokeView). The drawing is kept per page as a PNG over the page.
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

		if (mRid != 0) {
			Rect boundsRect = new Rect(0, 0, getWidth(), getHeight());
			Bitmap bm = BitmapLoader.getInstance().getBitmap(getContext(), mRid);
			byte[] chunk = bm.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk))
				(new NinePatch(bm, chunk, null)).draw(canvas, boundsRect);
			else
				canvas.drawBitmap(bm, null, boundsRect, null);
		}
	}

	private Point pageSize;
	private String drawingPath;
	private Bitmap source;
	/**
	 * load copies values into this matrix rather than keeping the caller's object, so later
	 * changes to the caller's matrix don't move the page or strokes.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Parallel to strokeColors: index i of both lists describes one finished stroke, so they are
	 * always added to and cleared together.
	 */
	private final ArrayList<Path> strokes = new ArrayList<Path>();
	private final ArrayList<Integer> strokeColors = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path currentStroke;
	private float downX, downY;
	private long lastTapTime;
	private PopupWindow popup;
	private AnnotationStrokeView strokePreview;

	public AnnotationView(Context context, Point pageSize) {
		super(context);
		this.pageSize = pageSize;
	}

	public void init() {
		paint.setStyle(Paint.Style.STROKE);
		// updatePreview copies this paint, so the width and round cap set here also shape the
		// popup preview line.
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.RED);
	}

	/** The page to draw on (drawn with drawMatrix) and the file its drawing is kept in. */
	public void load(String path, Bitmap source, Matrix drawMatrix, Point pageSize) {
		this.drawingPath = path;
		this.source = source;
		this.drawMatrix.set(drawMatrix);
		this.pageSize = pageSize;
		invalidate();
	}

	public AnnotationView getEditor() {
		return this;
	}

	public boolean isModified() {
		// Counts only strokes finished in this session; a drawing already saved in the file
		// doesn't make this true.
		return !strokes.isEmpty();
	}

	/** Ends the drawing: EndEdit and Save keep the strokes in the page's file, Discard drops them. */
	public void perform(AnnotationAction action) {
		dismissPopup();
		// Discard skips saving, but every action clears the strokes, so unsaved strokes are lost
		// either way.
		if (action.type != AnnotationAction.AnnotationActionType.Discard && isModified())
			save();
		strokes.clear();
		strokeColors.clear();
	}

	private void save() {
		// The output is page-sized; max(1, ...) keeps createBitmap from getting a zero size, e.g.
		// a 0x0 page gives a 1x1 bitmap.
		Bitmap drawing = Bitmap.createBitmap(Math.max(1, pageSize.x), Math.max(1, pageSize.y), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(drawing);
		// The earlier drawing is painted first so new strokes are added to it instead of replacing
		// it; a file that can't be decoded gives null and is skipped.
		if (new File(drawingPath).isFile()) {
			Bitmap old = BitmapFactory.decodeFile(drawingPath);
			if (old != null)
				canvas.drawBitmap(old, 0, 0, null);
		}
		Matrix toPage = new Matrix();
		// Strokes were recorded in view coordinates; the inverse of drawMatrix maps them onto page
		// pixels. E.g. a page shown at scale 2 with an x offset of 50 puts a view point at x = 250
		// on page x = (250 - 50) / 2 = 100.
		drawMatrix.invert(toPage);
		canvas.concat(toPage);
		drawStrokes(canvas);
		// Creating the parent folders lets the first save for a page succeed.
		new File(drawingPath).getParentFile().mkdirs();
		ImageUtil.saveBitmap(drawing, drawingPath);
	}

	private void drawStrokes(Canvas canvas) {
		for (int i = 0; i < strokes.size(); i++) {
			// The shared paint's colour is overwritten per stroke, which is why dispatchDraw sets
			// penColor again before drawing the stroke in progress.
			paint.setColor(strokeColors.get(i));
			canvas.drawPath(strokes.get(i), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				currentStroke = new Path();
				currentStroke.moveTo(downX, downY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentStroke != null)
					currentStroke.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// A release within 10 pixels of the press on both axes counts as a tap and adds no
				// stroke.
				boolean tap = Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10;
				if (!tap && currentStroke != null) {
					currentStroke.lineTo(event.getX(), event.getY());
					strokes.add(currentStroke);
					strokeColors.add(penColor);
				} else if (tap && event.getEventTime() - lastTapTime < 400) {
					showPopup();
				}
				// Only a tap arms the double-tap timer; a stroke resets it to 0, so a tap before a
				// stroke can't pair with a tap after it. Two taps under 400 ms apart open the
				// popup.
				lastTapTime = tap ? event.getEventTime() : 0;
				currentStroke = null;
				break;
		}
		invalidate();
		return true;
	}

	private int penColor = Color.RED;

	/** The pen popup: a preview of the stroke and a button per colour. */
	public void showPopup() {
		dismissPopup();
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundColor(Color.WHITE);
		strokePreview = new AnnotationStrokeView(getContext());
		// The preview must exist before updatePreview runs, since that method writes into it.
		layout.addView(strokePreview, new LinearLayout.LayoutParams(120, 60));
		int[] colors = {Color.RED, Color.BLUE, Color.BLACK};
		int[] names = {R.string.pdf_pen_red, R.string.pdf_pen_blue, R.string.pdf_pen_black};
		for (int i = 0; i < colors.length; i++) {
			Button button = new Button(getContext());
			button.setText(names[i]);
			button.setTextColor(colors[i]);
			// The tag carries the colour, so the same listener class serves every button.
			button.setTag(colors[i]);
			button.setOnClickListener(new PenColorListener(this));
			layout.addView(button);
		}
		updatePreview();
		popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// An offset of -getHeight() moves the popup up from below this view to its top edge.
		popup.showAsDropDown(this, 0, -getHeight());
	}

	/**
	 * Only strokes finished after this take the new colour; finished ones keep theirs in
	 * strokeColors.
	 */
	void setPenColor(int color) {
		penColor = color;
		updatePreview();
	}

	private void updatePreview() {
		// strokePreview is set only in showPopup, so this must run after the popup has been built.
		// The sample line uses a copy of paint, so its width and cap match the pen while the
		// shared paint keeps its own colour.
		Bitmap sample = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(paint);
		p.setColor(penColor);
		new Canvas(sample).drawLine(10, 20, 90, 20, p);
		strokePreview.setOverlay(sample);
		strokePreview.invalidate();
	}

	public boolean isPopupShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismissPopup() {
		if (popup != null)
			popup.dismiss();
		popup = null;
	}

	public int getPenColor() {
		return penColor;
	}

	/** Lets go of the page and the strokes. */
	public void release() {
		dismissPopup();
		strokes.clear();
		strokeColors.clear();
		// Only the reference is dropped; the bitmap itself is not recycled here.
		source = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The page and strokes are painted after any children, on top of the background that
		// onDraw drew.
		super.dispatchDraw(canvas);
		if (source != null)
			canvas.drawBitmap(source, drawMatrix, null);
		drawStrokes(canvas);
		if (currentStroke != null) {
			paint.setColor(penColor);
			canvas.drawPath(currentStroke, paint);
		}
	}
}
