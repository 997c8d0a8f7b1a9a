package com.torbedor.iReader.PDF.ui;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.window.WindowPDFProgree;
import com.torbedor.iReader.ui.window.WindowZoom;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pdf.BackgroundTasks;
import pdfcore.PdfCoreManager;

/** The PDF reader on a PDF made here: pages, turning, zoom, brightness, thumbnails, chapters, bookmarks, drawing, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPDFTest {

	static File makePdf(int pages) throws Exception {
		File file = File.createTempFile("book", ".pdf");
		PDDocument doc = new PDDocument();
		PDDocumentOutline outline = new PDDocumentOutline();
		for (int i = 0; i < pages; i++) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDPageContentStream text = new PDPageContentStream(doc, page);
			text.beginText();
			text.setFont(PDType1Font.HELVETICA, 24);
			text.newLineAtOffset(72, 700);
			text.showText("Chapter page " + (i + 1));
			text.endText();
			text.close();
			if (i % 2 == 0) {
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle("Part " + (i / 2 + 1));
				item.setDestination(page);
				outline.addLast(item);
			}
		}
		doc.getDocumentCatalog().setDocumentOutline(outline);
		doc.save(file);
		doc.close();
		return file;
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
	}

	static ActivityController<ActivityPDF> open(File file) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<ActivityPDF> controller = Robolectric.buildActivity(ActivityPDF.class,
				new Intent(app, ActivityPDF.class).putExtra("FilePath", file.getPath())).setup();
		final ActivityPDF pdf = controller.get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pdf.pageGallery != null && pdf.pageGallery.getSelectedView() instanceof PageView
						&& ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null;
			}
		});
		return controller;
	}

	/** Opens the menu with a tap in the middle of the page and presses one of its buttons. */
	static void menu(ActivityPDF pdf, int buttonId) {
		View gallery = pdf.pageGallery;
		tap(gallery, gallery.getWidth() / 2f, gallery.getHeight() / 2f);
		assertTrue(pdf.getWindowControl().isShowing(900000000));
		pdf.getWindowControl().getTopWindow().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readsTurnsZoomsAndFindsPages() throws Exception {
		File file = makePdf(4);
		ActivityController<ActivityPDF> reader = open(file);
		final ActivityPDF pdf = reader.get();
		assertEquals(4, pdf.pageGallery.getCount());
		// a new user first sees the guide, and taps it away
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertNotNull(pdf.guideView.getParent());
		pdf.guideView.performClick();

		// turn with a tap on the right and with the volume key
		tap(pdf.pageGallery, pdf.pageGallery.getWidth() - 10, pdf.pageGallery.getHeight() / 2f);
		assertEquals(1, pdf.pageGallery.getSelectedItemPosition());
		idleUntil(() -> ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null);
		pdf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(2, pdf.pageGallery.getSelectedItemPosition());
		idleUntil(() -> ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null);

		// zoom to 200%
		menu(pdf, R.id.pdf_menu_zoom);
		WindowZoom zoom = (WindowZoom) pdf.getWindowControl().getTopWindow();
		((ViewGroup) zoom.findViewById(R.id.zoom_layout)).getChildAt(2).performClick();
		PdfPage page = ((PageView) pdf.pageGallery.getSelectedView()).getPage();
		assertEquals(2.0f, page.getCurrentScale(), 0.01f);
		pdf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// a single tap leaves a zoomed page alone, a double tap zooms it out
		long t0 = SystemClock.uptimeMillis();
		for (long d : new long[] {0, 100}) {
			pdf.pageGallery.dispatchTouchEvent(MotionEvent.obtain(t0 + d, t0 + d, MotionEvent.ACTION_DOWN, 100, 100, 0));
			pdf.pageGallery.dispatchTouchEvent(MotionEvent.obtain(t0 + d, t0 + d + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertFalse(page.isZoomed());

		// brightness of its own
		menu(pdf, R.id.pdf_menu_bright);
		pdf.getWindowControl().getTopWindow().findViewById(R.id.pdf_bright_system).performClick();
		((SeekBar) pdf.getWindowControl().getTopWindow().findViewById(R.id.pdf_bright_seek)).setProgress(70);
		assertEquals(0.80f, pdf.getWindow().getAttributes().screenBrightness, 0.01f);
		// back to the system's brightness, 102 of 255
		android.provider.Settings.System.putInt(pdf.getContentResolver(), "screen_brightness", 102);
		pdf.getWindowControl().getTopWindow().findViewById(R.id.pdf_bright_system).performClick();
		assertEquals(0.40f, pdf.getWindow().getAttributes().screenBrightness, 0.01f);
		pdf.getWindowControl().dismiss(900000001);

		// thumbnails: jump to page 1, then back to where I was (page 3)
		menu(pdf, R.id.pdf_menu_progress);
		final WindowPDFProgree progress = (WindowPDFProgree) pdf.getWindowControl().getTopWindow();
		idleUntil(() -> progress.findViewById(R.id.gallery) != null
				&& ((android.widget.Gallery) progress.findViewById(R.id.gallery)).getCount() == 4);
		android.widget.Gallery thumbs = (android.widget.Gallery) progress.findViewById(R.id.gallery);
		thumbs.performItemClick(null, 0, 0);
		assertEquals(0, pdf.pageGallery.getSelectedItemPosition());
		progress.findViewById(R.id.btnRecoverReadingProc).performClick();
		assertEquals(2, pdf.pageGallery.getSelectedItemPosition());
		pdf.getWindowControl().dismiss(900000001);
		idleUntil(() -> ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null);

		// bookmark this page, then pick the first chapter in the chapter list
		menu(pdf, R.id.pdf_menu_bookmark);
		menu(pdf, R.id.pdf_menu_chapters);
		Intent started = shadowOf(pdf).getNextStartedActivityForResult().intent;
		reader.pause().stop();
		ActivityController<PDFChapListActivity> list = Robolectric.buildActivity(PDFChapListActivity.class, started).setup();
		final GridView grid = (GridView) list.get().findViewById(R.id.pdf_gridview_id);
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals("Part 2", grid.getAdapter().getItem(1));
		((ViewGroup) list.get().findViewById(R.id.aliquot_ex)).getChildAt(1).performClick();
		ListView marks = (ListView) list.get().findViewById(R.id.pdf_list_id);
		assertEquals(1, marks.getAdapter().getCount());
		((ViewGroup) list.get().findViewById(R.id.aliquot_ex)).getChildAt(0).performClick();
		grid.performItemClick(null, 0, 0);
		assertEquals(PDFChapListActivity.RESULT_SELECTED, shadowOf(list.get()).getResultCode());
		Intent result = shadowOf(list.get()).getResultIntent();
		assertEquals(0, result.getIntExtra("SelectedIndexName", -1));
		list.pause().stop().destroy();
		shadowOf(pdf).receiveResult(started, PDFChapListActivity.RESULT_SELECTED, result);
		reader.restart().start().resume();
		assertEquals(0, pdf.pageGallery.getSelectedItemPosition());
		idleUntil(() -> ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null);

		// draw on the page and keep the drawing
		menu(pdf, R.id.pdf_menu_annotate);
		AnnotationView drawing = pdf.annotationView;
		long t = SystemClock.uptimeMillis();
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 120, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 160, 0));
		assertTrue(drawing.isModified());
		pdf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(pdf.annotationView);
		assertTrue(new File(com.torbedor.iReader.app.PATH.getAnnotationDrawingDataPath(pdf.readProgress, 0, 4)).isFile());

		// share the page as a JPEG
		menu(pdf, R.id.pdf_menu_share);
		Intent chooser = shadowOf(pdf).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void pagesAreDrawnAgainWhenTheReaderComesBack() throws Exception {
		ActivityController<ActivityPDF> reader = open(makePdf(2));
		final ActivityPDF pdf = reader.get();
		reader.pause().stop();
		reader.restart().start().resume();
		idleUntil(() -> pdf.pageGallery != null && pdf.pageGallery.getSelectedView() instanceof PageView
				&& ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null);
	}

	/** A job of the page worker that runs until released, as a page being drawn goes on when the worker is interrupted. */
	static Runnable drawing(final CountDownLatch running, final CountDownLatch release, final Thread[] worker) {
		return () -> {
			worker[0] = Thread.currentThread();
			running.countDown();
			for (int tries = 0; tries < 2; tries++) {
				try {
					release.await(20, TimeUnit.SECONDS);
					return;
				} catch (InterruptedException e) {
					// the reader stopped: the drawing goes on
				}
			}
		};
	}

	@Test
	public void busyWhileDrawingAfterTheReaderStoppedMidPage() throws Exception {
		ActivityController<ActivityPDF> reader = open(makePdf(1));
		final ActivityPDF pdf = reader.get();
		CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
		Thread[] worker = new Thread[1];
		BackgroundTasks.executor.execute(drawing(running, release, worker));
		assertTrue(running.await(20, TimeUnit.SECONDS));
		reader.pause().stop();
		release.countDown();
		worker[0].join(20000);
		assertFalse(worker[0].isAlive());

		reader.restart().start().resume();
		idleUntil(() -> pdf.pageGallery != null && pdf.pageGallery.getSelectedView() instanceof PageView
				&& ((PageView) pdf.pageGallery.getSelectedView()).getPage() != null
				&& ((PageView) pdf.pageGallery.getSelectedView()).getPage().getBitmap() != null);
		running = new CountDownLatch(1);
		release = new CountDownLatch(1);
		BackgroundTasks.executor.execute(drawing(running, release, worker));
		assertTrue(running.await(20, TimeUnit.SECONDS));
		try {
			assertTrue(PdfCoreManager.isBusy());
		} finally {
			release.countDown();
		}
	}

	@Test
	public void damagedFileRefused() throws Exception {
		File file = File.createTempFile("broken", ".pdf");
		FileWriter out = new FileWriter(file);
		out.write("not a PDF at all");
		out.close();
		Application app = RuntimeEnvironment.getApplication();
		Activity pdf = Robolectric.buildActivity(ActivityPDF.class,
				new Intent(app, ActivityPDF.class).putExtra("FilePath", file.getPath())).setup().get();
		assertTrue(pdf.isFinishing());
		assertEquals(app.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
	}
}
