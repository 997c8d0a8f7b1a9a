package com.torbedor.iReader.local;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandIn;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.wifi.WifiTransferService;
import com.torbedor.iReader.wifi.WindowWifiSend;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import wifi.WifiSender;

/** Wi-Fi transfer: the window shows the device's address and its server takes books a browser uploads. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

	@After
	public void stopServer() {
		WifiTransferService.getInstance().stop();
	}

	private WindowWifiSend showWindow(boolean wifiOn) throws Exception {
		Activity screen = Robolectric.buildActivity(ActivityBase.class).setup().get();
		WifiManager wm = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(wifiOn);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
		WindowWifiSend window = new WindowWifiSend(screen);
		((ActivityBase) screen).getWindowControl().show(1, window);
		window.setConnectionState(WindowWifiSend.STATE_CONNECTED);
		return window;
	}

	private static String upload(String address, String name, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address + "/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + text + "\r\n--xyz--\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200)
			return "refused " + c.getResponseCode();
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.nextLine();
		}
	}

	@Test
	public void aBrowserUploadsBooksToTheShownAddress() throws Exception {
		WindowWifiSend window = showWindow(true);
		String address = window.httpIpText.getText().toString();
		assertEquals("http://127.0.0.1:10123", address);
		assertEquals(View.VISIBLE, window.connectedLayout.getVisibility());

		assertEquals("first.txt", upload(address, "first.txt", "Chapter one"));
		assertEquals("second.epub", upload(address, "second.epub", "epub bytes"));
		assertEquals("refused 415", upload(address, "tool.exe", "not a book"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Chapter one", new String(java.nio.file.Files.readAllBytes(
				new File(PATH.getBookDir(), "first.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(PATH.getBookDir(), "second.epub").exists());
		assertFalse(new File(PATH.getBookDir(), "tool.exe").exists());
		TextView success = (TextView) window.findViewById(R.id.book_shelf__wifi_transfer_window__upload_success);
		assertTrue(success.getText().toString().contains("second.epub"));
	}

	@Test
	public void aWindowOpenedWhileThePortWasBusyLeavesTheNextOneWorking() throws Exception {
		try (ServerSocket busy = new ServerSocket(WifiTransferService.PORT)) {
			showWindow(true);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(showWindow(true).httpIpText.getText() + "/formats").openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void withWifiOffTheWindowSaysNoAddressAndStartsNoServer() throws Exception {
		WindowWifiSend window = showWindow(false);
		assertEquals(View.VISIBLE, window.notConnectedLayout.getVisibility());
		assertEquals(View.INVISIBLE, window.httpIpText.getVisibility());
		TextView status = (TextView) window.findViewById(R.id.wifi_status_tips);
		assertEquals(window.getContext().getString(R.string.book_shelf__wifi_transfer_window__wifi_getNot), status.getText().toString());
		assertFalse(WifiTransferService.getInstance().isRunning());
	}

	@Test
	public void sendModeSendsChosenBooksToAnotherDevice() throws Exception {
		File dir = new File(PATH.getBookDir());
		dir.mkdirs();
		List<IndexedFile> books = new ArrayList<IndexedFile>();
		for (String name : new String[] {"a.txt", "b.pdf", "c.chm"}) {
			File f = new File(dir, name);
			java.nio.file.Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
			books.add(new IndexedFile(f));
		}
		final List<Intent> progress = received("ACTION_WIFI_SENDING_LAST_FAIL");
		final List<Intent> steps = received("ACTION_WIFI_SENDING");
		final List<Object> results = new ArrayList<Object>();
		WifiSender.Callback<Object> done = new WifiSender.Callback<Object>() {
			public void onSuccess(Object data) { results.add(data == null ? "sent" : data); }
			public void onFail(int error, String msg) { results.add("fail " + error); }
		};
		WifiSender sender = WifiSender.getInstance();
		try (StandIn device = StandIn.start()) {
			sender.setServerUrl(device.url + "/wifi");
			sender.loadFileList((WifiSender.Callback) done);
			idleUntil(() -> results.size() == 1);
			assertEquals(Arrays.asList(".txt", ".epub", ".pdf", ".umd"), results.get(0));
			sender.addFiles(books);
			// the send list shows the queued files, then follows the sending
			ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
			assertTrue(PluginRouter.startPage(host, "page://main/WifiSendlistFragment", null));
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) ((ViewGroup) host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getChildAt(0);
			assertEquals("c.chm  等待发送", list.getAdapter().getItem(2));
			sender.startSend((WifiSender.Callback) done);
			idleUntil(() -> results.size() == 2);
			assertEquals(Arrays.asList("a.txt  已发送", "b.pdf  已发送", "c.chm  发送失败"), Arrays.asList(list.getAdapter().getItem(0),
					list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
			assertEquals("sent", results.get(1));
			assertEquals(2, sender.getSentFiles().size());
			assertEquals("c.chm", progress.get(0).getStringExtra("msg"));
			// the last step is past the total: the end, with the refused file counted
			Intent end = steps.get(steps.size() - 1);
			assertEquals(Arrays.asList(4, 3, 1), Arrays.asList(end.getIntExtra("current", 0), end.getIntExtra("total", 0), end.getIntExtra("error", 0)));
			try (Scanner s = new Scanner(new URL(device.url + "/wifi/received").openStream(), "UTF-8")) {
				String received = s.nextLine();
				assertTrue(received, received.contains("a.txt") && received.contains("b.pdf") && !received.contains("c.chm"));
			}
			sender.release();
			sender.setServerUrl("http://127.0.0.1:" + StandIn.freePort());
			sender.loadFileList((WifiSender.Callback) done);
			idleUntil(() -> results.size() == 3);
			assertEquals("fail 1", results.get(2));
		} finally {
			sender.release();
		}
	}

	@Test
	public void releaseDuringAnUploadForgetsItWhenItEnds() throws Exception {
		File book = new File(PATH.getBookDir(), "d.txt");
		book.getParentFile().mkdirs();
		java.nio.file.Files.write(book.toPath(), "d".getBytes(StandardCharsets.UTF_8));
		final List<Intent> steps = received("ACTION_WIFI_SENDING");
		WifiSender sender = WifiSender.getInstance();
		try (ServerSocket device = new ServerSocket(0)) {
			device.setSoTimeout(10000);
			sender.setServerUrl("http://127.0.0.1:" + device.getLocalPort());
			sender.addFiles(Arrays.asList(new IndexedFile(book)));
			sender.startSend(null);
			// the other device takes the whole upload and answers only after the release
			try (Socket upload = device.accept()) {
				upload.setSoTimeout(10000);
				assertNotNull(new Scanner(upload.getInputStream(), "UTF-8").findWithinHorizon("--ireaderwifisend--\r\n", 0));
				Thread worker = Thread.getAllStackTraces().keySet().stream()
						.filter(t -> Arrays.toString(t.getStackTrace()).contains("WifiSender.upload")).findFirst().get();
				sender.release();
				upload.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				worker.join(10000);
				assertFalse(worker.isAlive());
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, sender.getSentFiles().size() + sender.getFailedFiles().size());
			assertTrue(steps.isEmpty());
		} finally {
			sender.release();
		}
	}

	/** The broadcasts of action that arrive from now on. */
	static List<Intent> received(String action) {
		final List<Intent> intents = new ArrayList<Intent>();
		ActionManager.registerBroadcastReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intents.add(intent);
			}
		}, new IntentFilter(action));
		return intents;
	}
}
