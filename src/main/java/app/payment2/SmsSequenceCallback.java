package app.payment2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

class SmsSequenceCallback implements SmsSender.Callback {
    final SmsSequenceFee fee;

    SmsSequenceCallback(SmsSequenceFee fee) {
        this.fee=fee;
    }

    @Override
    public void onResult(int result, Object sender) {
        if (result == 1) {
            // Success posts 601 with feeId only when the sent entry is the last one in the list;
            // otherwise it posts 605. Failure posts 602 with feeId.
            if (fee.sendIndex + 1 == fee.smsAddresses.length) {
                APP.sendMessage(601, fee.feeId, 1);
            } else {
                APP.sendEmptyMessage(605);
            }
        } else {
            APP.sendMessage(602, fee.feeId, 0);
        }
    }
}
