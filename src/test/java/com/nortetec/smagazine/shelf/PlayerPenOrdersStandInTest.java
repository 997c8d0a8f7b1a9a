package com.nortetec.smagazine.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.SPenLauncherActivity;
import com.nordavex.mixobserver.activity.VideoPlayerActivity;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.SPenUtils;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.MainActivity;
import com.nortetec.smagazine.MyOrderListActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.RecoveryBoughtActivity;
import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.utils.CommonUtils;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The reader's video player, the S Pen doodle, bought issues and the order history. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPenOrdersStandInTest {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void videoPlaysFromItsPositionAndClosesAtTheEnd() {
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
		String clip = new File("stubs/server/content/issue-b/p2/clip.mp4").getAbsolutePath();
		Intent play = new Intent().putExtra("play_url", clip).putExtra("position", 500).putExtra("orientation", "landscape");

		// Rebuilt after the process died (no reader below it): it closes at once.
		assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());

		// Opened from the reader, as PageModule starts it.
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		MixPlayerApplication.getInstance().listActivities.add(reader);
		try {
			ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
			VideoPlayerActivity a = c.get();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
			VideoView video = a.findViewById(Util.getResourceValueByName(a, "play_video", "id"));
			// The surface comes up: the player opens the clip, prepares, seeks to 500 ms and plays.
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video))
					.getFakeSurfaceHolder();
			for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
				cb.surfaceCreated(holder);
			}
			idle(200);
			ShadowMediaPlayer shadow = shadowOf(player[0]);
			assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
			assertTrue(video.isPlaying());
			assertTrue(video.getCurrentPosition() >= 500);
			idle(2000);
			assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadow.getState());
			assertTrue(a.isFinishing());
			c.pause().stop().destroy();
		} finally {
			MixPlayerApplication.getInstance().listActivities.remove(reader);
		}
	}
	/** The API 19 media store: records an image by its path. */
	private static final class MediaStoreByPath extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return android.content.ContentUris.withAppendedId(u, 1); }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static View button(Activity a, String name) {
		return a.findViewById(Util.getResourceValueByName(a, name, "id"));
	}

	@Test
	public void doodleWithTheFingerUndoRedoEraseSaveAndShare() {
		String bg = new File("stubs/server/content/issue-b/p2/bg.png").getAbsolutePath();
		Intent open = new Intent().putExtra(SPenUtils.KEY_CURRENT_SPEN_BG, bg).putExtra(SPenUtils.KEY_CURRENT_SPEN_WIDTH, 768)
				.putExtra(SPenUtils.KEY_CURRENT_SPEN_HEIGHT, 1024).putExtra(SPenUtils.KEY_CURRENT_SPEN_ORIENTATION, "portrait")
				.putExtra("current_book_title", "Sample B");
		SPenLauncherActivity a = Robolectric.buildActivity(SPenLauncherActivity.class, open).setup().visible().get();
		idle(100);
		// No S Pen on this device: the screen says so and the finger draws.
		assertEquals("设备不支持S-Pen\n您可以尝试使用手指涂鸦", ShadowToast.getTextOfLatestToast());
		ViewGroup layout = (ViewGroup) button(a, "spenViewLayout");
		SpenSurfaceView surface = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof SpenSurfaceView) {
				surface = (SpenSurfaceView) layout.getChildAt(i);
			}
		}
		assertTrue(surface.getWidth() > 0);
		View undo = button(a, "spenUndoBtn"), redo = button(a, "spenRedoBtn");
		assertFalse(undo.isEnabled());
		float cx = surface.getWidth() / 2f, cy = surface.getHeight() / 2f;
		drag(surface, cx - 40, cy, cx + 40, cy);
		assertTrue(undo.isEnabled());
		undo.performClick();
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.performClick();
		assertFalse(redo.isEnabled());
		// The eraser wipes the line across its middle; undo brings it back.
		button(a, "spenEraserBtn").performClick();
		assertTrue(button(a, "spenEraserBtn").isSelected());
		assertEquals(SpenSurfaceView.ACTION_ERASER, surface.getToolTypeAction(SpenSurfaceView.TOOL_FINGER));
		drag(surface, cx, cy - 30, cx, cy + 30);
		undo.performClick();
		button(a, "spenPenBtn").performClick();
		assertEquals(SpenSurfaceView.ACTION_STROKE, surface.getToolTypeAction(SpenSurfaceView.TOOL_FINGER));

		// Save: a JPEG under BASE_PATH/spen, registered in the media store by its path, as on the API 19 devices the
		// app targets (Robolectric's own media store refuses paths, as Android 10 and later do).
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreByPath());
		button(a, "spenSaveShareBtn").performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(Util.getResourceId(a, "spen_save"), 0);
		idle(1600);
		File[] saved = new File(Constant.BASE_PATH, Util.SPEN_DIR).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals(saved[0].getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.ImageColumns.DATA));
		idle(10);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("涂鸦已保存到"));
		// Share to more apps: a chooser with the picture.
		button(a, "spenSaveShareBtn").performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(Util.getResourceId(a, "spen_share_more"), 0);
		idle(1600);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sample B", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Back asks before leaving (the exit dialog, id 1) and does not close the screen by itself.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Integer.valueOf(1), shadowOf(a).getLastShownDialogId());
		assertFalse(a.isFinishing());
	}
	private static void post(StandIn server, String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void boughtIssuesDownloadAndOrderHistory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShelfStandIn.network(app, ConnectivityManager.TYPE_WIFI);
		try (StandIn server = StandIn.start()) {
			Configs.setSignInState(app, true, "reader01", "reader01@example.com", "1990-01-01", "token");
			String user = "{\"UserId\":\"" + Configs.getUserId(app) + "\",\"ItemId\":";
			post(server, "/log/finishBuyManagzine", user + "10101}");
			post(server, "/log/finishBuyManagzine", user + "10102}");
			post(server, "/order/item", user + "10103}");
			DataEngineContext engine = DataEngineContext.getInstance(app);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
					Robolectric.setupService(DownloadService.class).onBind(null));
			RecoveryBoughtActivity a = Robolectric.buildActivity(RecoveryBoughtActivity.class).setup().get();
			GridView grid = a.findViewById(R.id.id_layout_recovery_bought_gridview);
			ShelfStandIn.waitFor(() -> grid.getChildCount() == 2, 10000);
			// Tick the second bought issue and download it: it waits in the store and goes to DownloadService.
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			shadowOf(a).clickMenuItem(R.id.download);
			ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
			ShelfStandIn.waitFor(a::isFinishing, 10000);
			Intent start;
			while (!(start = shadowOf(app).getNextStartedService()).hasExtra("download_list")) {
			}
			java.util.List<?> queued = (java.util.List<?>) start.getSerializableExtra("download_list");
			assertEquals(1, queued.size());
			int itemId = ((BookShelfMagazine) queued.get(0)).getItemId();
			assertTrue(itemId == 10101 || itemId == 10102);
			assertEquals(2, ShelfStandIn.stored(engine, itemId).getCurrentState());

			// The order history shows the (unpaid) order of issue 10103.
			MyOrderListActivity o = Robolectric.buildActivity(MyOrderListActivity.class,
					new Intent().putExtra("ss_userId", Configs.getUserId(app))).setup().get();
			ListView orders = o.findViewById(R.id.id_my_order_ll_list);
			ShelfStandIn.waitFor(() -> orders.getChildCount() == 1, 10000);
			TextView id = orders.getChildAt(0).findViewById(R.id.id_adapter_my_order_id_tv);
			assertEquals("订单号：100001", id.getText().toString());
		} finally {
			StandIn.resetEngine();
		}
	}
	private static void queue(DownloadService service, DataEngineContext engine, BookShelfMagazine b) {
		b.setCurrentState(2);
		engine.updateOrInsertDownloadInfo(b);
		service.onStartCommand(new Intent().putExtra("downlaod_url", CommonUtils.getValidItemUrl(service, b.getOnlineMixPath()))
				.putExtra("downlaod_obj", b), 0, 1);
	}

	@Test
	public void tapPausesAndResumesADownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShelfStandIn.network(app, ConnectivityManager.TYPE_WIFI);
		try (StandIn server = StandIn.start(); java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			DataEngineContext engine = DataEngineContext.getInstance(app);
			DownloadService service = Robolectric.setupService(DownloadService.class);
			// Issue 10101 hangs on a host that never answers, so 10102 waits in the queue behind it.
			BookShelfMagazine stuck = CommonUtils.getBSMBySMI(app, ShelfStandIn.item(engine, 101, 10101));
			stuck.setOnlineMixPath("http://127.0.0.1:" + silent.getLocalPort() + "/i.zip");
			queue(service, engine, stuck);
			BookShelfMagazine next = CommonUtils.getBSMBySMI(app, ShelfStandIn.item(engine, 101, 10102));
			queue(service, engine, next);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle(500);
			GridView grid = main.findViewById(R.id.id_bookshelf_gridview);
			int pos = 0;
			while (!next.getTitle().contentEquals(((TextView) grid.getChildAt(pos).findViewById(R.id.id_book_shelf_magazine_name_tv)).getText())) {
				pos++;
			}
			// Tap: paused (4). Tap again: queued again (2) through DownloadService, which then downloads it.
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			assertEquals(4, ShelfStandIn.stored(engine, 10102).getCurrentState());
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			assertEquals(2, ShelfStandIn.stored(engine, 10102).getCurrentState());
			Intent resume;
			while (!(resume = shadowOf(app).getNextStartedService()).hasExtra("downlaod_obj")) {
			}
			service.onStartCommand(resume, 0, 2);
			silent.close();
			ShelfStandIn.waitFor(() -> ShelfStandIn.stored(engine, 10102).getCurrentState() == 9, 30000);
		} finally {
			StandIn.resetEngine();
		}
	}
}
