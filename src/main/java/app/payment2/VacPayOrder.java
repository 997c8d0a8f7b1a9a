package app.payment2;

import org.json.JSONObject;

/** VAC支付计费点 */
public class VacPayOrder extends FeeBase {

	private String orderId;
	private String cpId;
	private String cpCode;
	private String appId;
	private String vacCode;
	private String customCode;
	/** 回调地址 */
	private String callbackUrl;
	private String company;
	private String game;
	private String phone;
	private int money;
	private String buyStr;
	private boolean vacPay;
	private boolean otherPays;
	private String loginName;

	@Override
	public boolean parseJson(JSONObject json) {
		// Every key is required and money must be an int. Any failure returns false and keeps the
		// fields read so far.
		try {
			orderId = json.getString("orderId");
			cpId = json.getString("cpId");
			cpCode = json.getString("cpCode");
			appId = json.getString("appId");
			vacCode = json.getString("vacCode");
			customCode = json.getString("customCode");
			callbackUrl = json.getString("callbackUrl");
			company = json.getString("company");
			game = json.getString("game");
			phone = json.getString("phone");
			money = json.getInt("money");
			buyStr = json.getString("buyStr");
			vacPay = json.getBoolean("vacPay");
			otherPays = json.getBoolean("otherPays");
			loginName = json.getString("loginName");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Does nothing, so parsed values are only stored.
	 */
	@Override
	public void pay() {

	}

}
