package com.nordavex.mixobserver.util;

import android.util.Base64;

/**
 * Base64 解码（杂志内容中对象参数里的二进制数据）。
 */
public class EncodeBase64 {

	/**
	 * 解码后的字节数：每 4 个字符 3 个字节，减去末尾 '=' 填充的个数。
	 */
	public static int getDecodeLength(byte[] data) {
		int len = data.length;
		while (len > 0 && (data[len - 1] == '\n' || data[len - 1] == '\r')) {
			len--;
		}
		int pad = 0;
		if (len > 0 && data[len - 1] == '=') {
			pad++;
			if (len > 1 && data[len - 2] == '=') {
				pad++;
			}
		}
		return len / 4 * 3 - pad;
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
