package com.nortetec.smagazine.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.SinaPaymentActivity;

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

	/** Stand-in for the Sina pay plugin app: shows nothing, takes no money, and answers the bridge's broadcast. */
	private static void payPluginAnswers(Intent started, String orderState) {
		assertEquals("com.sina.alex.sinapaypluginsumsang", started.getComponent().getPackageName());
		assertNotNull(started.getStringExtra("orderInfo"));
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.sina.alex.payplugin.broadcast.sumsang").putExtra("orderState", orderState));
	}

	@Test
	public void priceChangedConfirmThenPluginCancelsAndTheCallerGetsCancel() throws Exception {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.sina.alex.sinapaypluginsumsang";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		Activity pay = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(true)).setup().get();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.warnning_price_changed).getVisibility());
		assertTrue(((TextView) pay.findViewById(R.id.current_price)).getText().toString().contains("30"));
		pay.findViewById(R.id.btn_ok).performClick();
		SettingsTest.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent started = shadowOf(pay).getNextStartedActivity();
		String order = started.getStringExtra("orderInfo");
		assertTrue(order, order.contains("orderNum=90017&") && order.contains("orderAmt=3000&") && order.contains("&sign="));
		payPluginAnswers(started, "cancel");
		SettingsTest.idleUntil(pay::isFinishing);
		assertEquals(SinaPaymentActivity.PAYMENT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("90017", shadowOf(pay).getResultIntent().getStringExtra("order_id"));
	}

	@Test
	public void pluginErrorIsAFailureAndCancellingThePriceChangeIsACancel() throws Exception {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.sina.alex.sinapaypluginsumsang";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		Activity pay = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(false)).setup().get();
		SettingsTest.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		payPluginAnswers(shadowOf(pay).getNextStartedActivity(), "request_error");
		SettingsTest.idleUntil(pay::isFinishing);
		assertEquals(SinaPaymentActivity.PAYMENT_FAIL, shadowOf(pay).getResultCode());

		Activity changed = Robolectric.buildActivity(SinaPaymentActivity.class, payIntent(true)).setup().get();
		changed.findViewById(R.id.btn_cancel).performClick();
		SettingsTest.idleUntil(changed::isFinishing);
		assertEquals(SinaPaymentActivity.PAYMENT_CANCELED, shadowOf(changed).getResultCode());
	}
}
