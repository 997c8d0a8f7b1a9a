package app.payment2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

class ProgressCancelListener implements APP.CancelListener {
    final FeeBase fee;

    ProgressCancelListener(FeeBase fee) {
        this.fee=fee;
    }

    @Override
    public void onCancel(Object tag) {
        // Stops the SMS in progress and any queued 606 next-send before posting 603.
        SmsSender.cancel();
        APP.removeMessage(606);
        APP.sendEmptyMessage(603);
    }
}
