package com.nortetec.smagazine.shelf;

import static com.nortetec.smagazine.shelf.ShelfStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.nordavex.mixobserver.*;
import com.nordavex.mixobserver.activity.*;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.*;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.*;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.utils.CommonUtils;

import java.io.File;
import java.net.*;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Video, S Pen doodle, bought issues and orders, pausing a download on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPenOrdersStandInTest {
	private static final String ISSUE = "stubs/server/content/issue-b/p2/";
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static View view(Activity a, String id) {
		return a.findViewById(Util.getResourceValueByName(a, id, "id"));
	}

	@Test
	public void videoPlaysFromItsPositionAndClosesAtTheEnd() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
		Intent play = new Intent().putExtra("play_url", new File(ISSUE + "clip.mp4").getAbsolutePath()).putExtra("position", 500);
		// Rebuilt after the process died (no reader below it) it closes at once.
		assertTrue(open(VideoPlayerActivity.class, play).isFinishing());
		MixPlayerApplication.getInstance().listActivities.add(new Activity());
		VideoPlayerActivity a = open(VideoPlayerActivity.class, play);
		VideoView video = (VideoView) view(a, "play_video");
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) video.getHolder()).getCallbacks()) {
			cb.surfaceCreated(video.getHolder());
		}
		idle(200);
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= 500);
		idle(2000);
		assertTrue(!video.isPlaying() && a.isFinishing());
		MixPlayerApplication.getInstance().listActivities.clear();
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
		Intent open = new Intent().putExtra("current_spen_background", new File(ISSUE + "bg.png").getAbsolutePath())
				.putExtra("current_spen_width", 768).putExtra("current_spen_height", 1024).putExtra("current_book_title", "B");
		SPenLauncherActivity a = Robolectric.buildActivity(SPenLauncherActivity.class, open).setup().visible().get();
		assertEquals("设备不支持S-Pen\n您可以尝试使用手指涂鸦", ShadowToast.getTextOfLatestToast());
		View surface = ((ViewGroup) view(a, "spenViewLayout")).getChildAt(0);
		View undo = view(a, "spenUndoBtn"), redo = view(a, "spenRedoBtn");
		int x = surface.getWidth() / 2, y = surface.getHeight() / 2;
		drag(surface, x, y, 40, 0);
		undo.performClick();
		assertTrue(redo.isEnabled() && !undo.isEnabled());
		redo.performClick();
		view(a, "spenEraserBtn").performClick();
		drag(surface, x + 40, y - 30, 0, 30);
		undo.performClick();
		view(a, "spenPenBtn").performClick();
		assertTrue(redo.isEnabled() && view(a, "spenPenBtn").isSelected());
		// API 19 (the app's target) takes a path; Robolectric's media store refuses it, so none here.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		menu(a, "spen_save");
		File[] saved = new File(Constant.BASE_PATH, Util.SPEN_DIR).listFiles();
		assertTrue(saved.length == 1 && saved[0].length() > 0);
		assertEquals(saved[0].getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.ImageColumns.DATA));
		menu(a, "spen_share_more");
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("B", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private void bind(DownloadService s) {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), s.onBind(null));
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
			for (String r : new String[] { "/log/finishBuyManagzine 10101", "/log/finishBuyManagzine 10102", "/order/item 10103" })
				StandInBase.post(server.url + r.split(" ")[0], user + r.split(" ")[1] + "}");
			DataEngineContext engine = DataEngineContext.getInstance(app);
			bind(Robolectric.setupService(DownloadService.class));
			RecoveryBoughtActivity a = open(RecoveryBoughtActivity.class, null);
			GridView grid = a.findViewById(R.id.id_layout_recovery_bought_gridview);
			waitFor(() -> grid.getChildCount() == 2, 10000);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			shadowOf(a).clickMenuItem(R.id.download);
			ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
			waitFor(a::isFinishing, 10000);
			java.util.List<?> list = (java.util.List<?>) started("download_list").getSerializableExtra("download_list");
			assertEquals(1, list.size());
			assertEquals(2, stored(engine, ((BookShelfMagazine) list.get(0)).getItemId()).getCurrentState());

			Activity o = open(MyOrderListActivity.class, new Intent().putExtra("ss_userId", Configs.getUserId(app)));
			waitFor(() -> o.findViewById(R.id.id_adapter_my_order_id_tv) != null, 10000);
			assertEquals("订单号：100001", ((TextView) o.findViewById(R.id.id_adapter_my_order_id_tv)).getText());
		} finally {
			StandIn.resetEngine();
		}
	}

	@Test
	public void orderHistoryLeftBeforeItsReplyLoadsOnReturn() throws Exception {
		network(app, 1);
		try (StandIn server = StandIn.start(); ServerSocket silent = new ServerSocket(0)) {
			Configs.setSignInState(app, true, "reader01", "r@example.com", "1990-01-01", "token");
			StandInBase.post(server.url + "/order/item", "{\"UserId\":\"" + Configs.getUserId(app) + "\",\"ItemId\":10103}");
			// The first request goes to a host that never answers, and the user leaves before its reply.
			System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			org.robolectric.android.controller.ActivityController<MyOrderListActivity> orders = Robolectric
					.buildActivity(MyOrderListActivity.class, new Intent().putExtra("ss_userId", Configs.getUserId(app))).setup();
			orders.pause();
			System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, server.url);
			orders.resume();
			waitFor(() -> orders.get().findViewById(R.id.id_adapter_my_order_id_tv) != null, 10000);
		} finally {
			StandIn.resetEngine();
		}
	}

	@Test
	public void tapPausesAndResumesADownload() throws Exception {
		network(app, 1);
		try (StandIn server = StandIn.start(); ServerSocket silent = new ServerSocket(0)) {
			DataEngineContext engine = DataEngineContext.getInstance(app);
			DownloadService service = Robolectric.setupService(DownloadService.class);
			// 10101 hangs on a host that never answers; 10102 waits behind it.
			BookShelfMagazine stuck = CommonUtils.getBSMBySMI(app, item(engine, 101, 10101));
			stuck.setOnlineMixPath("http://127.0.0.1:" + silent.getLocalPort() + "/i.zip");
			BookShelfMagazine next = CommonUtils.getBSMBySMI(app, item(engine, 101, 10102));
			for (BookShelfMagazine b : new BookShelfMagazine[] { stuck, next }) {
				b.setCurrentState(2);
				engine.updateOrInsertDownloadInfo(b);
				service.onStartCommand(new Intent().putExtra("downlaod_url", CommonUtils.getValidItemUrl(app, b.getOnlineMixPath()))
						.putExtra("downlaod_obj", b), 0, 1);
			}
			bind(service);
			GridView grid = open(MainActivity.class, null).findViewById(R.id.id_bookshelf_gridview);
			idle(500);
			TextView first = grid.getChildAt(0).findViewById(R.id.id_book_shelf_magazine_name_tv);
			int pos = next.getTitle().contentEquals(first.getText()) ? 0 : 1; // the cell of 10102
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

	@Test
	public void pageDownloadBarSaysWhatATapDoes() throws Exception {
		network(app, 1);
		try (StandIn server = StandIn.start()) {
			DataEngineContext engine = DataEngineContext.getInstance(app);
			// An issue on the shelf whose pages download (state 10), as the engine stores their progress.
			BookShelfMagazine b = CommonUtils.getBSMBySMI(app, item(engine, 101, 10101));
			b.setCurPageCount(1);
			b.setTotalPageCount(4);
			b.setCurrentState(10);
			engine.updateOrInsertDownloadInfo(b);
			GridView grid = open(MainActivity.class, null).findViewById(R.id.id_bookshelf_gridview);
			idle(500);
			TextView bar = grid.getChildAt(0).findViewById(R.id.id_book_shelf_read_tv);
			assertEquals("暂停下载资源", bar.getText().toString());
			grid.getChildAt(0).findViewById(R.id.id_book_shelf_read_LL).performClick();
			assertEquals(11, stored(engine, 10101).getCurrentState());
			idle(500);
			bar = grid.getChildAt(0).findViewById(R.id.id_book_shelf_read_tv);
			assertEquals("继续下载资源", bar.getText().toString());
			grid.getChildAt(0).findViewById(R.id.id_book_shelf_read_LL).performClick();
			assertEquals(12, stored(engine, 10101).getCurrentState());
		} finally {
			StandIn.resetEngine();
		}
	}
}
