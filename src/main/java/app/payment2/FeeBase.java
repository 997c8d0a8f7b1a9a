package app.payment2;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * 付费方式基类
 */
public abstract class FeeBase {

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;

	/**
	 * SMS callbacks pass this id back with their 601 and 602 results.
	 */
	public int feeId;

	/**
	 * 显示等待框
	 * 
	 * @param title
	 */
	public void showProgress(String title) {
		// Cancelling the dialog runs ProgressCancelListener.
		APP.showProgressDialog(title, new ProgressCancelListener(this),
				null);
	}

	/**
	 * 解析JSON，各子类实现
	 * 
	 * @param json
	 * @return 是否解析成功
	 */
	public abstract boolean parseJson(JSONObject json);

	/**
	 * 支付
	 */
	public abstract void pay();

}
