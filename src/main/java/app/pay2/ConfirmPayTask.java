/*
 * Runs the confirm-pay step in the background. It copies the caller's order JSON and adds the
 * token, oid_userno and user_login that a successful final-money query cached in MapCache. It also
 * adds fixed channel fields, the TRANS_CONFIRM_PAY transcode and device info, then sends the
 * request through PayBaseTask.request. A missing cache entry or any empty cached value ends the
 * task with ret_code 9998 before any network call. On success it starts the UPPayAssistEx payment
 * with the returned oid_paybill_tn, removes the cache entry, and posts a trimmed reply as message
 * 2. Failures post the same trimmed shape.
 */
package app.pay2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import app.payment.MapCache;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayTask extends PayBaseTask {
	/**
	 * Passed as the last argument when the payment is started.
	 */
	private final String defaultChannel = "00";

	public ConfirmPayTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Keeps only eight reply fields; any that are absent become empty strings.
	 */
	private JSONObject buildResponse(JSONObject srcJson) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret_code", srcJson.optString("ret_code", ""));
			json.put("ret_msg", srcJson.optString("ret_msg", ""));
			json.put("partner_sign_type",
					srcJson.optString("partner_sign_type", ""));
			json.put("partner_sign", srcJson.optString("partner_sign", ""));
			json.put("oid_partner", srcJson.optString("oid_partner", ""));
			json.put("dt_order", srcJson.optString("dt_order", ""));
			json.put("no_order", srcJson.optString("no_order", ""));
			json.put("oid_paybill", srcJson.optString("oid_paybill", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	protected JSONObject confirmPay(JSONObject... params) {
		// Only the first execute argument is used; an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		requestJson = params[0];
		JSONObject json = new JSONObject();

		try {
			for (Iterator<String> ite = requestJson.keys(); ite.hasNext();) {
				String key = ite.next();
				// Caller fields are copied first, so the fields put afterwards replace any caller
				// value with the same key.
				json.put(key, requestJson.getString(key));
			}

			String oid_partner = requestJson.optString("oid_partner", "");
			String no_order = requestJson.optString("no_order", "");
			// Must match the key QueryFinalMoneyTask stores under, e.g. oid_partner "P1" and
			// no_order "N9" give "P1_N9".
			String key = oid_partner + "_" + no_order;
			Map<String, String> sourceMap = MapCache.getInstance()
					.getMap(key);
			if (sourceMap == null) {
				return new JSONObject(
						"{'ret_code':'9998','ret_msg':'支付授权令牌失效或错误'}");
			}
			String token = "";
			String oid_userno = "";
			String user_login = "";

			if (sourceMap.containsKey("token")) {
				token = sourceMap.get("token");
			}
			if (sourceMap.containsKey("oid_userno")) {
				oid_userno = sourceMap.get("oid_userno");
			}
			if (sourceMap.containsKey("user_login")) {
				user_login = sourceMap.get("user_login");
			}
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(oid_userno)
					|| TextUtils.isEmpty(user_login)) {
				return new JSONObject(
						"{'ret_code':'9998','ret_msg':'支付授权令牌失效或错误'}");
			}

			json.put("token", token);
			json.put("oid_userno", oid_userno);
			json.put("user_login", user_login);

			json.put("pay_chnl", "58");
			json.put("pay_type", "X");
			json.put("transcode", TransCode.TRANS_CONFIRM_PAY.code);
			addDeviceInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request(json, TransCode.TRANS_CONFIRM_PAY.path);
	}

	@Override
	public void onSuccess(JSONObject result) {
		String tn = result.optString("oid_paybill_tn", "");
		UPPayAssistEx.startSamsungPay(context, PayActivity.class, null, null,
				tn, defaultChannel);
		String oid_partner = result.optString("oid_partner", "");
		String no_order = result.optString("no_order", "");
		String key = oid_partner + "_" + no_order;
		// Removed after the payment is started, so a second confirm for the same order gets 9998
		// until another final-money query succeeds.
		MapCache.getInstance().removeMap(key);
		postResult(2, buildResponse(result));
	}

	@Override
	public void onFailure(JSONObject result) {
		// Failure leaves the cache entry in place, so a retry can reuse it.
		postResult(2, buildResponse(result));
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the runtime argument array to be a JSONObject[], e.g. execute((Object[])
		// new JSONObject[] { order }).
		return confirmPay((JSONObject[]) params);
	}

}
