package com.torbedor.iReader.local;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static com.torbedor.iReader.local.LocalBookTest.shelfCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.common.Common;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.fileindex.FileScanner;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.widget.BottomNavigationLayout;

import fileitem.BookTypeResolver;
import localfile.BookEntry;
import wifi.WifiSender;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * LocalBookFragment as the router starts it (page://main/LocalBookFragment): the scan lists the
 * books of several folders, the folder browser walks into them, a book opens in the reader its
 * type needs, a PDF reaches its plugin's prompt, and a search for a name that is not there says so;
 * the bottom bar adds checked books to the shelf and deletes them; in send mode it sends the books
 * tapped to another device (a stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBookFragmentTest {

	/** No plugin is installed at the start (the registry and the update manager keep static state). */
	@Before
	public void forgetPlugins() {
		ReflectionHelpers.setStaticField(PluginManager.class, "installedPlugins", null);
		ReflectionHelpers.setStaticField(PluginUpdateManager.class, "instance", null);
	}

	private static ListView page(View root, int index) {
		ViewGroup pager = root.findViewById(R.id.viewpager);
		return pager.getChildAt(index).findViewById(R.id.file_browser_list_id);
	}

	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((BookEntry) list.getAdapter().getItem(i)).getName().equals(name))
				return i;
		return -1;
	}

	private static void tap(ListView list, String name) {
		int position = positionOf(list, name);
		assertTrue(name + " is not listed", position >= 0);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scansBrowsesOpensAndSearches() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		for (String path : new String[] {"Novels/Alpha Tale.txt", "Novels/Beta.epub", "Novels/三体.txt", "Papers/2024/Gamma.pdf",
				"Papers/notes.doc", "Papers/photo.jpg"}) {
			File file = new File(root, path);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		assertTrue(PluginRouter.startPage(host, "page://main/LocalBookFragment", null));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment top = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(top instanceof LocalBookFragment);
		View view = top.getView();

		// the scan lists the five books of both folders, not the picture
		ListView all = page(view, 0);
		idleUntil(() -> !FileScanner.isScanning && all.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, all.getVisibility());

		// a text book opens in the text reader, an EPUB in the HTML reader
		tap(all, "Alpha Tale.txt");
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), started.getComponent().getClassName());
		assertEquals(new File(root, "Novels/Alpha Tale.txt").getAbsolutePath(), started.getStringExtra("FilePath"));
		tap(all, "Beta.epub");
		assertEquals(Activity_BookBrowser_HTML.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// a PDF and an Office file need their plugins, which are not installed: the prompts, and no reader
		tap(all, "Gamma.pdf");
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(APP.getString(R.string.local_pdf_plugin_missing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tap(all, "notes.doc");
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(APP.getString(R.string.local_office_plugin_missing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the folder browser: the storage root, its folders, then a folder's books and folders
		ListView folders = page(view, 1);
		tap(folders, root.getName());
		idleUntil(() -> folders.getAdapter().getCount() == 2);
		assertTrue(((BookTypeResolver) folders.getAdapter().getItem(positionOf(folders, "Papers"))).isDirectory());
		tap(folders, "Papers");
		idleUntil(() -> folders.getAdapter().getCount() == 2 && positionOf(folders, "2024") == 0);
		assertEquals("SD/Papers", ((TextView) view.findViewById(R.id.local_path)).getText().toString());
		view.findViewById(R.id.local_back).performClick();
		idleUntil(() -> folders.getAdapter().getCount() == 2 && positionOf(folders, "Novels") >= 0);
		assertEquals("SD/", ((TextView) view.findViewById(R.id.local_path)).getText().toString());

		// a search by name, by the initials of a Chinese name's pinyin, then for a name that no book has:
		// the empty result names the keyword
		ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_local_search_id, 0));
		assertEquals(View.VISIBLE, view.findViewById(R.id.search_layout).getVisibility());
		EditText search = view.findViewById(R.id.search_edit_id);
		search.setText("Tale");
		ListView results = view.findViewById(R.id.lv_search_books);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Alpha Tale.txt", ((IndexedFile) results.getAdapter().getItem(0)).name);
		search.setText("st");
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("三体.txt", ((IndexedFile) results.getAdapter().getItem(0)).name);
		search.setText("Omega");
		assertEquals(View.VISIBLE, view.findViewById(R.id.llNotResult).getVisibility());
		assertTrue(((TextView) view.findViewById(R.id.tv_prompt)).getText().toString().contains("Omega"));
	}

	private static void check(ListView list, String name) {
		int position = positionOf(list, name);
		assertTrue(name + " is not listed", position >= 0);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBottomBarAddsCheckedBooksToTheShelfAndDeletesThem() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Books");
		dir.mkdirs();
		File one = new File(dir, "One.txt");
		File two = new File(dir, "Two.txt");
		assertTrue(one.createNewFile() && two.createNewFile());
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		assertTrue(PluginRouter.startPage(host, "page://main/LocalBookFragment", null));
		shadowOf(Looper.getMainLooper()).idle();
		View view = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		ListView all = page(view, 0);
		idleUntil(() -> !FileScanner.isScanning && all.getAdapter().getCount() == 2);
		BottomNavigationLayout bar = view.findViewById(R.id.llBottom);

		// nothing checked: adding and deleting are off
		assertFalse(bar.getImportButton().isEnabled());
		assertFalse(bar.getDeleteButton().isEnabled());

		// One goes to the shelf once confirmed, and is marked there
		int before = shelfCount();
		check(all, "One.txt");
		assertTrue(bar.getImportButton().isEnabled());
		bar.getImportButton().performClick();
		confirm();
		idleUntil(() -> shelfCount() == before + 1);
		idleUntil(() -> ((IndexedFile) all.getAdapter().getItem(positionOf(all, "One.txt"))).inShelf);
		assertFalse(bar.getImportButton().isEnabled());

		// Two is deleted from storage and from the list once confirmed
		check(all, "Two.txt");
		bar.getDeleteButton().performClick();
		confirm();
		idleUntil(() -> all.getAdapter().getCount() == 1);
		assertFalse(two.exists());
		assertTrue(one.exists());
	}

	@Test
	public void sendModeSendsTheTappedBooksToAnotherDevice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Books");
		dir.mkdirs();
		for (String name : new String[] {"a.txt", "b.pdf", "c.chm"})
			Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		try (StandIn device = StandIn.start()) {
			Bundle args = new Bundle();
			args.putBoolean(LocalBookFragment.IS_FROM_WIFI_SEND_BOOK, true);
			args.putString(LocalBookFragment.WIFI_SERVER_URL, device.url + "/wifi");
			assertTrue(PluginRouter.startPage(host, "page://main/LocalBookFragment", args));
			shadowOf(Looper.getMainLooper()).idle();
			View view = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();

			// only the formats the other device takes are listed (not the CHM); a tap checks a book
			idleUntil(() -> ((ViewGroup) view.findViewById(R.id.viewpager)).getChildCount() == 2);
			ListView all = page(view, 0);
			idleUntil(() -> !FileScanner.isScanning && all.getAdapter().getCount() == 2);
			tap(all, "a.txt");
			tap(all, "b.pdf");
			BottomNavigationLayout bar = view.findViewById(R.id.llBottom);
			assertEquals(APP.getString(R.string.wifi_client_send_book), bar.getImportButton().getText().toString());
			bar.getImportButton().performClick();
			idleUntil(() -> WifiSender.getInstance().getSentFiles().size() == 2);
			try (Scanner in = new Scanner(new URL(device.url + "/wifi/received").openStream(), "UTF-8")) {
				String received = in.nextLine();
				assertTrue(received, received.contains("a.txt") && received.contains("b.pdf"));
			}
			idleUntil(() -> view.findViewById(R.id.wifi_sending).getVisibility() == View.VISIBLE);
		} finally {
			WifiSender.getInstance().release();
		}
	}

	@Test
	public void aPdfOpensInThePdfReaderOnceItsPluginIsInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pdf = new File(Environment.getExternalStorageDirectory(), "Papers/Gamma.pdf");
		pdf.getParentFile().mkdirs();
		assertTrue(pdf.createNewFile());
		try (StandIn server = StandIn.start()) {
			System.setProperty(Common.HOST_PROPERTY, server.url);
			PluginUpdateManager.getInstance().requestPluginDownload("pluginwebdiff_pdf", 1.0, false);
			idleUntil(() -> PluginManager.isInstall("pluginwebdiff_pdf"));
			ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
			assertTrue(PluginRouter.startPage(host, "page://main/LocalBookFragment", null));
			shadowOf(Looper.getMainLooper()).idle();
			ListView all = page(host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView(), 0);
			idleUntil(() -> !FileScanner.isScanning && all.getAdapter().getCount() == 1);
			tap(all, "Gamma.pdf");
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(ActivityPDF.class.getName(), started.getComponent().getClassName());
			assertEquals(pdf.getAbsolutePath(), started.getStringExtra("FilePath"));
		}
	}
}
