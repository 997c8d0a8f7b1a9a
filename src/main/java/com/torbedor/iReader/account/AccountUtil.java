package com.torbedor.iReader.account;

import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a reader request's form: adds the user (usr) and the time (timestamp), then sign, the MD5
 * of every field as key=value joined by '&' in key order.
 */
public class AccountUtil {
    public static void addSignParams(Map<String, String> params) {
        params.put("usr", AccountManager.getInstance().getUserName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        params.put("sign", MD5.md5(text.toString()));
    }
}
