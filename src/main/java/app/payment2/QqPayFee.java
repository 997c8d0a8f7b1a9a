package app.payment2;

import android.text.TextUtils;

import com.nortetec.smagazine.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.torbedor.iReader.app.APP;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays through IOpenApi. parseJson must succeed before pay, or pay only hides the dialog.
 */
public class QqPayFee extends FeeBase {

	/**
	 * QQ支付支付需要参数
	 */
	private String tokenId = null;
	/**
	 * appId is static, so the value from the last parsed order is shared by every instance.
	 */
	public static String appId = null;
	private String pubAcc = null;
	private String pubAccHint = null;
	private String nonce = null;
	private String timeStamp = null;
	private String bargainorId = null;
	private String sig = null;
	private String sigType = null;
	private String serialNumber = null;
	private String callbackScheme = null;
	private IOpenApi openApi = null;

	/**
	 * Starts at a random value and is incremented on each parse. Overflow wraps to negative
	 * numbers, which keep their minus sign in serialNumber.
	 */
	private int serialCounter = new Random().nextInt();

	@Override
	public boolean parseJson(JSONObject json) {
		try {
			tokenId = json.getString("TokenId");

			// Every key under "Others" is required. A missing one returns false and leaves the
			// fields parsed so far in place.
			JSONObject mJSONObject = json.getJSONObject("Others");
			appId = mJSONObject.getString("appId");
			pubAcc = mJSONObject.getString("pubAcc");
			pubAccHint = mJSONObject.getString("pubAccHint");
			nonce = mJSONObject.getString("nonce");
			bargainorId = mJSONObject.getString("bargainorId");
			timeStamp = mJSONObject.getString("timeStamp");
			sig = mJSONObject.getString("sig");
			sigType = mJSONObject.getString("sigType");

			serialNumber = String.valueOf(serialCounter++);
			callbackScheme = "qwalletpaycom.vellelor.iReaderFree";
			// 获取IOpenAPI实例
			openApi = OpenApiFactory.getInstance(APP.getAppContext(), appId);
			return true;
		} catch (JSONException e) {

		}
		return false;
	}

	@Override
	public void pay() {

		// A missing token, appId or API instance ends quietly after hiding the progress dialog.
		boolean flag = !TextUtils.isEmpty(tokenId)
				&& !TextUtils.isEmpty(appId) && (openApi != null);

		if (!flag) {
			APP.hideProgressDialog();
			return;
		}

		// 检查是否安装有带钱包功能的手机QQ版本
		final boolean mobileQQInstalled = openApi.isMobileQQInstalled();
		// 检查支持支付的手机QQ版本
		final boolean mobileQQSupportApi = openApi
				.isMobileQQSupportApi("pay");
		if (!mobileQQInstalled) {
			APP.showToast(R.string.can_not_support_qq_pay2);
			APP.hideProgressDialog();
		} else if (!mobileQQSupportApi) {
			APP.showToast(R.string.can_not_support_qq_pay1);
			APP.hideProgressDialog();
		} else {
			try {
				// 构造调用支付的PayApi
				PayApi api = new PayApi();
				api.appId = appId;
				api.serialNumber = serialNumber;
				api.callbackScheme = callbackScheme;
				api.tokenId = tokenId;
				api.pubAcc = pubAcc;
				api.pubAccHint = pubAccHint;
				api.nonce = nonce;
				// timeStamp must be a decimal long. Otherwise the exception is caught below and
				// execApi is never reached, and the same happens when checkParams fails.
				api.timeStamp = Long.parseLong(timeStamp);
				api.bargainorId = bargainorId;
				api.sig = sig;
				api.sigType = sigType;
				// 调用API
				if (api.checkParams()) {
					// 调用API
					APP.sendEmptyMessage(631);
					openApi.execApi(api);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog is hidden whether or not the API was called.
			APP.hideProgressDialog();
		}
	}
}
