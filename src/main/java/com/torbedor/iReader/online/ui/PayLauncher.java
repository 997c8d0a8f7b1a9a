package com.torbedor.iReader.online.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;

import payment.HuaFuBaoFee;

/**
 * The Alipay and HuaFuBao pay paths. Each needs its pay app on the device: without it the store
 * offers to install it (messages 612, 610). With Alipay present, the Alipay SDK (not in this build,
 * a stand-in here) answers that the user cancelled (613 without "9000", so the page hears
 * alipay_status(false)); a HuaFuBao order goes to HuaFuBaoFee (609).
 */
public class PayLauncher {

    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    static final String ALIPAY_CANCELLED = "resultStatus={6001};memo={cancelled};result={}";
    private static final PayLauncher instance = new PayLauncher();

    public static PayLauncher getInstance() {
        return instance;
    }

    public void payZhiFuBao(String orderInfo) {
        if (!isInstalled(ALIPAY_PACKAGE))
            APP.sendEmptyMessage(612);
        else
            APP.sendMessage(613, ALIPAY_CANCELLED);
    }

    public void payHuaFuBao(String json) {
        if (!isInstalled(HuaFuBaoFee.PACKAGE)) {
            APP.sendEmptyMessage(610);
            return;
        }
        HuaFuBaoFee fee = new HuaFuBaoFee(json);
        Message msg = new Message();
        msg.what = 609;
        Bundle data = new Bundle();
        data.putSerializable("feeHuaFuBao", fee);
        msg.setData(data);
        APP.sendMessageDelay(msg, 0);
    }

    static boolean isInstalled(String packageName) {
        try {
            APP.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
