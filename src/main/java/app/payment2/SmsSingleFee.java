package app.payment2;

import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one message with no callback or timeout, so no result message comes from this class.
 */
public class SmsSingleFee extends FeeBase {

	public String smsAddress;
	public String smsContent;

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			smsAddress = json.getString("SmsAddress");
			smsContent = json.getString("SmsContent");
			return true;
		} catch (JSONException e) {
			LogUtil.error("json", "FeeSMS4 initFormJson error");
			return false;
		}
	}

	@Override
	public void pay() {
		SmsSender.send(smsAddress, smsContent);
	}
}
