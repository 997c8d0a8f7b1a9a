package com.torbedor.iReader.online.ui;

import android.app.Activity;

import app.payment2.FeeBase;
import app.payment2.PayecoFee;
import app.payment2.QqPayFee;
import app.payment2.SamsungPayFee;
import app.payment2.SmsRetryFee;
import app.payment2.SmsSequenceFee;
import app.payment2.SmsSingleFee;
import app.payment2.VacPayOrder;
import app.payment2.WalletFee;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * Starts the fee a store page asks for: JSON with "FeeType" (sms2 sequence, sms3 retry, sms4
 * single, payeco, qq, samsung, wallet, vac), "FeeId" and the fee's own fields. SMS fees show a
 * progress dialog whose cancel stops them. An order that can't be read is refused with a toast.
 */
public class PayStarter {

    public void pay(Activity activity, String json, int purpose, int fullOrder) {
        FeeBase fee = null;
        JSONObject order = null;
        try {
            order = new JSONObject(json);
            fee = create(order.optString("FeeType"));
        } catch (Exception e) {
        }
        if (fee == null || !fee.parseJson(order)) {
            APP.showToast(R.string.pay_order_error);
            return;
        }
        fee.feeId = order.optInt("FeeId");
        if (fee instanceof SmsSingleFee || fee instanceof SmsSequenceFee || fee instanceof SmsRetryFee)
            fee.showProgress(APP.getString(R.string.pay_sms_sending));
        fee.pay();
    }

    static FeeBase create(String type) {
        if ("sms2".equals(type))
            return new SmsSequenceFee();
        if ("sms3".equals(type))
            return new SmsRetryFee();
        if ("sms4".equals(type))
            return new SmsSingleFee();
        if ("payeco".equals(type))
            return new PayecoFee();
        if ("qq".equals(type))
            return new QqPayFee();
        if ("samsung".equals(type))
            return new SamsungPayFee();
        if ("wallet".equals(type))
            return new WalletFee();
        if ("vac".equals(type))
            return new VacPayOrder();
        return null;
    }
}
