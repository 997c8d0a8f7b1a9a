package com.torbedor.iReader.idea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LoginTest;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.idea.bean.ChapterCountData;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem2;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ideas on a passage: written (with a picture, signing in first), uploaded, counted and listed per paragraph, kept, deleted. */
@RunWith(RobolectricTestRunner.class)
public class IdeaTest extends StandInBase {
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final IdeaDialog.IdeaCallback callback = new IdeaDialog.IdeaCallback() {
		@Override
		public void onResult(String content, String summary, boolean onlyForSelf, IdeaMultiMedia media) {
			results.add(new Object[] {content, summary, onlyForSelf, media});
		}
	};

	@Before
	public void setUp() {
		PATH.init(); // as the reader's home does at its start
		AccountManager.getInstance().setUserName("");
	}

	private IdeaDialog write(ActivityAbout reader, String picture, String text, boolean forSelf) {
		android.os.Bundle args = IdeaDialog.createArguments("生活不能等待别人来安排", "", forSelf, true);
		IdeaDialog.putBookInfo(args, "10001", "平凡的世界");
		IdeaDialog dialog = new IdeaDialog(reader, callback, args);
		dialog.setImagePath(picture);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) dialog.findViewById(R.id.share_edit_note)).setText(text);
		dialog.findViewById(R.id.editor_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void ideaWithPictureIsWrittenAfterSignInThenUploadedCountedListedKeptAndDeleted() throws Exception {
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		String picture = PATH.getCacheDir() + "idea.png";
		BitmapUtil.saveToFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture);
		IdeaDialog dialog = write(reader, picture, "  第一条想法  ", false);
		// signed out, a public idea asks to sign in first
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LoginTest.signIn(shadowOf(reader).getNextStartedActivity(), "13900000018");
		// signed in, the picture goes up to the stand-in and the idea comes back to the reader
		idleUntil(() -> !results.isEmpty());
		assertFalse(dialog.isShowing());
		Object[] idea = results.get(0);
		assertEquals("第一条想法", idea[0]);
		assertEquals(false, idea[2]);
		IdeaArtwork artwork = ((IdeaMultiMedia) idea[3]).artwork;
		assertEquals(picture, artwork.localPath);
		assertTrue(artwork.artwork.startsWith("/idea/img/"));

		// the reader keeps it as a public remark on chapter 3, paragraph 0.25, and backs it up
		BookItem book = new BookItem();
		book.mBookID = 10001;
		BookHighLight highlight = new BookHighLight();
		highlight.remark = (String) idea[0];
		highlight.summary = (String) idea[1];
		highlight.positionS = "3:120";
		highlight.positionE = "3:135";
		highlight.unique = UniqueKeyUtil.buildUniqueKey(UniqueKeyUtil.getBookKey(book), highlight.positionS, highlight.positionE);
		highlight.mIdea = new IdeaInfo();
		highlight.mIdea.paragraphId = 0.25;
		highlight.mIdea.chapterId = 3;
		highlight.mIdea.notesType = 2;
		highlight.mIdea.multiMedia = (IdeaMultiMedia) idea[3];
		List<String> sent = new ArrayList<String>();
		IdeaUploader uploader = new IdeaUploader(book);
		IdeaUploader.UploadCallback report = new IdeaUploader.UploadCallback() {
			public void onSuccess() { sent.add("ok"); }
			public void onFailure() { sent.add("failed"); }
		};
		uploader.uploadIdea(highlight, report);
		idleUntil(() -> sent.size() == 1);

		// the chapter's counts per paragraph: two other readers' ideas and this one (another's private one is not counted)
		IdeaListLoader loader = new IdeaListLoader(book, null);
		List<List<Integer>> loaded = new ArrayList<List<Integer>>();
		loader.loadChapterCounts(3, (ok, pages) -> loaded.add(pages));
		idleUntil(() -> !loaded.isEmpty());
		assertEquals(3, loader.calcIdeaCount(3, 0.25, null));
		assertEquals(1, loader.calcIdeaCount(3, 0.5, null));
		// the paragraph's ideas, two a page
		List<Object[]> pages = new ArrayList<Object[]>();
		IdeaManager.IdeaSyncCallback listed = (ok, ideas, pn, total, last) -> pages.add(new Object[] {ideas, total, last});
		loader.requestIdeas(3, 0.25, null, 1, 2, "", listed);
		idleUntil(() -> pages.size() == 1);
		loader.requestIdeas(3, 0.25, null, 2, 2, "", listed);
		idleUntil(() -> pages.size() == 2);
		assertEquals(3, pages.get(0)[1]);
		assertEquals(false, pages.get(0)[2]);
		ArrayList<IdeaItem2> second = (ArrayList<IdeaItem2>) pages.get(1)[0];
		assertEquals(true, pages.get(1)[2]);
		assertEquals("r13900000018", second.get(0).userName);
		assertEquals(highlight.unique, second.get(0).unique);

		// the cache keeps the counts of the pages around the one read and gives them back
		IdeaCacheManager cache = new IdeaCacheManager(book);
		ChapterCountData counts = new ChapterCountData();
		for (int page = 2; page <= 4; page++) {
			ConcurrentHashMap<Double, Integer> c = new ConcurrentHashMap<Double, Integer>();
			c.put(0.25, page);
			counts.getPageCounts().put(page, c);
		}
		List<List<Integer>> cached = new ArrayList<List<Integer>>();
		cache.removeCachedPages(3); // a clear first: the cache goes on working after it
		cache.enqueueCache(counts, 3, false, (ok, p) -> cached.add(p));
		idleUntil(() -> !cached.isEmpty());
		assertEquals(2, (int) counts.getPageCounts().get(2).get(0.25));
		assertEquals(4, (int) counts.getPageCounts().get(4).get(0.25));
		cache.stop();

		// deleted, it leaves the paragraph's count
		uploader.deleteIdea(highlight, report);
		idleUntil(() -> sent.size() == 2);
		assertEquals("[ok, ok]", sent.toString());
		loaded.clear();
		loader.loadChapterCounts(3, (ok, p) -> loaded.add(p));
		idleUntil(() -> !loaded.isEmpty());
		assertEquals(2, loader.calcIdeaCount(3, 0.25, null));
	}

	@Test
	public void aPictureTheServerRefusesKeepsTheDialogOpen() throws Exception {
		AccountManager.getInstance().setUserName("reader1");
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		String notPicture = PATH.getCacheDir() + "idea.txt";
		try (FileWriter w = new FileWriter(notPicture)) {
			w.write("not a picture");
		}
		IdeaDialog dialog = write(reader, notPicture, "第二条想法", true);
		idleUntil(() -> reader.getString(R.string.notice_idea_image_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void signedOutUserWhoDeclinesSendsThePrivateIdea() throws Exception {
		ActivityAbout reader = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
		write(reader, null, "第三条想法", false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals(true, results.get(0)[2]);
		assertNull(results.get(0)[3]);
		assertFalse(AccountManager.getInstance().isLogin());
	}
}
