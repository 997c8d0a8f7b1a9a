/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One page: background colour and image, the strokes drawn on it, and the undo/redo history of
 * adding and removing strokes.
 */
public class SpenPageDoc {

	public interface HistoryListener {
		void onCommit(SpenPageDoc page);

		void onUndoable(SpenPageDoc page, boolean undoable);

		void onRedoable(SpenPageDoc page, boolean redoable);
	}

	/** What one undo or redo step changed. */
	public static class HistoryUpdateInfo {
		public RectF rect = new RectF();
	}

	/** One drawn line, in page coordinates. */
	public static class Stroke {
		public final Path path = new Path();
		public final List<float[]> points = new ArrayList<float[]>();
		public final int color;
		public final float width;
		public final RectF bounds = new RectF();

		public Stroke(int color, float width) {
			this.color = color;
			this.width = width;
		}

		public void addPoint(float x, float y) {
			if (points.isEmpty()) {
				path.moveTo(x, y);
				bounds.set(x, y, x, y);
			} else {
				float[] last = points.get(points.size() - 1);
				path.quadTo(last[0], last[1], (x + last[0]) / 2, (y + last[1]) / 2);
				bounds.union(x, y);
			}
			points.add(new float[] { x, y });
		}

		/** Whether a circle of the given radius around (x, y) touches this line. */
		public boolean isHit(float x, float y, float radius) {
			float reach = radius + width / 2;
			for (float[] p : points) {
				float dx = p[0] - x, dy = p[1] - y;
				if (dx * dx + dy * dy <= reach * reach) {
					return true;
				}
			}
			return false;
		}
	}

	private static class Edit {
		final List<Stroke> added = new ArrayList<Stroke>();
		final List<Stroke> removed = new ArrayList<Stroke>();

		HistoryUpdateInfo[] info() {
			HistoryUpdateInfo info = new HistoryUpdateInfo();
			boolean first = true;
			for (List<Stroke> list : new List[] { added, removed }) {
				for (Stroke s : list) {
					if (first) {
						info.rect.set(s.bounds);
						first = false;
					} else {
						info.rect.union(s.bounds);
					}
				}
			}
			return new HistoryUpdateInfo[] { info };
		}
	}

	private final int mWidth;
	private final int mHeight;
	private int mBackgroundColor = Color.WHITE;
	private Bitmap mBackgroundImage;
	private final List<Stroke> mStrokes = new ArrayList<Stroke>();
	private final List<Edit> mUndo = new ArrayList<Edit>();
	private final List<Edit> mRedo = new ArrayList<Edit>();
	private HistoryListener mHistoryListener;

	SpenPageDoc(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	/** A missing or unreadable file leaves the page without a background image. */
	public void setBackgroundImage(String path) {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
		}
		mBackgroundImage = path == null ? null : BitmapFactory.decodeFile(path);
	}

	public Bitmap getBackgroundImage() {
		return mBackgroundImage;
	}

	public List<Stroke> getStrokes() {
		return Collections.unmodifiableList(mStrokes);
	}

	public void setHistoryListener(HistoryListener listener) {
		mHistoryListener = listener;
	}

	public void clearHistory() {
		mUndo.clear();
		mRedo.clear();
	}

	public boolean isUndoable() {
		return !mUndo.isEmpty();
	}

	public boolean isRedoable() {
		return !mRedo.isEmpty();
	}

	public void appendStroke(Stroke stroke) {
		Edit edit = new Edit();
		edit.added.add(stroke);
		commit(edit);
	}

	public void removeStrokes(Collection<Stroke> strokes) {
		Edit edit = new Edit();
		for (Stroke s : strokes) {
			if (mStrokes.contains(s)) {
				edit.removed.add(s);
			}
		}
		if (!edit.removed.isEmpty()) {
			commit(edit);
		}
	}

	public void removeAllObject() {
		removeStrokes(new ArrayList<Stroke>(mStrokes));
	}

	public HistoryUpdateInfo[] undo() {
		if (mUndo.isEmpty()) {
			return new HistoryUpdateInfo[0];
		}
		Edit edit = mUndo.remove(mUndo.size() - 1);
		mStrokes.removeAll(edit.added);
		mStrokes.addAll(edit.removed);
		mRedo.add(edit);
		notifyState();
		return edit.info();
	}

	public HistoryUpdateInfo[] redo() {
		if (mRedo.isEmpty()) {
			return new HistoryUpdateInfo[0];
		}
		Edit edit = mRedo.remove(mRedo.size() - 1);
		mStrokes.removeAll(edit.removed);
		mStrokes.addAll(edit.added);
		mUndo.add(edit);
		notifyState();
		return edit.info();
	}

	void release() {
		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
			mBackgroundImage = null;
		}
		mStrokes.clear();
		clearHistory();
	}

	private void commit(Edit edit) {
		mStrokes.removeAll(edit.removed);
		mStrokes.addAll(edit.added);
		mUndo.add(edit);
		mRedo.clear();
		if (mHistoryListener != null) {
			mHistoryListener.onCommit(this);
		}
		notifyState();
	}

	private void notifyState() {
		if (mHistoryListener != null) {
			mHistoryListener.onUndoable(this, isUndoable());
			mHistoryListener.onRedoable(this, isRedoable());
		}
	}
}
