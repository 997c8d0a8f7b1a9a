package com.sina.alex.paysdk.samsung.util;

import com.nortetec.smagazine.engine.utils.Utils;

/**
 * 订单签名: 32位小写十六进制MD5, 与引擎的请求签名相同
 */
public class MD5
{
	public static String md5(String data)
	{
		return Utils.sign(data);
	}
}
