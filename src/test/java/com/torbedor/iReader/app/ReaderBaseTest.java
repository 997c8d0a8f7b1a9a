package com.torbedor.iReader.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.common.Common;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.cache.base.ErrorAuthFailure;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.thirdplatform.push.PushRemoveReceiver;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;
import com.vellelor.iReader.ui.activity.PermissionActivity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The reader base's receivers, permission screen, image pick, download web view and HTTP layer, started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBaseTest {
	private Application app;

	/** A reader screen with the apply base, as the reader's screens extend it. */
	public static class ApplyScreen extends ActivityApplyBase {
		final List<Integer> handled = new ArrayList<Integer>();

		@Override
		protected void handleMessage(Message msg) {
			handled.add(msg.what);
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found = i;
		return found;
	}

	@Test
	public void networkChangeSavesTheTypeAndTellsTheApp() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectivityManager.TYPE_WIFI, DeviceInfo.getSavedNetworkType(app));
		Intent change = lastBroadcast("com.torbedor.iReader.net.change");
		assertEquals(-1, change.getIntExtra("lastType", 0));
		assertEquals(ConnectivityManager.TYPE_WIFI, change.getIntExtra("newType", 0));

		// the same type again: saved, but no change is told
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastBroadcast("com.torbedor.iReader.net.change"));
	}

	@Test
	public void pushRemoveClearsTheCounters() {
		SPHelper.getInstance().setInt("PUSH_BU_NUM_PF", 3);
		SPHelper.getInstance().setString("PUSH_BU_REMOVE_PF", "42,43");
		app.sendBroadcast(new Intent(app, PushRemoveReceiver.class).setAction("com.torbedor.iReader.other"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, SPHelper.getInstance().getInt("PUSH_BU_NUM_PF", -1));
		app.sendBroadcast(new Intent(app, PushRemoveReceiver.class).setAction("com.torbedor.iReader.push.remove"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SPHelper.getInstance().getInt("PUSH_BU_NUM_PF", -1));
		assertEquals("", SPHelper.getInstance().getString("PUSH_BU_REMOVE_PF", null));
	}

	@Test
	public void permissionScreenAsksAndReports() {
		final List<Intent> reports = new ArrayList<Intent>();
		ActionManager.registerBroadcastReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reports.add(intent);
			}
		}, new IntentFilter(NetworkUtil.ACTION_PERMISSION_RESULT));
		String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
		PermissionActivity.start(7, 0, asked);
		Intent started = shadowOf(app).getNextStartedActivity();
		PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertArrayEquals(asked, request.requestedPermissions);

		// one of the two refused: reported as not granted, and the screen closes
		screen.onRequestPermissionsResult(7, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reports.size());
		assertEquals(7, reports.get(0).getIntExtra("request_code", 0));
		assertFalse(reports.get(0).getBooleanExtra("granted", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void screenHandlerShowsToastsAndDialogsAndHandsOnTheRest() {
		ApplyScreen screen = Robolectric.buildActivity(ApplyScreen.class).setup().get();
		final int[] pressed = {-1};
		screen.setDialogEventListener(new event.OnEventListener() {
			@Override
			public void onEvent(int which, Object data1, Object data2, int data3) {
				pressed[0] = which;
			}
		}, null);
		Message.obtain(screen.getHandler(), 3103, R.array.gps_setting_btn_d, 0, new String[] {"Network", "No network"}).sendToTarget();
		APP.sendMessage(2, "Saved");
		screen.getHandler().sendEmptyMessage(4321);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wi-Fi", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pressed[0]);
		assertEquals(java.util.Collections.singletonList(4321), screen.handled);
	}

	@Test
	public void backClosesTheTopWindowOnly() {
		ApplyScreen screen = Robolectric.buildActivity(ApplyScreen.class).setup().get();
		WindowControl windows = screen.getWindowControl();
		View menu = new View(screen), zoom = new View(screen);
		windows.show(900000000, menu);
		windows.show(900000001, zoom);
		assertFalse(windows.canShow());
		assertTrue(windows.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(windows.isShowing(900000001));
		assertNull(zoom.getParent());
		assertTrue(windows.isShowing(900000000));
		assertFalse(windows.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		windows.dismiss(900000000);
		assertTrue(windows.canShow());
		assertFalse(windows.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void downloadWebViewKeepsOnlyACallbackItCanCall() throws Exception {
		AbsDownloadWebView web = new AbsDownloadWebView(app) {
		};
		AbsDownloadWebView.JsCallbackInfo info = new AbsDownloadWebView.JsCallbackInfo();
		info.parseJson(new JSONObject("{\"PackageName\":\"com.example.game\"}"));
		web.setCallbackInfo(info);
		assertFalse(web.hasValidCallback());
		info.parseJson(new JSONObject("{\"Callback\":\"onApkState\",\"PackageName\":\"com.example.game\",\"ApkName\":\"game.apk\"}"));
		web.setRegistered(true);
		assertTrue(web.hasValidCallback());
		web.unregisterDownloadJs();
		assertFalse(web.isRegistered());
		assertFalse(web.hasValidCallback());
	}

	@Test
	public void readerRequestsGoToTheBootstrapHostAndReportAnAuthFailure() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			byte[] body = path.getBytes("UTF-8");
			exchange.sendResponseHeaders(path.startsWith("/auth") ? 401 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String before = System.getProperty(Common.HOST_PROPERTY);
		System.setProperty(Common.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			Object[] ok = request("http://api.example/reader/list?page=2");
			assertEquals(5, ok[0]);
			assertEquals("/reader/list?page=2", ok[1]);
			Object[] refused = request("http://usercenter.example/auth/info");
			assertEquals(0, refused[0]);
			assertEquals(401, ((ErrorAuthFailure) refused[1]).networkResponse.statusCode);
		} finally {
			server.stop(0);
			if (before == null)
				System.clearProperty(Common.HOST_PROPERTY);
			else
				System.setProperty(Common.HOST_PROPERTY, before);
		}
	}

	private static Object[] request(String url) throws InterruptedException {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(new BaseRequest() {
			@Override
			public void onHttpEvent(HttpResponse response, int event, Object data) {
				result[0] = event;
				result[1] = data;
				done.countDown();
			}
		});
		request.getUrlString(url);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result;
	}
}
