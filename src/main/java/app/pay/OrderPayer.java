/*
 * Checks order payment input and device preconditions, then hands the parameters to
 * QueryFinalMoneyTask. Each rejection reaches the caller's Handler as a Message whose what is
 * PayEntry.MSG_TYPE_ORDER and whose obj is a JSON object with ret_code and ret_msg. The checks run
 * in the same fixed order as bill payment: parameters, pay app verification, then phone state
 * permission. Note that startOrderPay takes params first and the Context last, unlike
 * startBillPay.
 */
package app.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.pay2.QueryFinalMoneyTask;
import app.quavovel.PayParamKeys;
import app.quavovel.PayResultCodes;
import app.payment.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付类
 *
 */
public class OrderPayer {

    /**
     * 判断订单参数是否正确
     *
     * @param params 订单参数
     */
    private boolean isOrderParamsValid(JSONObject params) {
        // Ten fields must be non-empty; optString reads absent keys as empty strings, so missing
        // and empty fail alike, and money_final is not required here.
        if (params == null ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_OID_PARTNER)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_PARTNER_SIGN_TYPE)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_PARTNER_SIGN)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_BUSI_PARTNER)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_NO_ORDER)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_DT_ORDER)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_MONEY_ORDER)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_USER_ID)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_NOTIFY_URL)) ||
                TextUtils.isEmpty(params.optString(PayParamKeys.KEY_RISK_ITEM))) {
            return false;
        }
        try {
            // money_order must parse as a float greater than zero: 12.50 passes, 0 fails, and a
            // non-numeric value throws NumberFormatException and returns false.
            float moneyOrder = Float.valueOf(params.optString(PayParamKeys.KEY_MONEY_ORDER));
            if (moneyOrder <= 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * 开始订单支付
     *
     * @param params   订单参数
     */
    public void startOrderPay(JSONObject params, Handler mHandler, Context activity) {
        // With no Handler the call returns silently, since every outcome is reported through it.
        if (mHandler == null) {
            return;
        }

        // A null Context shares code 6101 with invalid parameters, so the caller cannot tell the
        // two apart.
        if (activity == null || !isOrderParamsValid(params)) {
            Message msg = mHandler.obtainMessage();
            msg.what = PayEntry.MSG_TYPE_ORDER;
            try {
                // Single-quoted JSON text is accepted by org.json; a JSONException here is only
                // printed and the Handler then receives nothing.
                msg.obj = new JSONObject("{'ret_code':'" + PayResultCodes.CODE_PARAM_ERROR + "','ret_msg':'商户请求参数格式错误'}");
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Verification in PayEntry returns false for a null Context and otherwise depends on
        // PayAppVerifier.checkPayAppSignatures; failure reports code 10003.
        if (!PayEntry.isSamsungPayAvailable(activity)) {
            Message msg = mHandler.obtainMessage();
            msg.what = PayEntry.MSG_TYPE_ORDER;
            try {
                msg.obj = new JSONObject("{'ret_code':'" + PayResultCodes.CODE_SAMSUNG_PAY_UNSUPPORTED + "','ret_msg':'不支持Samsung Pay'}");
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Without READ_PHONE_STATE permission the caller gets code 10002.
        if (!PermissionUtils.hasReadPhoneStatePermission(activity)) {
            Message msg = mHandler.obtainMessage();
            msg.what = PayEntry.MSG_TYPE_ORDER;
            try {
                msg.obj = new JSONObject("{'ret_code':'" + PayResultCodes.CODE_NO_PHONE_STATE_PERMISSION + "','ret_msg':'获取不到READ_PHONE_STATE权限'}");
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Runs only after all three checks pass; the task receives the same Context and Handler
        // and runs asynchronously.
        new QueryFinalMoneyTask(activity, mHandler).execute(params);
    }
}
