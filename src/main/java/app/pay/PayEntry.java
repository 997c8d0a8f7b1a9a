package app.pay;

import android.content.Context;
import android.os.Handler;

import app.payment.PayAppVerifier;

import org.json.JSONObject;

/**
 * SDK支付的调用入口类
 *
 */
public class PayEntry {
    /**
     * 订单支付类型的常量值
     */
    public static final int MSG_TYPE_ORDER = 1;
    /**
     * 账单支付类型的常量值
     */
    public static final int MSG_TYPE_BILL = 2;

    /**
     * 发起订单支付
     *
     * @param activity   调用支付的Context
     * @param params     订单参数
     * @param mHandler   Handler对象
     */
    public static void payOrder(Context activity, JSONObject params, Handler mHandler) {
        new OrderPayer().startOrderPay(params, mHandler, activity);
    }

    /**
     * 判断是否支持Samsung Pay
     */
    public static boolean isSamsungPayAvailable(Context activity) {
        if (activity == null) {
            return false;
        }
        return PayAppVerifier.checkPayAppSignatures(activity);
    }

    /**
     * 发起账单支付
     *
     * @param activity   调用支付的Context
     * @param params     账单参数
     * @param mHandler   Handler对象
     */
    public static void payBill(Context activity, JSONObject params, Handler mHandler) {
        new BillPayer().startBillPay(activity, params, mHandler);
    }
}
