package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityFee;

import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Book-city windows: the pop window of the stand-in's config (key 10) over the shelf, shown in its time window,
 * closed and not shown again; the store page's bottom-sheet window, whose page hands its result back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCityWindowsTest extends StandInBase {

	static CommonWindow window(android.app.Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof CommonWindow)
				return (CommonWindow) content.getChildAt(i);
		return null;
	}

	static JavascriptAction bridge(CommonWindow window) {
		return (JavascriptAction) shadowOf(window.getWebView()).getJavascriptInterface("TorbeDorJS");
	}

	@Test
	public void popWindowShowsOverTheShelfOnceAndCloses() throws Exception {
		ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
		idleUntil(() -> window(shelf) != null);
		CommonWindow pop = window(shelf);
		// the window waits, hidden, until its page (the current config, 501) says it is ready
		assertEquals(View.GONE, pop.getVisibility());
		assertEquals(server.url + "/zybook3/app/pop/501.html?usr=&p2=1000", shadowOf(pop.getWebView()).getLastLoadedUrl());
		bridge(pop).do_command("{\"Action\":\"windowReady\",\"Data\":{}}");
		idleUntil(() -> pop.getVisibility() == View.VISIBLE);

		pop.findViewById(R.id.iv_window_close).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(window(shelf));

		// shown once: a later shelf finds the expired config (dropped) and then the future one, and shows nothing
		for (int i = 0; i < 2; i++) {
			ActivityBookShelf again = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
			Thread.sleep(300);
			idleUntil(() -> ",501,502,".equals(SPHelper.getInstance().getString("pop_removed_ids", "")));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertNull(window(again));
		}
	}

	@Test
	public void storePagesWindowHandsItsResultBackToThePage() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityFee.class)
				.putExtra("Url", "http://bookstore.example/zybook3/app/fee.php?bookId=11001");
		ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, i).setup().get();
		JavascriptAction page = PayPathsTest.bridge(fee);
		page.do_command("{\"Action\":\"window\",\"Data\":{\"title\":\"Gift\",\"header\":\"Gift\","
				+ "\"url\":\"http://bookstore.example/zybook3/app/pop/9.html\"}}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CommonWindow window = window(fee);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(server.url + "/zybook3/app/pop/9.html", shadowOf(window.getWebView()).getLastLoadedUrl());
		// a second window is not opened over the first
		page.do_command("{\"Action\":\"window\",\"Data\":{\"url\":\"http://bookstore.example/zybook3/app/pop/10.html\"}}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(server.url + "/zybook3/app/pop/9.html", shadowOf(window.getWebView()).getLastLoadedUrl());

		bridge(window).do_command("{\"Action\":\"windowResult\",\"Data\":{\"callback\":\"giftTaken\",\"data\":\"3\"}}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("javascript:giftTaken(3)", shadowOf(PayPathsTest.page(fee)).getLastLoadedUrl());
		assertNull(window(fee));
	}
}
