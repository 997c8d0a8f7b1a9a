package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugins' API (PlatForm) as a plugin calls it, and the installers' check refusing a plugin made here. */
@RunWith(RobolectricTestRunner.class)
public class PlatFormTest extends StandInBase {

	static void addToShelf(String path, String name, int type) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), ("text of " + name).getBytes("UTF-8"));
		BookItem book = new BookItem(path);
		book.mName = name;
		book.mType = type;
		DBAdapter.getInstance().insertBookFirst(book, 0, 0);
	}

	@Test
	public void aPluginFetchesFindsAndOpensBooksAndMagazines() throws Exception {
		PlatForm platform = new PlatForm();
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		platform.startHttpGet("http://api.example/book/u/p/api.php?Act=getSource&type=1", false, new IHttpEvent() {
			public void onHttpEventSuccess(Object data) {
				answer.set(data);
			}

			public void onHttpEventError(int code, String message) {
				answer.set(message);
			}
		});
		idleUntil(() -> answer.get() != null);
		assertTrue(answer.get().toString(), answer.get().toString().contains("rain.mp3"));

		addToShelf(PATH.getBookDir() + "Moon Tales.txt", "Moon Tales", 1);
		addToShelf(PATH.getBookDir() + "Sun Tales.txt", "Sun Tales", 1);
		LocalSearchBookInfo[] found = platform.searchLocalBook("Moon");
		assertEquals(1, found.length);
		assertEquals(4, found[0].mDownloadStatus);
		// a file's name is searched, its folder's ("books/") is not
		addToShelf(PATH.getBookDir() + "Old Books.txt", "Almanac", 1);
		LocalSearchBookInfo[] byFile = platform.searchLocalBook("books");
		assertEquals(1, byFile.length);
		assertEquals("Almanac", byFile[0].mBookName);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		APP.setCurrentActivity(host);
		platform.openLocalBook(found[0], null);
		Intent reader = shadowOf(host).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
		assertEquals(PATH.getBookDir() + "Moon Tales.txt", reader.getStringExtra("FilePath"));

		LocalSearchBookInfo magazine = new LocalSearchBookInfo();
		magazine.mType = 10010;
		magazine.mBookPath = "/data/mags/Formal/12_34";
		platform.openLocalBook(magazine, null);
		Intent issue = shadowOf(host).getNextStartedActivity();
		assertEquals(MagazineContentPageActivity.class.getName(), issue.getComponent().getClassName());
		assertEquals("/Formal/12_34", issue.getStringExtra("current_book_id"));
		assertEquals("/data/mags/", issue.getStringExtra("current_book_path"));
		assertEquals(34, issue.getIntExtra("current_book_itemid", 0));
		assertEquals(12, issue.getIntExtra("current_book_magazineid", 0));

		// a book that is neither on the shelf nor in the book folder is not found
		assertNull(platform.getLocalBook(999, "Missing.txt"));
	}

	@Test
	public void barcodeCaptureReadsTheCodeInThePicture() throws Exception {
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
				.encode("isbn 9787020002207", com.google.zxing.BarcodeFormat.QR_CODE, 120, 120);
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++)
				picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		org.robolectric.android.controller.ActivityController<CaptureActivity> capture =
				Robolectric.buildActivity(CaptureActivity.class).create();
		Intent camera = shadowOf(capture.get()).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
		assertEquals("isbn 9787020002207", shadowOf(capture.get()).getResultIntent().getStringExtra(CaptureActivity.EXTRA_RESULT));
	}

	@Test
	public void installersRefuseAPluginMadeHere() throws Exception {
		for (String id : new String[] {"plugin_dict", "plugin_tts"}) {
			File zip = new File(PluginUtil.getZipPath(id));
			zip.getParentFile().mkdirs();
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				out.putNextEntry(new ZipEntry("assets/plugin.meta"));
				out.write(("{\"name\":\"" + id + "\",\"cfgName\":\"" + id + "\",\"version\":\"1\",\"mainClass\":\"a.Main\","
						+ "\"fileList\":[{\"fileName\":\"data.bin\",\"fileMD5\":\"00\"}]}").getBytes("UTF-8"));
				out.putNextEntry(new ZipEntry("assets/data.bin"));
				out.write(1);
			}
			DownloadTask task = new DownloadTask(8, zip.getPath(), 0, "http://api.example/plugin/" + id + ".zip", "", id,
					"", "", "", "", 1, "", true, null);
			PluginInstaller.getInstance().install(PluginFactory.createPlugin(id), task);
			idleUntil(() -> !PluginInstaller.getInstance().isInstalling(PluginFactory.createPlugin(id)));
			assertEquals(id, DownloadInfo.STATUS_IDLE, task.extra.status);
			// unpacked as far as its check, where the meta's signature is refused
			assertTrue(id, new File(PluginUtil.getPlugDir(id) + "plugin.meta").exists());
			assertFalse(id, PluginFactory.createPlugin(id).isInstall(0, false));
		}
		// the plugin's page goes as far as the host lets it: its meta is refused, so no class is started
		Intent intent = new Intent().putExtra("extra.pluginid", "plugin_tts").putExtra("extra.class", "a.Main");
		ProxyFragmentActivity proxy = Robolectric.buildActivity(ProxyFragmentActivity.class, intent).create().get();
		assertTrue(proxy.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
