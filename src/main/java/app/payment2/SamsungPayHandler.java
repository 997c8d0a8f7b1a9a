package app.payment2;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

class SamsungPayHandler extends Handler {
    final SamsungPayFee samsungPayFee;

    SamsungPayHandler(SamsungPayFee samsungPayFee) {
        this.samsungPayFee=samsungPayFee;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handles only what 2 with a non-null JSONObject. ret_code "0000" posts 640, any other
        // value posts 638, and other what values are ignored.
        if (msg.what == 2 && msg.obj != null) {
            boolean success = "0000"
                    .equals(((JSONObject) msg.obj).optString("ret_code", ""));
            if (success)
                APP.sendMessage(640, SamsungPayFee.buildSuccessJson());
            else
                APP.sendMessage(638, SamsungPayFee.FAIL_RESPONSE_JSON);
        }
    }
}
