package app.payment2;

import android.content.Intent;

import com.payeco.android.plugin.PayecoPluginPayIn;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order payload read from "res" is handed unchanged to the payment plugin.
 */
public class PayecoFee extends FeeBase {
	private String orderRes;

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			// A missing "res" key makes parseJson return false.
			orderRes = json.getString("res");
			return true;
		} catch (Exception e) {
			LogUtil.error("FeePayeco", "payeco order fail");
		}
		return false;
	}

	@Override
	public void pay() {
		// Exceptions while building or launching the plugin call are swallowed, so a failed launch
		// sends no result broadcast.
		try {
			APP.sendEmptyMessage(632);

			Map<String, String> params = new HashMap<String, String>();
			params.put("Environment", "01");
			params.put("upPay.Req", orderRes);
			params.put("thePackageName", APP.getPackageName());

			PayecoCallback callback = new PayecoCallback(this);
			PayecoPluginPayIn.doPay(APP.getCurrentActivity(), params, callback);
		} catch (Exception e) {

		}
	}

	/**
	 * Success requires errCode to be null or "0000", plus a resultStr whose respCode is "0000" and
	 * Status is "02". Anything else, including unparsable JSON, sends the fail broadcast.
	 */
	final void onPayResult(String resultStr, String errCode, String errMsg) {
		boolean result = false;
		if (errCode == null || errCode.equals("0000")) {
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				String respCode = jsonObject.getString("respCode");
				String status = jsonObject.getString("Status");
				result = "0000".equals(respCode) && "02".equals(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (result) {
			// 支付成功
			APP.getAppContext().sendBroadcast(
					new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK"));
		} else {
			// 支付失败
			APP.getAppContext().sendBroadcast(
					new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL"));
		}
	}
}
