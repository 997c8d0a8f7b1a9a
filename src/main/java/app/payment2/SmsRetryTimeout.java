package app.payment2;

import com.torbedor.iReader.app.APP;

/**
 * Posts the same 602 as an exhausted list, without a fee id.
 */
class SmsRetryTimeout implements Runnable {
    final SmsRetryFee fee;

    SmsRetryTimeout(SmsRetryFee fee) {
        this.fee=fee;
    }

    @Override
    public void run() {
        APP.sendEmptyMessage(602);
    }
}
