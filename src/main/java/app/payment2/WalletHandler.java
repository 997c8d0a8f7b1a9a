package app.payment2;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class WalletHandler extends Handler {
    final WalletFee walletFee;

    WalletHandler(WalletFee walletFee) {
        this.walletFee=walletFee;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject obj;
        // Only what 1 is handled, and obj must be a JSONObject.
        if (msg.what == 1) {
            // A null or empty result counts as a failure and posts 638.
            if (msg.obj != null && ((JSONObject) msg.obj).length() != 0) {
                LogUtil.log("WalletHandler", msg.obj.toString());
                obj = (JSONObject) msg.obj;
                boolean success = WalletFee.RET_OK.equals(obj.optString("ret_code", ""));
                if (success) {
                    // A missing money_final still reports success, with "" as the amount.
                    walletFee.amount = obj.optString("money_final", "");
                    try {
                        // Example body posted with 636: {"code":"100","data":{"amount":"6.00"}}.
                        JSONObject json = new JSONObject();
                        json.put("code", WalletFee.CODE_SUCCESS);
                        JSONObject json2=new JSONObject();
                        json2.put("amount", walletFee.amount);
                        json.put("data", json2);
                        APP.sendMessage(636, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        APP.sendMessage(638, WalletFee.FAIL_JSON);
                    }
                } else {
                    APP.sendMessage(638, WalletFee.FAIL_JSON);
                }
            } else {
                APP.sendMessage(638, WalletFee.FAIL_JSON);
            }
        }
    }
}
