package com.torbedor.iReader.idea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortetec.smagazine.R;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.tools.BitmapUtil;

import java.io.File;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawing over an image: the screen a caller starts with KEY_PATH and KEY_FROM, and its window in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageIdeaTest {

	@Before
	public void setUp() {
		PATH.init(); // as the reader's home does at its start
	}

	/** A finger line across the middle of the surface, from (x0, y) to (x1, y). */
	static void line(View surface, float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void userDrawsOverAnImageThenSavesSharesAndPublishes() throws Exception {
		String background = PATH.getCacheDir() + "page.png";
		Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.YELLOW);
		assertTrue(BitmapUtil.saveToFile(page, background));
		Intent intent = new Intent().putExtra("KEY_PATH", background).putExtra("KEY_FROM", "idea_dialog")
				.putExtra("KEY_IDEA_IMAGE_FILE_NAME", "idea1")
				.putExtra(ActivityImageIdea.NOTEDOC_WIDTH, 400).putExtra(ActivityImageIdea.NOTEDOC_HEIGHT, 300);
		ActivityImageIdea screen = Robolectric.buildActivity(ActivityImageIdea.class, intent).setup().visible().get();
		// the first time, the guide comes up; its close button hides it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.guide_layout).getVisibility());
		screen.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.guide_layout).getVisibility());

		View surface = screen.mSpenSimpleSurfaceView;
		float y = surface.getHeight() / 2f;
		line(surface, surface.getWidth() * 0.2f, surface.getWidth() * 0.8f, y);
		line(surface, surface.getWidth() * 0.2f, surface.getWidth() * 0.8f, y + 40);
		assertEquals(2, screen.mSpenPageDoc.getStrokes().size());
		// undo takes the last line away, redo brings it back
		screen.findViewById(R.id.undoBtn).performClick();
		assertEquals(1, screen.mSpenPageDoc.getStrokes().size());
		assertTrue(screen.findViewById(R.id.redoBtn).isEnabled());
		screen.findViewById(R.id.redoBtn).performClick();
		assertEquals(2, screen.mSpenPageDoc.getStrokes().size());
		// the eraser rubs the first line out
		screen.findViewById(R.id.eraserBtn).performClick();
		assertTrue(screen.findViewById(R.id.eraserBtn).isSelected());
		assertEquals(SpenSurfaceView.ACTION_ERASER, screen.mSpenSimpleSurfaceView.getToolTypeAction(screen.mToolType));
		line(surface, surface.getWidth() * 0.5f, surface.getWidth() * 0.5f + 1, y);
		assertEquals(1, screen.mSpenPageDoc.getStrokes().size());
		// back to the pen; a second tap opens its panel, where the user picks red
		screen.findViewById(R.id.penBtn).performClick();
		screen.findViewById(R.id.penBtn).performClick();
		assertTrue(screen.mPenSettingView.isShown());
		screen.mPenSettingView.getChildAt(2).performClick();
		line(surface, surface.getWidth() * 0.2f, surface.getWidth() * 0.4f, y - 40);
		assertEquals(Color.RED, screen.mSpenPageDoc.getStrokes().get(1).color);

		// save: the drawing over the page goes to the idea folder
		screen.findViewById(R.id.download).performClick();
		File saved = new File(PATH.getIdeaImagePath() + "idea1.jpg");
		assertEquals(screen.getString(R.string.pen_notice_save_image, saved.getPath()), ShadowToast.getTextOfLatestToast());
		Bitmap drawing = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(Color.YELLOW, drawing.getPixel(5, 5));
		boolean lineSaved = false;
		for (int row = 0; row < 300; row++)
			lineSaved |= drawing.getPixel(200, row) == Color.BLUE;
		assertTrue("the blue line is in the saved image", lineSaved);

		// share: the user picks Weibo, which the share stand-in never reaches
		screen.findViewById(R.id.share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.share_not_done), ShadowToast.getTextOfLatestToast());

		// publish: the caller gets the drawing's path back, with its KEY_FROM
		screen.findViewById(R.id.publish).performClick();
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("idea_dialog", result.getStringExtra("KEY_FROM"));
		assertTrue(new File(result.getStringExtra("KEY_PATH")).length() > 0);
	}

	@Test
	public void backAsksFirstAndCancelKeepsTheDrawing() {
		ActivityImageIdea screen = Robolectric.buildActivity(ActivityImageIdea.class).setup().visible().get();
		View surface = screen.mSpenSimpleSurfaceView;
		line(surface, 10, surface.getWidth() - 10, surface.getHeight() / 2f);
		screen.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		assertEquals(1, screen.mSpenPageDoc.getStrokes().size());
		screen.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void readerWindowDrawsUndoesAndSaves() {
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		WindowImageIdea window = new WindowImageIdea(reader);
		reader.getWindowControl().show(1, window);
		shadowOf(Looper.getMainLooper()).idle();
		View surface = window.surfaceView;
		line(surface, 10, surface.getWidth() - 10, surface.getHeight() / 2f);
		assertEquals(1, window.pageDoc.getStrokes().size());
		window.findViewById(R.id.undoBtn).performClick();
		assertEquals(0, window.pageDoc.getStrokes().size());
		window.findViewById(R.id.redoBtn).performClick();
		window.findViewById(R.id.download).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(reader.getString(R.string.pen_notice_save_image, "")));
		// the eraser's panel clears the page at once
		window.findViewById(R.id.eraserBtn).performClick();
		window.findViewById(R.id.eraserBtn).performClick();
		window.eraserSettingLayout.getChildAt(window.eraserSettingLayout.getChildCount() - 1).performClick();
		assertEquals(0, window.pageDoc.getStrokes().size());
		// publish keeps the drawing as the idea's picture and closes the window
		window.findViewById(R.id.publish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(window.isShowing());
		assertTrue(new File(IdeaImageUtil.getPublishImagePath(null)).length() > 0);
	}
}
