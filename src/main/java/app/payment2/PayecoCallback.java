package app.payment2;

import com.payeco.android.plugin.PayecoPluginPayCallBack;
import com.torbedor.iReader.tools.LogUtil;

/**
 * Logs all three plugin values, then hands them to the owning PayecoFee.
 */
class PayecoCallback implements PayecoPluginPayCallBack {
    final PayecoFee fee;

    PayecoCallback(PayecoFee fee) {
        this.fee=fee;
    }

    @Override
    public void callBack(String resultStr, String errCode, String errMsg) {
        LogUtil.log("FeePayeco", "errCode:" + errCode + "    errMsg:" + errMsg + "    resultStr:" + resultStr);
        fee.onPayResult(resultStr, errCode, errMsg);
    }
}
