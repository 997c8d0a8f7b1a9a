package com.sina.alex.paysdk.samsung;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SinaPayTest {

	@Test
	public void orderStringCarriesParamsKeyAndLowercaseMd5Sign() throws Exception {
		SinaPay pay = new SinaPay(RuntimeEnvironment.getApplication(), null);
		String params = "corpType=11&businessId=B7&orderNum=N1&appName=mag&appType=2"
				+ "&orderAmt=3.00&orderDescription=issue&key=K9";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(params.getBytes("UTF-8"));
		String sign = String.format("%032x", new BigInteger(1, md5));

		String order = pay.buildOrderInfo("http://pay.local/order", "K9", "mag", "2", "N1", "3.00", "B7", "issue");

		assertEquals("http://pay.local/order?" + params + "&sign=" + sign, order);
	}
}
