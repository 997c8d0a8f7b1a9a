package com.nortetec.smagazine.settings;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.SinaPaymentActivity;
import com.sina.alex.sinapaypluginsumsang.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SinaPaymentActivity with the pay-plugin bridge; the plugin app is a stand-in that never takes a payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private static Intent payIntent(boolean priceChanged) {
		return new Intent(RuntimeEnvironment.getApplication(), SinaPaymentActivity.class)
				.putExtra("payment_url", "90017").putExtra("requestPayCode", 2001).putExtra("order_id", "90017")
				.putExtra("price", 3000).putExtra("key_price_changed", priceChanged);
	}

	/** Registers the pay plugin app (its stand-in under stubs/) as installed, with its WelcomeActivity. */
	private static void installPayPlugin() {
		ActivityInfo welcome = new ActivityInfo();
		welcome.packageName = "com.sina.alex.sinapaypluginsumsang";
		welcome.name = WelcomeActivity.class.getName();
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = welcome.packageName;
		plugin.activities = new ActivityInfo[] { welcome };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
	}

	@Test
	public void priceChangedConfirmThenPluginCancelsAndTheCallerGetsCancel() throws Exception {
		installPayPlugin();
		Activity pay = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(true)).setup().get();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.warnning_price_changed).getVisibility());
		assertTrue(((TextView) pay.findViewById(R.id.current_price)).getText().toString().contains("30"));
		pay.findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent started = shadowOf(pay).getNextStartedActivity();
		String order = started.getStringExtra("orderInfo");
		assertTrue(order, order.contains("orderNum=90017&") && order.contains("orderAmt=3000&") && order.contains("&sign="));
		assertNotNull(pay.getPackageManager().resolveActivity(started, 0));
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.intentFilter.hasAction("com.sina.alex.payplugin.broadcast.sumsang")));
		assertTrue(Robolectric.buildActivity(WelcomeActivity.class, started).setup().get().isFinishing());
		idleUntil(pay::isFinishing);
		assertEquals(SinaPaymentActivity.PAYMENT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("90017", shadowOf(pay).getResultIntent().getStringExtra("order_id"));
	}

	@Test
	public void missingPluginIsAFailureAndCancellingThePriceChangeIsACancel() throws Exception {
		// plugin not installed and no plugin apk in the assets: the bridge answers system_error
		Activity pay = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(false)).setup().get();
		idleUntil(pay::isFinishing);
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(SinaPaymentActivity.PAYMENT_FAIL, shadowOf(pay).getResultCode());

		Activity changed = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(true)).setup().get();
		changed.findViewById(R.id.btn_cancel).performClick();
		idleUntil(changed::isFinishing);
		assertEquals(SinaPaymentActivity.PAYMENT_CANCELED, shadowOf(changed).getResultCode());
	}
}
