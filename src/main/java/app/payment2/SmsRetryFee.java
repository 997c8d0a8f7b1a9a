package app.payment2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.tools.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so the fee can be put in a Bundle for the delayed next send.
 */
public class SmsRetryFee extends FeeBase implements Serializable {

	private static final long serialVersionUID = 5704536694389572697L;
	public int sendIndex;
	public int confirmWaitMs;// 毫秒
	public String[] smsAddresses;
	public String[] smsContents;

	public SmsRetryFee() {
	}

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			smsAddresses = json.getString("SmsAddress").split(" ");
			smsContents = json.getString("SmsContent").split(" ");
			confirmWaitMs = json.getInt("ConfirmWait") * 1000;
			// Sending always starts from the first entry.
			sendIndex = 0;
			return true;
		} catch (JSONException e) {
			LogUtil.error("json", "FeeSMS3 initFormJson error");
			return false;
		}
	}

	@Override
	public void pay() {
		sendNextSms();
	}

	public void sendNextSms() {
		// Once every entry has been used, this posts 602.
		if (sendIndex >= smsAddresses.length) {
			APP.sendEmptyMessage(602);
		} else {
			SmsSender.send(smsAddresses[sendIndex], smsContents[sendIndex],
					new SmsRetryCallback(this), this, new SmsRetryTimeout(this));
			// The index advances right after the hand-off, so callbacks see sendIndex already
			// pointing at the next entry.
			sendIndex++;
		}
	}
}
