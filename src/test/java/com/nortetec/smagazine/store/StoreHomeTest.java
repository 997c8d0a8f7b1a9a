package com.nortetec.smagazine.store;

import static com.nortetec.smagazine.store.StoreRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortetec.smagazine.CategoryActivity;
import com.nortetec.smagazine.MainActivity;
import com.nortetec.smagazine.NetworkStateReceiver;
import com.nortetec.smagazine.PaymentActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.widget.ADGuideGallery;

import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Store home (StoreFragment in MainActivity) against the stand-in: sections, new marks, ads and their clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreHomeTest extends StandInBase {
	private org.robolectric.android.controller.ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openStore() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		until("store sections", () -> all(root(), R.id.id_adapter_fragment_store_new_gridView).size() == 3);
	}

	private View root() {
		return main.findViewById(R.id.magazines_list);
	}

	private List<View> sections() {
		return all(root(), R.id.id_adapter_fragment_store_new_gridView);
	}

	@Test
	public void mobileDataTipFollowsOnlyTheAppsOwnNetworkBroadcast() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		// Another app's broadcast of the action is not heard.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(NetworkStateReceiver.ACTION_NETWORK_STATE_CHANGE)
				.putExtra("network_state", NetworkStateReceiver.NETWORK_MOBILE));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		// The system's change to mobile data comes through NetworkStateReceiver and brings the tip.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sectionsNewMarksAndItemAndMore() throws Exception {
		GridView newest = (GridView) sections().get(0);
		assertEquals(5, newest.getAdapter().getCount());
		// Newest first: only the magazine with an issue within 30 days of the newest is marked new.
		List<View> names = all(newest, R.id.id_adapter_fragment_store_new_data_middle_adtv);
		assertEquals("厨房时光", ((TextView) names.get(0)).getText().toString());
		assertNotNull(((TextView) names.get(0)).getCompoundDrawables()[0]);
		assertNull(((TextView) names.get(1)).getCompoundDrawables()[0]);
		assertEquals(5, ((GridView) sections().get(1)).getAdapter().getCount()); // magazines of the special picks
		assertEquals(5, ((GridView) sections().get(2)).getAdapter().getCount()); // ranking

		all(newest, R.id.id_adapter_fragment_store_new_data_middle_ll).get(0).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(103, details.getIntExtra("magazine_id", 0));
		// Once opened, the mark is gone when the store is drawn again.
		controller.pause().resume();
		until("mark cleared", () -> ((TextView) all(sections().get(0), R.id.id_adapter_fragment_store_new_data_middle_adtv)
				.get(0)).getCompoundDrawables()[0] == null);

		// Five picks are fewer than a full row of six, so only "new" and "ranking" offer "more".
		List<View> more = all(root(), R.id.id_adapter_fragment_store_new_more);
		assertEquals(2, more.size());
		more.get(1).performClick();
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("categoryType", -1));
		assertTrue(category.getBooleanExtra("specialRecommand", false));
	}

	@Test
	public void adsAdvanceAndOpenByTypeAndReportClicks() throws Exception {
		ADGuideGallery gallery = (ADGuideGallery) main.findViewById(R.id.id_store_adview);
		until("ads", () -> gallery.getAdapter().getCount() > 0 && gallery.getSelectedItemPosition() > 0);
		int before = gallery.getSelectedItemPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(before + 1, gallery.getSelectedItemPosition());

		List<Integer> clicks = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		DataEngineContext.getInstance(main).registerReceiver(clicks, msg -> {
			if (msg.what == 129 && msg.arg1 == 1) clicks.add(msg.what);
		});
		tapAd(gallery, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(104, intent.getIntExtra("magazine_id", 0));
		assertEquals(10403, intent.getIntExtra("item_id", 0));
		tapAd(gallery, 1);
		assertEquals(102, shadowOf(main).getNextStartedActivity().getIntExtra("magazine_id", 0));
		tapAd(gallery, 2);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.url + "/pay/page/vip", intent.getStringExtra("payment_url"));
		// Type 3 is the VIP invitation: a signed-out user is asked to sign in first.
		tapAd(gallery, 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Each tap is reported to the server (129, accepted).
		until("click reports", () -> clicks.size() == 4);
	}

	@Test
	public void recreatedScreenKeepsOneSearchAndItsMenuStillRefreshesTheStore() throws Exception {
		until("ads", () -> ((ADGuideGallery) main.findViewById(R.id.id_store_adview)).getAdapter().getCount() > 0);
		List<Integer> ads = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		DataEngineContext.getInstance(main).registerReceiver(ads, msg -> {
			if (msg.what == 102 && msg.arg1 == 1) ads.add(msg.what);
		});
		controller.recreate();
		main = controller.get();
		until("ads of the recreated store", () -> ads.size() == 1);
		assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.id_main_search_container)).getChildCount());
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		until("ads refreshed", () -> ads.size() == 2);
	}

	/** Selects ad n (positions are virtual; the ad shown is position % count) and taps it. */
	private void tapAd(ADGuideGallery gallery, int n) throws Exception {
		int pos = 4000 + n;
		gallery.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 51, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
