package app.payment2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends exactly one SMS, the entry at SendSmsIndex. Addresses and contents are space-separated
 * lists matched by position.
 */
public class SmsSequenceFee extends FeeBase {

	public int sendIndex;
	public int confirmWaitMs;// 毫秒
	public String[] smsAddresses;
	public String[] smsContents;

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			smsAddresses = json.getString("SmsAddress").split(" ");
			smsContents = json.getString("SmsContent").split(" ");
			sendIndex = Integer.parseInt(json.getString("SendSmsIndex"));
			// The JSON value is in seconds and is stored in milliseconds, so 5 becomes 5000.
			confirmWaitMs = json.getInt("ConfirmWait") * 1000;
			return true;
		} catch (JSONException e) {
			LogUtil.error("json", "FeeSMS2 initFormJson error");
			return false;
		}
	}

	@Override
	public void pay() {
		// An index past the end posts 602 instead of sending anything.
		if (sendIndex >= smsAddresses.length) {
			APP.sendEmptyMessage(602);
		} else {
			SmsSender.send(smsAddresses[sendIndex], smsContents[sendIndex],
					new SmsSequenceCallback(this), this, new SmsSequenceTimeout(
					this));
		}

	}
}
