package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOrder;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import app.payment2.ReadOrderManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pay paths of the store's fee page: the page's commands (played here by calling the bridge with what the
 * stand-in's page sends) run through ActivityFee's OnlineHelper, every fee ends unpaid and the page hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPathsTest extends StandInBase {

	/** The fee page of a book, as the stand-in serves it, and the command its button of the given pay way sends. */
	static String command(String bookId, String way) throws Exception {
		String page = get(server.url + "/zybook3/app/fee.php?bookId=" + bookId + "&usr=u1");
		Matcher m = Pattern.compile("id=\"" + way + "\" onclick=\"TorbeDorJS.do_command\\('(.*?)'\\)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1).replace("&quot;", "\"");
	}

	static WebView page(ActivityFee screen) {
		return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	static JavascriptAction bridge(ActivityFee screen) {
		return (JavascriptAction) shadowOf(page(screen)).getJavascriptInterface("TorbeDorJS");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityFee openFee(String bookId) {
		Intent i = new Intent(app, ActivityFee.class).putExtra("Url", "http://bookstore.example/zybook3/app/fee.php?bookId=" + bookId);
		ActivityFee screen = Robolectric.buildActivity(ActivityFee.class, i).setup().get();
		assertEquals(server.url + "/zybook3/app/fee.php?bookId=" + bookId, shadowOf(page(screen)).getLastLoadedUrl());
		return screen;
	}

	@Test
	public void smsFeesSendButNeverGetConfirmedSoThePageHearsUnpaid() throws Exception {
		ActivityFee screen = openFee("11001");
		bridge(screen).do_command(command("11001", "sms3"));
		idle();
		assertEquals("10660001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(page(screen)).getLastLoadedUrl().startsWith("http"));
		// no carrier confirmation comes: the wait ends the fee unpaid
		ShadowLooper.idleMainLooper(SmsSender.TIMEOUT_MS, TimeUnit.MILLISECONDS);
		assertEquals("javascript:smsSendConfirm(false)", shadowOf(page(screen)).getLastLoadedUrl());

		// a second order whose sequence index points past its numbers sends nothing and fails at once
		JSONObject order = new JSONObject(command("11002", "sms2"));
		order.getJSONObject("Data").put("SendSmsIndex", "5");
		bridge(screen).do_command(order.toString());
		idle();
		assertEquals("javascript:smsSendConfirm(false)", shadowOf(page(screen)).getLastLoadedUrl());
		assertEquals("10660001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// an order the fee can't read is refused
		bridge(screen).do_command("{\"Action\":\"pay\",\"Data\":{\"FeeType\":\"sms4\"}}");
		idle();
		assertEquals(app.getString(R.string.pay_order_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payEcoQqAndSamsungPayEndUnpaid() throws Exception {
		ActivityFee screen = openFee("11002");
		bridge(screen).do_command(command("11002", "payeco"));
		idle();
		assertEquals("javascript:payeco_status(false)", shadowOf(page(screen)).getLastLoadedUrl());

		bridge(screen).do_command(command("11002", "samsung"));
		idle();
		assertEquals("javascript:samsung_pay_status('{\"code\":\"1\",\"data\":\"\"}')", shadowOf(page(screen)).getLastLoadedUrl());

		bridge(screen).do_command("{\"Action\":\"pay\",\"Data\":{\"FeeType\":\"qq\",\"TokenId\":\"t1\",\"Others\":{\"appId\":\"a\","
				+ "\"pubAcc\":\"\",\"pubAccHint\":\"\",\"nonce\":\"n\",\"bargainorId\":\"b\",\"timeStamp\":\"1\",\"sig\":\"s\",\"sigType\":\"HMAC-SHA1\"}}}");
		idle();
		assertEquals(app.getString(R.string.can_not_support_qq_pay2), ShadowToast.getTextOfLatestToast());
	}

	/** A book on the shelf, as a text file the reader opens. */
	static String shelfBook(int bookId) throws Exception {
		File file = new File(PATH.getWorkDir(), bookId + ".txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("Chapter 1 of " + bookId + "\n").getBytes(StandardCharsets.UTF_8));
		BookItem book = new BookItem(file.getPath());
		book.mBookID = bookId;
		DBAdapter.getInstance().insertBookFirst(book, 0, 0);
		return file.getPath();
	}

	static ActivityController<Activity_BookBrowser_TXT> read(String path) {
		return Robolectric.buildActivity(Activity_BookBrowser_TXT.class, new Intent(RuntimeEnvironment.getApplication(),
				Activity_BookBrowser_TXT.class).putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, path)).setup();
	}

	@Test
	public void feeScreenThatCantShowDeletesTheBookOpenInTheReaderAndNoneOnceTheReaderIsClosed() throws Exception {
		ReflectionHelpers.setStaticField(ReadOrderManager.class, "instance", null);
		String open = shelfBook(11001);
		read(open);
		assertEquals("11001", ReadOrderManager.getInstance().getCurrentSessionId());
		ActivityController<ActivityFee> c = Robolectric.buildActivity(ActivityFee.class).setup();
		c.pause();
		c.get().getHandler().sendEmptyMessage(600);
		idle();
		assertNull(DBAdapter.getInstance().queryBook(open));
		assertNull(ReadOrderManager.getInstance().getCurrentSession());

		// a book that was read and closed is no longer the order's book: it stays
		String closed = shelfBook(11002);
		read(closed).pause().stop().destroy();
		c.get().getHandler().sendEmptyMessage(600);
		idle();
		assertNotNull(DBAdapter.getInstance().queryBook(closed));
	}

	@Test
	public void subscriptionPageLoadsItsUrlAndClosesOnCancel() {
		Intent i = new Intent(app, ActivityOrder.class).putExtra("Url", "http://bookstore.example/zybook3/app/order.php?id=3");
		ActivityOrder screen = Robolectric.buildActivity(ActivityOrder.class, i).setup().get();
		assertEquals(server.url + "/zybook3/app/order.php?id=3", shadowOf(page(screen)).getLastLoadedUrl());
		screen.getHandler().sendEmptyMessage(603);
		idle();
		assertEquals("javascript:smsSendConfirm(false)", shadowOf(page(screen)).getLastLoadedUrl());
		assertTrue(screen.isFinishing());
	}
}
