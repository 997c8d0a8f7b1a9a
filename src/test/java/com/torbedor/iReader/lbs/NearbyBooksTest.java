package com.torbedor.iReader.lbs;

import static com.torbedor.iReader.about.AboutTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.lbs.ui.LBSWelcomeActivity;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.torbedor.iReader.online.ui.CustomWebView;

import java.util.concurrent.TimeUnit;

import nearby.LbsLocationManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby books: the cover locates the device (the host's location, set here as a device gives it) and opens the
 * nearby page on the stand-in's list for that position; the menu's reset clears the position there and here.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyBooksTest extends StandInBase {

	@Before
	public void setUp() {
		LbsLocationManager.getInstance().clearPosition();
	}

	@Test
	public void locatesOpensNearbyPageAndClearsPosition() throws Exception {
		AccountManager.getInstance().setUserName("13900000019");
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(13.4049);
		here.setLatitude(52.5201);
		here.setAccuracy(30f);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);

		LBSWelcomeActivity cover = Robolectric.buildActivity(LBSWelcomeActivity.class).setup().get();
		cover.findViewById(R.id.nearby_button).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertTrue(cover.isFinishing());
		assertEquals(LBS_BookPage_Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("LactionFrist", false));

		LBS_BookPage_Activity page = Robolectric.buildActivity(LBS_BookPage_Activity.class, next).setup().get();
		CustomWebView web = page.findViewById(R.id.online_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url + "/book3/app/app.php?ca=BaiduLbs.Index&site=lc&pos=13.4049,52.5201,30.0&cell="));
		String list = get(url);
		assertTrue(list, list.contains("The Lighthouse Keeper") && list.contains("Paper Rivers") && list.contains("Night Trains"));
		assertFalse(list, list.contains("The Glass Orchard")); // that reader is in another city

		page.findViewById(R.id.public_top_right).performClick();
		find(page.findViewById(android.R.id.content), 4).performClick();
		for (int i = 0; i < 100 && !LbsLocationManager.getInstance().getPosition().isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertEquals("", LbsLocationManager.getInstance().getPosition());
		assertEquals(app.getString(R.string.lbs_clear_done), ShadowToast.getTextOfLatestToast());
		url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("&pos=&cell="));
		assertTrue(get(url).contains("id=\"noposition\""));
	}

	/** No fix within 20 s: the page opens with zeros and the stand-in asks to locate; signed out, sign-in opens instead. */
	@Test
	public void withoutFixPageAsksToLocateAndSignedOutSignsIn() throws Exception {
		AccountManager.getInstance().setUserName("13900000020");
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		LBSWelcomeActivity cover = Robolectric.buildActivity(LBSWelcomeActivity.class).setup().get();
		cover.findViewById(R.id.nearby_button).performClick();
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertNull(shadowOf(cover).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(LBS_BookPage_Activity.class.getName(), next.getComponent().getClassName());

		LBS_BookPage_Activity page = Robolectric.buildActivity(LBS_BookPage_Activity.class, next).setup().get();
		String url = shadowOf((CustomWebView) page.findViewById(R.id.online_webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("&pos=0.0,0.0,0.0&cell="));
		assertTrue(get(url).contains("id=\"noposition\""));

		AccountManager.getInstance().setUserName("");
		LBS_BookPage_Activity signedOut = Robolectric.buildActivity(LBS_BookPage_Activity.class, next).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
	}
}
