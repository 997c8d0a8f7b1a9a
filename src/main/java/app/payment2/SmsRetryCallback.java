package app.payment2;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

class SmsRetryCallback implements SmsSender.Callback {
    final SmsRetryFee fee;

    SmsRetryCallback(SmsRetryFee fee) {
        this.fee=fee;
    }

    @Override
    public void onResult(int result, Object sender) {
        if (result == 1) {
            // This compares the index sendNextSms has already advanced. Example with 3 addresses:
            // after the second send, sendIndex is 2, and 2 + 1 equals 3.
            if (fee.sendIndex + 1 == fee.smsAddresses.length) {
                APP.sendMessage(601, fee.feeId, 1);
            } else if (fee.confirmWaitMs > 1000) {
                Message msg = new Message();
                msg.what = 606;
                Bundle data = new Bundle();
                data.putSerializable("feeSMS", fee);
                msg.setData(data);
                APP.sendMessageDelay(msg, fee.confirmWaitMs);
            } else {
                fee.sendNextSms();
            }
        } else {
            APP.sendEmptyMessage(602);
        }
    }
}
