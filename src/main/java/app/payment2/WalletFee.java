package app.payment2;

import android.os.Handler;

import app.pay.PayEntry;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * 钱包支付
 */
public class WalletFee extends FeeBase {

	/**
	 * Uses the same availability check as SamsungPayFee, but calls payOrder, and WalletHandler
	 * reports the results.
	 */
	JSONObject payParams;

	private Handler handler = new WalletHandler(this);
	
	public static final String RET_OK = "0000";
	public static final String CODE_ERROR = "1";
	public static final String CODE_SUCCESS = "100";
	public static final String CODE_FAIL = "101";
	/**
	 * Ready-made bodies: FAIL_JSON goes with 638 and ERROR_JSON with 639.
	 */
	public static final String FAIL_JSON = "{\"code\":\"" + CODE_FAIL + "\",\"data\":\"\"}";
	public static final String ERROR_JSON = "{\"code\":\""+CODE_ERROR+"\",\"data\":\"\"}";

	/**
	 * Filled by WalletHandler from money_final on success.
	 */
	String amount = "";

	@Override
	public boolean parseJson(JSONObject json) {
		payParams = toPayParams(json);
		return payParams != null;
	}

	@Override
	public void pay() {
		if (PayEntry.isSamsungPayAvailable(APP.getCurrentActivity())) {
			PayEntry.payOrder(APP.getCurrentActivity(), payParams, handler);
		} else {
			APP.sendMessage(639, ERROR_JSON);
		}
	}

	private JSONObject toPayParams(JSONObject json) {
		return json;
	}

}
