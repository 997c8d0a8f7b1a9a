/*
 * Shared base for the payment AsyncTasks. A subclass builds its request in doInBackground and
 * calls request. The reply comes back on the main thread through onPostExecute to handleResult,
 * which picks onSuccess or onFailure by ret_code. request signs with PayConfig.privateKey. When
 * that key is empty, it first runs an encrypted TRANS_GET_KEY call carrying merchant id,
 * timestamp, IP and device id, stores the returned private_key in PayConfig for later calls, and
 * then sends the real request. Subclasses report through postResult, which sends a Message to the
 * Handler given at construction.
 */
package app.pay2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.net.JsonPoster;
import app.payment.DeviceInfo;
import app.payment.StringUtils;
import app.quavovel.PayConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBaseTask extends AsyncTask {

	private static final String TAG = "BaseTask";

	/**
	 * Set by subclasses in doInBackground and read later in their callbacks, which run after it.
	 */
	protected JSONObject requestJson;
	private Handler handler;
	protected Context context;

	public PayBaseTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		// A subclass's doInBackground must return a JSONObject or null, or this cast throws.
		JSONObject jsonResult = (JSONObject) result;
		handleResult(jsonResult);
	}



	/**
	 * The key call sends only merchant and device fields, not the caller's params; those go out
	 * afterwards, signed with the new key.
	 */
	private JSONObject requestWithKey(JSONObject params, String url) {
		JSONObject json = new JSONObject();

		try {
			json.put("oid_partner", PayConfig.getMerchantId());
			json.put("timestamp", StringUtils.currentTimestamp());
			json.put("frms_ip_addr", DeviceInfo.getInstance(context)
					.getIpAddress());
			// Hyphens are stripped, e.g. "ab-cd-ef" becomes "abcdef".
			json.put("frms_mechine_id", DeviceInfo.getInstance(context)
					.getDeviceUuid().replaceAll("-", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // Set only around the key call, so JsonPoster builds its URL from the wallet API base for
        // this one request.
        PayConfig.FLAG_DEBUG_MODE = true;

		String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
		// With encrypt true, JsonPoster builds the envelope from its own literal key and does not
		// read the publicKey argument.
		JSONObject result = JsonPoster.post(json,
				TransCode.TRANS_GET_KEY.path, publicKey, true);

        PayConfig.FLAG_DEBUG_MODE = false;

		// Only "0000" counts here; a null or any other reply is returned as-is, so the caller sees
		// the key-exchange failure.
		if (result != null) {
			String retCode = result.optString("ret_code", "");
			if ("0000".equals(retCode)) {
				if (TextUtils.isEmpty(result.optString("private_key"))) {
					try {
						return new JSONObject(
								"{'ret_code':'9999','ret_msg':'系统错误，稍候重试!'}");
					} catch (JSONException e) {
					}
				}
				// Stored statically, so later request calls skip the key exchange.
				PayConfig.privateKey = result.optString("private_key", "");
				return JsonPoster.post(params, url,
						PayConfig.privateKey, false);
			}
		}
		return result;
	}

	protected JSONObject request(JSONObject params, String url) {
		if (TextUtils.isEmpty(PayConfig.privateKey)) {
			return requestWithKey(params, url);
		} else {
			return JsonPoster.post(params, url, PayConfig.privateKey,
					false);
		}
	}

	protected void postResult(int action, JSONObject result) {
		// Action codes in use are 1 from the final-money task and 2 from the confirm task.
		Message m = handler.obtainMessage();
		m.what = action;
		m.obj = result;
		handler.sendMessage(m);

	}

	protected void handleResult(JSONObject result) {
		super.onPostExecute(result);

		if (result != null) {
			String retCode = result.optString("ret_code", "");
			// Both the six-digit and four-digit zero codes count as success.
			if ("000000".equals(retCode) || "0000".equals(retCode)) {
				onSuccess(result);
			} else {
				onFailure(result);
			}
		} else {
			// A null reply becomes a synthetic 9999 error, so onFailure always receives a non-null
			// object.
			try {
				JSONObject json = new JSONObject(
						"{'ret_code':'9999','ret_msg':'系统错误，稍候重试'}");
				onFailure(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public abstract void onSuccess(JSONObject result);

	public abstract void onFailure(JSONObject result);

	/**
	 * Optional values are added only when non-empty; flag_chn, imei_request, machine_id, net_type,
	 * os_sdk and ver_sdk are put without that check.
	 */
	public void addDeviceInfo(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		DeviceInfo info = DeviceInfo.getInstance(context);
		try {
			json.put("flag_chn", "1");
			json.put("imei_request", info.getDeviceId());
			json.put("machine_id", info.getDeviceUuid());

			String imsi = info.getSubscriberId();
			if (!TextUtils.isEmpty(imsi)) {
				json.put("imsi_request", imsi);
			}

			String macAddr = info.getMacAddress();
			if (!TextUtils.isEmpty(macAddr)) {
				json.put("mac_request", macAddr);
			}

			String latitude = info.getLatitude();
			if (!TextUtils.isEmpty(latitude)) {
				json.put("latitude", latitude);
			}

			String longitude = info.getLongitude();
			if (!TextUtils.isEmpty(longitude)) {
				json.put("longitude", longitude);
			}

			String station = info.getCellLocationString();
			if (!TextUtils.isEmpty(station)) {
				json.put("station_info", station);
			}

			String release = info.getSoftwareVersion();
			if (!TextUtils.isEmpty(release)) {
				json.put("os_release", release);
			}

			String netWork = info.getOperatorName();
			if (!TextUtils.isEmpty(netWork)) {
				json.put("net_work", netWork);
			}

			json.put("net_type", info.getNetworkType());

			String appName = info.getAppName();
			if (!TextUtils.isEmpty(appName)) {
				json.put("app_name", appName);
			}

			String appId = info.getPackageName();
			if (!TextUtils.isEmpty(appId)) {
				json.put("app_id", appId);
			}

			String osModel = info.getModel();
			if (!TextUtils.isEmpty(osModel)) {
				json.put("os_model", osModel);
			}
			json.put("os_sdk", info.getSdkVersion());

			String verApp = info.getAppVersionName();
			if (!TextUtils.isEmpty(verApp)) {
				json.put("ver_app", verApp);
			}

			String manufacturer = info.getManufacturer();
			if (!TextUtils.isEmpty(manufacturer)) {
				json.put("manufacturer", manufacturer);
			}

			String screen = info.getScreenResolution();
			if (!TextUtils.isEmpty(screen)) {
				json.put("screen", screen);
			}

			json.put("ver_sdk", "1.0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
