package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.point.UIPointFrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The store screen (ActivityOnline), on its own and beside the shelf: its tab pages from the stand-in, the cart
 * count, search and the cart over the page, sign-in first for a signed-out user, and a page's window command.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest extends StandInBase {

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(BookCityWindowManager.class, "instance", null);
	}

	static CustomWebView topPage(Activity store) {
		ViewGroup covers = store.findViewById(R.id.online_external_frame);
		return ((OnlineCoverView) covers.getChildAt(covers.getChildCount() - 1)).getProgressWebView().getWebView();
	}

	static String lastUrl(Activity store) {
		return shadowOf(topPage(store)).getLastLoadedUrl();
	}

	@Test
	public void storeShowsTabsCartCountSearchAndCart() throws Exception {
		AccountManager.getInstance().setUserName("13900000021");
		for (String book : new String[]{"11001", "11002"}) // the page's "add to cart" links
			get(server.url + "/zybook3/app/app.php?ca=Cart.Add&usr=13900000021&bookId=" + book);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityOnline.class).putExtra("rightStr", "Shelf");
		ActivityOnline store = Robolectric.buildActivity(ActivityOnline.class, i).setup().get();
		assertEquals(server.url + "/zybook3/app/store.php?tab=home&usr=13900000021&p2=1000", lastUrl(store));
		assertEquals(View.VISIBLE, store.findViewById(R.id.sam_top_tab_ll).getVisibility());

		store.findViewById(R.id.sam_rank).performClick();
		assertTrue(lastUrl(store).startsWith(server.url + "/zybook3/app/store.php?tab=rank"));

		// the cart count (two books) on the cart icon
		UIPointFrameLayout[] point = new UIPointFrameLayout[1];
		idleUntil(() -> (point[0] = findPoint(store.getWindow().getDecorView())) != null
				&& point[0].getVisibility() == View.VISIBLE);
		assertEquals("2", ((TextView) point[0].getChildAt(0)).getText().toString());

		// the cart over the store page; back closes it and the store page is the screen's again
		((View) point[0].getParent()).performClick();
		assertEquals(server.url + "/zybook3/app/app.php?ca=Cart.Index&key=GW1&usr=13900000021&p2=1000", lastUrl(store));
		store.onBackRequested();
		assertTrue(lastUrl(store).contains("tab=rank"));

		// a page's window command opens a window over the store; its result goes to the store page
		JavascriptAction bridge = (JavascriptAction) shadowOf(topPage(store)).getJavascriptInterface("TorbeDorJS");
		bridge.do_command("{\"Action\":\"window\",\"Data\":{\"url\":\"http://bookstore.example/zybook3/app/pop/1.html\"}}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CommonWindow window = BookCityWindowsTest.window(store);
		assertEquals(server.url + "/zybook3/app/pop/1.html", shadowOf(window.getWebView()).getLastLoadedUrl());
		BookCityWindowsTest.bridge(window).do_command("{\"Action\":\"windowResult\",\"Data\":{\"callback\":\"more\",\"data\":\"1\"}}");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("javascript:more(1)", lastUrl(store));
		assertNull(BookCityWindowsTest.window(store));
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserWhileTheStoresOwnStayInPlace() throws Exception {
		ActivityOnline store = Robolectric.buildActivity(ActivityOnline.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityOnline.class)).setup().get();
		CustomWebView page = topPage(store);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://booklist.example/zybook3/app/booklist.php?id=bl1"));
		assertEquals(server.url + "/zybook3/app/booklist.php?id=bl1", lastUrl(store));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.w3.org/"));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.w3.org/", browser.getDataString());
		assertEquals(server.url + "/zybook3/app/booklist.php?id=bl1", lastUrl(store)); // the page without the bridge is not loaded here
	}

	static UIPointFrameLayout findPoint(View view) {
		if (view instanceof UIPointFrameLayout)
			return (UIPointFrameLayout) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				UIPointFrameLayout found = findPoint(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void storeBesideTheShelfTakesItsPagesCommandsAndAsksASignedOutUserToSignIn() throws Exception {
		AccountManager.getInstance().setUserName(null);
		ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
		// the shelf starts the store as its child (LocalActivityManager, which Robolectric cannot run): the
		// store is made here with the shelf as its parent
		ActivityController<ActivityOnline> controller = Robolectric.buildActivity(ActivityOnline.class).create();
		shadowOf(controller.get()).setParent(shelf);
		ActivityOnline store = controller.start().postCreate(null).resume().visible().get();
		ReflectionHelpers.setField(shelf, "online", store);
		assertEquals(server.url + "/zybook3/app/store.php?tab=home&usr=&p2=1000", lastUrl(store));

		((View) findPoint(store.getWindow().getDecorView()).getParent()).performClick();
		Intent login = shadowOf(shelf).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// with the store pane open (the shelf slid aside), a page's command that reaches the shelf goes to the store: its window opens
		ViewGroup panes = shelf.findViewById(R.id.bookshelf_main);
		panes.getChildAt(2).scrollTo(panes.getChildAt(0).getMeasuredWidth(), 0);
		draw(panes);
		assertTrue(shelf.isOnlineShown(true));
		shelf.getHandler().obtainMessage(10003, "{\"url\":\"http://bookstore.example/zybook3/app/pop/1.html\"}").sendToTarget();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View window = ReflectionHelpers.getField(store, "commonWindow");
		assertSame(shelf.findViewById(android.R.id.content), window.getParent());

		// back closes the window, then leaves the store for the shelf
		store.onBackRequested();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(window.getParent());
		store.onBackRequested();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw(panes);
		assertFalse(shelf.isOnlineShown(true));
		assertFalse(store.isFinishing());
	}

	/** The shelf's panes move as they are drawn (Robolectric draws nothing by itself). */
	static void draw(View view) {
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
