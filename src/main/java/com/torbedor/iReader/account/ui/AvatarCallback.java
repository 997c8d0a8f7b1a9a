package com.torbedor.iReader.account.ui;

/**
 * The experience charts' arithmetic: a division that gives 0 for a zero divisor, and the server's
 * number strings read as floats (0 when not a number).
 */
public class AvatarCallback {
	public static float divide(float a, float b) {
		return b == 0 ? 0 : a / b;
	}

	public static float parseRatio(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
