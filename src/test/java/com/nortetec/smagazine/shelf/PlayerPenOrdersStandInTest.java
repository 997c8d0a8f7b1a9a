package com.nortetec.smagazine.shelf;

import static com.nortetec.smagazine.shelf.ShelfStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.SPenLauncherActivity;
import com.nordavex.mixobserver.activity.VideoPlayerActivity;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.*;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.utils.CommonUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Video player, S Pen doodle, bought issues and orders, pausing a download on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPenOrdersStandInTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View view(Activity a, String id) {
		return a.findViewById(Util.getResourceValueByName(a, id, "id"));
	}

	@Test
	public void videoPlaysFromItsPositionAndClosesAtTheEnd() {
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
		Intent play = new Intent().putExtra("play_url", new File("stubs/server/content/issue-b/p2/clip.mp4").getAbsolutePath())
				.putExtra("position", 500);
		// Rebuilt after the process died (no reader below it): it closes at once.
		assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());
		MixPlayerApplication.getInstance().listActivities.add(new Activity());
		VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) view(a, "play_video");
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		idle(200);
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= 500);
		idle(2000);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player[0]).getState());
		assertTrue(a.isFinishing());
		MixPlayerApplication.getInstance().listActivities.clear();
	}

	/** The media store of API 19 (the app's target) takes an image by its path; Robolectric's refuses paths. */
	public static final class MediaStoreByPath extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void drag(View v, float x, float y, float dx, float dy) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			x += dx;
			y += dy;
		}
	}

	private static void menu(SPenLauncherActivity a, String item) {
		view(a, "spenSaveShareBtn").performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(Util.getResourceId(a, item), 0);
		idle(1600);
	}

	@Test
	public void doodleWithTheFingerSaveAndShare() {
		Intent open = new Intent().putExtra("current_spen_background", new File("stubs/server/content/issue-b/p2/bg.png")
				.getAbsolutePath()).putExtra("current_spen_width", 768).putExtra("current_spen_height", 1024)
				.putExtra("current_book_title", "B");
		SPenLauncherActivity a = Robolectric.buildActivity(SPenLauncherActivity.class, open).setup().visible().get();
		assertEquals("设备不支持S-Pen\n您可以尝试使用手指涂鸦", ShadowToast.getTextOfLatestToast());
		View surface = ((android.view.ViewGroup) view(a, "spenViewLayout")).getChildAt(0);
		View undo = view(a, "spenUndoBtn"), redo = view(a, "spenRedoBtn");
		float cx = surface.getWidth() / 2f, cy = surface.getHeight() / 2f;
		drag(surface, cx, cy, 40, 0);
		undo.performClick();
		assertTrue(redo.isEnabled() && !undo.isEnabled());
		redo.performClick();
		view(a, "spenEraserBtn").performClick();
		drag(surface, cx + 40, cy - 30, 0, 30);
		assertTrue(undo.isEnabled());
		undo.performClick();
		view(a, "spenPenBtn").performClick();
		assertTrue(view(a, "spenPenBtn").isSelected());
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreByPath());
		menu(a, "spen_save");
		File[] saved = new File(Constant.BASE_PATH, Util.SPEN_DIR).listFiles();
		assertTrue(saved.length == 1 && saved[0].length() > 0);
		assertEquals(saved[0].getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.ImageColumns.DATA));
		menu(a, "spen_share_more");
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("B", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static void post(StandIn server, String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	private Intent started(String extra) {
		Intent i;
		while (!(i = shadowOf(app).getNextStartedService()).hasExtra(extra)) {
		}
		return i;
	}

	@Test
	public void boughtIssuesDownloadAndOrderHistory() throws Exception {
		network(app, 1);
		try (StandIn server = StandIn.start()) {
			Configs.setSignInState(app, true, "reader01", "r@example.com", "1990-01-01", "token");
			String user = "{\"UserId\":\"" + Configs.getUserId(app) + "\",\"ItemId\":";
			post(server, "/log/finishBuyManagzine", user + "10101}");
			post(server, "/log/finishBuyManagzine", user + "10102}");
			post(server, "/order/item", user + "10103}");
			DataEngineContext engine = DataEngineContext.getInstance(app);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
					Robolectric.setupService(DownloadService.class).onBind(null));
			RecoveryBoughtActivity a = Robolectric.buildActivity(RecoveryBoughtActivity.class).setup().get();
			GridView grid = a.findViewById(R.id.id_layout_recovery_bought_gridview);
			waitFor(() -> grid.getChildCount() == 2, 10000);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			shadowOf(a).clickMenuItem(R.id.download);
			ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
			waitFor(a::isFinishing, 10000);
			java.util.List<?> queued = (java.util.List<?>) started("download_list").getSerializableExtra("download_list");
			assertEquals(1, queued.size());
			assertEquals(2, stored(engine, ((BookShelfMagazine) queued.get(0)).getItemId()).getCurrentState());

			MyOrderListActivity o = Robolectric.buildActivity(MyOrderListActivity.class,
					new Intent().putExtra("ss_userId", Configs.getUserId(app))).setup().get();
			android.widget.ListView orders = o.findViewById(R.id.id_my_order_ll_list);
			waitFor(() -> orders.getChildCount() == 1, 10000);
			assertEquals("订单号：100001", ((TextView) orders.getChildAt(0).findViewById(R.id.id_adapter_my_order_id_tv)).getText());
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
		network(app, 1);
		try (StandIn server = StandIn.start(); java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			DataEngineContext engine = DataEngineContext.getInstance(app);
			DownloadService service = Robolectric.setupService(DownloadService.class);
			// Issue 10101 hangs on a host that never answers, so 10102 waits in the queue behind it.
			BookShelfMagazine stuck = CommonUtils.getBSMBySMI(app, item(engine, 101, 10101));
			stuck.setOnlineMixPath("http://127.0.0.1:" + silent.getLocalPort() + "/i.zip");
			queue(service, engine, stuck);
			BookShelfMagazine next = CommonUtils.getBSMBySMI(app, item(engine, 101, 10102));
			queue(service, engine, next);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
			GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.id_bookshelf_gridview);
			idle(500);
			TextView first = grid.getChildAt(0).findViewById(R.id.id_book_shelf_magazine_name_tv);
			int pos = next.getTitle().contentEquals(first.getText()) ? 0 : 1;
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			assertEquals(4, stored(engine, 10102).getCurrentState());
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			assertEquals(2, stored(engine, 10102).getCurrentState());
			service.onStartCommand(started("downlaod_obj"), 0, 2);
			silent.close();
			waitFor(() -> stored(engine, 10102).getCurrentState() == 9, 30000);
		} finally {
			StandIn.resetEngine();
		}
	}
}
