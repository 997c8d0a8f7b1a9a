package com.torbedor.iReader.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.networkDiagnose.ActivityNetworkDiagnose;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network diagnosis runs its DNS, link, CDN, page and file checks against the stand-in and shows each result. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseTest extends StandInBase {

	private static String text(ActivityNetworkDiagnose screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Shows the screen, lets the start delay pass and waits until the screenshot button shows the run is over. */
	private static ActivityNetworkDiagnose diagnose() throws Exception {
		ActivityNetworkDiagnose screen = Robolectric.buildActivity(ActivityNetworkDiagnose.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		View done = screen.findViewById(R.id.diagnose_tv_screenshot);
		idleUntil(() -> done.getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void checksRunAgainstTheStandIn() throws Exception {
		ActivityNetworkDiagnose screen = diagnose();
		assertEquals(string(R.string.diagnose_ip_tip) + "(127.0.0.1)", text(screen, R.id.dignose_tv_checking_1));
		for (int id : new int[] {R.id.diagnose_tv_dns_result, R.id.diagnose_tv_link_result, R.id.diagnose_tv_cdn_result}) {
			assertTrue(text(screen, id), text(screen, id).matches("\\d+/ms " + string(R.string.diagnose_normal)));
		}
		assertEquals(string(R.string.diagnose_result_normal), text(screen, R.id.diagnose_tv_result));
		assertEquals(View.GONE, screen.findViewById(R.id.dignose_tv_checking_link_error).getVisibility());
	}

	@Test
	public void aServerThatDoesNotAnswerIsShownAbnormal() throws Exception {
		System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, "http://127.0.0.1:" + StandIn.freePort());
		ActivityNetworkDiagnose screen = diagnose();
		assertTrue(text(screen, R.id.diagnose_tv_dns_result).endsWith(string(R.string.diagnose_normal)));
		assertTrue(text(screen, R.id.diagnose_tv_link_result).endsWith(string(R.string.diagnose_abnormal)));
		assertEquals(string(R.string.diagnose_link_abnormal), text(screen, R.id.dignose_tv_checking_link_error));
		assertTrue(text(screen, R.id.diagnose_tv_cdn_result).endsWith(string(R.string.diagnose_abnormal)));
		assertEquals(string(R.string.diagnose_result_abnormal), text(screen, R.id.diagnose_tv_result));
	}
}
