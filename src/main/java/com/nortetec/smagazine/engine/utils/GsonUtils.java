package com.nortetec.smagazine.engine.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 解析与生成服务器JSON所用的Gson。字段名即JSON键名（服务器数据为PascalCase，外层为isSuc/message/result）。
 */
public class GsonUtils {

	public static Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}
}
