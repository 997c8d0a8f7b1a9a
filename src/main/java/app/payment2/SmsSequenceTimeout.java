package app.payment2;

import com.torbedor.iReader.app.APP;

/**
 * A timeout posts 602 without a fee id.
 */
class SmsSequenceTimeout implements Runnable {
    final SmsSequenceFee fee;

    SmsSequenceTimeout(SmsSequenceFee fee) {
        this.fee=fee;
    }

    @Override
    public void run() {
        APP.sendEmptyMessage(602);
    }
}
