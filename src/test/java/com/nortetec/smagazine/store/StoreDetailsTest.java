package com.nortetec.smagazine.store;

import static com.nortetec.smagazine.store.StoreRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.SinaPaymentActivity;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** StoreDetailsActivity for magazine 101 (free, priced-with-trial and limited-free issues of 2014) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreDetailsTest extends StandInBase {
	private StoreDetailsActivity details;

	@Before
	public void setUp() {
		wifi(true);
	}

	/** Wi-Fi, or the mobile data the host starts with (downloads over it ask first). */
	private void wifi(boolean on) {
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						on ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
						android.net.NetworkInfo.State.CONNECTED));
	}

	private void open(Intent intent) throws Exception {
		// The host hands the details screen the download service's binder, as the system does for a bound service.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		details = Robolectric.buildActivity(StoreDetailsActivity.class, intent).setup().get();
		until("issues", () -> !all(details.findViewById(R.id.magazine_detail_fragment_list), R.id.adtv).isEmpty());
		while (shadowOf(app).getNextStartedService() != null) {
			// the service start every details screen makes
		}
	}

	private static Intent forMagazine(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class).putExtra("magazine_id", id);
	}

	/** Picks an issue in the grid by its title text ("第N期"). */
	private void pick(int issue) {
		for (View v : all(details.findViewById(R.id.magazine_detail_fragment_list), R.id.adtv)) {
			if (((TextView) v).getText().toString().contains(String.valueOf(issue))) {
				((View) v.getParent()).performClick();
				return;
			}
		}
		fail("no issue " + issue);
	}

	private View button(int id) {
		return details.findViewById(id);
	}

	private boolean shows(android.app.Dialog dialog, int text) {
		return shows(dialog.getWindow().getDecorView(), details.getString(text));
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private static void signIn() {
		Configs.setSignInState(RuntimeEnvironment.getApplication(), true, "reader-1", "reader@example.invalid", "", "token");
	}

	@Test
	public void signedOutSeesIssuesByYearTriesAndIsAskedToSignIn() throws Exception {
		open(forMagazine(101));
		assertEquals("2014", ((TextView) details.findViewById(R.id.id_year)).getText().toString());
		assertEquals(3, all(details.findViewById(R.id.magazine_detail_fragment_list), R.id.adtv).size());
		// The newest issue is limited-free.
		assertTrue(button(R.id.store_detail_magazine_purchased).isShown());


		pick(2); // priced, with a trial
		assertTrue(button(R.id.store_detail_magazine_buy).isShown());
		button(R.id.store_detail_magazine_trial).performClick();
		Intent trial = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), trial.getComponent().getClassName());
		assertTrue(trial.getStringExtra("downlaod_url").endsWith("/package/10102/trial/issue.zip"));

		button(R.id.store_detail_magazine_buy).performClick();
		android.app.Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof com.nortetec.smagazine.widget.CustomHoloLightDialog && login.isShowing());
		assertTrue(shows(login, R.string.samsung_login_info));
		login.dismiss();
		assertNull(shadowOf(details).getNextStartedActivityForResult());
	}

	@Test
	public void signedInCollectsDownloadsFreeAndBuyingStaysUnpaid() throws Exception {
		signIn();
		open(forMagazine(101));
		List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		DataEngineContext.getInstance(app).registerReceiver(replies, msg -> replies.add(msg.what * 1000 + msg.arg1));

		// Collect (124) then uncollect (125): the menu item's icon follows the state.
		shadowOf(details).clickMenuItem(R.id.action_magazine_collect);
		until("collected", () -> replies.contains(124001));
		assertEquals(R.drawable.menu_store_details_collect_f, collectIcon());
		shadowOf(details).clickMenuItem(R.id.action_magazine_collect);
		until("uncollected", () -> replies.contains(125001));
		assertEquals(R.drawable.menu_store_details_collect_n, collectIcon());

		pick(1); // free
		button(R.id.store_detail_magazine_free).performClick();
		Intent free = shadowOf(app).getNextStartedService();
		assertTrue(free.getStringExtra("downlaod_url").endsWith("/package/10101/issue.zip"));

		pick(2); // an issue of the VIP club: the price dialog also sells the single issue
		button(R.id.store_detail_magazine_buy).performClick();
		prices(replies).findViewById(R.id.id_layout_dialog_purchase_single_btn).performClick();
		payAndLeave(2003, 600, replies);
		assertTrue(button(R.id.store_detail_magazine_buy).isShown());
	}

	private int collectIcon() {
		android.view.MenuItem item = shadowOf(details).getOptionsMenu().findItem(R.id.action_magazine_collect);
		assertTrue(item.isEnabled());
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	/** The VIP price dialog the buy button of a VIP issue shows, once the prices (119) arrived. */
	private android.app.Dialog prices(List<Integer> replies) throws InterruptedException {
		until("VIP prices", () -> replies.contains(119001));
		return ShadowDialog.getLatestDialog();
	}

	/** The payment screen is started for the order; the user leaves it without paying and the order stays unpaid. */
	private void payAndLeave(int requestCode, int price, List<Integer> replies) throws InterruptedException {
		until("payment screen", () -> shadowOf(details).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult pay = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(SinaPaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(requestCode, pay.requestCode);
		assertEquals(price, pay.intent.getIntExtra("price", 0));
		Intent result = new Intent().putExtras(pay.intent.getExtras());
		shadowOf(details).receiveResult(pay.intent, Activity.RESULT_CANCELED, result);
		until("payment state", () -> replies.contains(109001));
		assertEquals(details.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The managed dialog the screen last asked for: Robolectric's showDialog calls only onCreateDialog(int), so the
	 * screen's onCreateDialog(int, Bundle) is called here, as Activity.showDialog would.
	 */
	private android.app.Dialog managed(int id) throws ReflectiveOperationException {
		assertEquals(id, (int) shadowOf(details).getLastShownDialogId());
		java.lang.reflect.Method create = StoreDetailsActivity.class.getDeclaredMethod("onCreateDialog", int.class,
				android.os.Bundle.class);
		create.setAccessible(true);
		android.app.Dialog dialog = (android.app.Dialog) create.invoke(details, id, null);
		dialog.show();
		return dialog;
	}

	@Test
	public void vipIssueOffersJoinSummaryAndTrialCoupon() throws Exception {
		signIn();
		open(forMagazine(101));
		List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		DataEngineContext.getInstance(app).registerReceiver(replies, msg -> replies.add(msg.what * 1000 + msg.arg1));
		pick(2);
		button(R.id.store_detail_magazine_buy).performClick();
		android.app.Dialog prices = prices(replies);
		assertTrue(shows(prices, R.string.vip_invite));
		android.widget.ListView list = prices.findViewById(R.id.id_layout_dialog_purchase_club_list);
		assertEquals(3, list.getAdapter().getCount());

		prices.findViewById(R.id.id_layout_dialog_purchase_club_info).performClick();
		until("VIP summary", () -> replies.contains(120001));
		android.app.Dialog summary = ShadowDialog.getLatestDialog();
		assertTrue(summary.isShowing() && summary.findViewById(R.id.id_layout_dialog_summary_webview) != null);
		summary.dismiss();

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 30 days, 12.00
		until("VIP order", () -> replies.contains(121001));
		payAndLeave(2001, 1200, replies);
		assertFalse(Configs.isVip(app));

		// With the server's invitation switch on, a non-member is invited to join with a trial coupon.
		app.getSharedPreferences(Configs.CONFIGS, 0).edit().putString(Configs.ENABLE_INVITE_VIP, "1").commit();
		button(R.id.store_detail_magazine_buy).performClick();
		android.app.AlertDialog choice = (android.app.AlertDialog) managed(1); // join (the first choice) or buy the issue
		choice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		until("invitation", () -> shadowOf(details).getLastShownDialogId() == 2);
		android.app.Dialog invite = managed(2);
		assertTrue(shows(invite, R.string.samsung_club_invite_message));
		invite.findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
		until("coupon", () -> replies.contains(118001));
		assertTrue(Configs.isVip(app));
		assertTrue(shows(managed(3), R.string.title_request_coopon_success));

		// A member renews through the same price dialog.
		replies.clear();
		button(R.id.store_detail_magazine_buy).performClick();
		assertTrue(shows(prices(replies), R.string.vip_renew));

		// Once the trial has ended, the one coupon is spent: the server refuses it and the failure dialog says so.
		Configs.setVipInfo(app, 0, null, 0);
		prices(replies).dismiss();
		button(R.id.store_detail_magazine_buy).performClick();
		((android.app.AlertDialog) managed(1)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		until("invitation", () -> shadowOf(details).getLastShownDialogId() == 2);
		managed(2).findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
		until("refused coupon", () -> replies.contains(118001));
		assertTrue(shows(managed(4), R.string.title_request_coopon_fail));
	}
}
