/*
 * Runs the final-money query in the background. It copies the caller's order JSON, adds pay_chnl,
 * the TRANS_GET_FINAL_MONEY transcode and device info, and sends the request through
 * PayBaseTask.request. On success it caches the reply's token, oid_userno and user_login in
 * MapCache under the order's oid_partner, "_" and no_order, the entry ConfirmPayTask later reads
 * and removes. Both outcomes post message 1 with ret_code, ret_msg and money_final from the reply
 * plus order fields from the request.
 */
package app.pay2;

import android.content.Context;
import android.os.Handler;

import app.payment.MapCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFinalMoneyTask extends PayBaseTask {

	public QueryFinalMoneyTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Order identifiers and signature come from the original request, not from the reply.
	 */
	private JSONObject buildResult(JSONObject orderJson, JSONObject srcJson) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret_code", srcJson.optString("ret_code", ""));
			json.put("ret_msg", srcJson.optString("ret_msg", ""));
			json.put("partner_sign_type",
					orderJson.optString("partner_sign_type", ""));
			json.put("partner_sign", orderJson.optString("partner_sign", ""));
			json.put("oid_partner", orderJson.optString("oid_partner", ""));
			json.put("dt_order", orderJson.optString("dt_order", ""));
			json.put("no_order", orderJson.optString("no_order", ""));
			json.put("money_final", srcJson.optString("money_final", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	protected JSONObject queryFinalMoney(JSONObject... params) {
		requestJson = params[0];
		JSONObject json = new JSONObject();
		try {
			for (Iterator<String> ite = requestJson.keys(); ite.hasNext();) {
				String key = ite.next();
				json.put(key, requestJson.getString(key));
			}
			json.put("pay_chnl", "58");
			json.put("transcode", TransCode.TRANS_GET_FINAL_MONEY.code);
			addDeviceInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request(json, TransCode.TRANS_GET_FINAL_MONEY.path);
	}

	@Override
	public void onSuccess(JSONObject result) {
		// The key is built from the request, so "P1" and "N9" give "P1_N9" whatever the reply
		// contains.
		String oid_partner = requestJson.optString("oid_partner", "");
		String no_order = requestJson.optString("no_order", "");
		String key = oid_partner + "_" + no_order;
		// Absent reply fields are cached as empty strings, which ConfirmPayTask then rejects with
		// 9998.
		String token = result.optString("token", "");
		String oid_userno = result.optString("oid_userno", "");
		String user_login = result.optString("user_login", "");
		Map<String, String> sourceMap = new HashMap<String, String>();
		sourceMap.put("token", token);
		sourceMap.put("oid_userno", oid_userno);
		sourceMap.put("user_login", user_login);
		MapCache.getInstance().putMap(key, sourceMap);
		postResult(1, buildResult(requestJson, result));
	}

	@Override
	public void onFailure(JSONObject result) {
		postResult(1, buildResult(requestJson, result));
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the runtime argument array to be a JSONObject[].
		return queryFinalMoney((JSONObject[]) params);
	}

}
