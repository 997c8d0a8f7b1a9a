package app.payment2;

import android.os.Handler;

import app.pay.PayEntry;

import com.torbedor.iReader.app.APP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三星支付
 */
public class SamsungPayFee extends FeeBase {

	public static final String CODE_SUCCESS = "200";
	public static final String CODE_FAIL = "201";

	private Handler handler = new SamsungPayHandler(this);

	JSONObject payParams;

	@Override
	public boolean parseJson(JSONObject json) {
		// toPayParams returns its input, so parseJson fails only when json is null.
		payParams = toPayParams(json);
		return payParams != null;
	}

	@Override
	public void pay() {
		if (PayEntry.isSamsungPayAvailable(APP.getCurrentActivity())) {
			PayEntry.payBill(APP.getCurrentActivity(), payParams, handler);
		} else {
			// An unavailable payment posts 639 with code "1", while handler results use "200" and
			// "201".
			APP.sendMessage(639, "{\"code\":\"" + 1 + "\",\"data\":\"\"}");
		}

	}

	private JSONObject toPayParams(JSONObject json) {
		return json;
	}

	public final static String FAIL_RESPONSE_JSON = "{\"code\":\""
			+ CODE_FAIL + "\",\"data\":\"\"}";

	/**
	 * 充值成功后，回应网页
	 */
	public static String buildSuccessJson() {
		// Falls back to the fail JSON if building the success body throws.
		String ret = FAIL_RESPONSE_JSON;
		try {
			JSONObject json = new JSONObject();
			json.put("code", CODE_SUCCESS);
			json.put("data", "");
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 构造通知网页支付状态脚本
	 */
	public static String buildStatusScript(String status) {
		String url = "javascript:samsung_pay_status('" + status + "')";
		return url;
	}
}
