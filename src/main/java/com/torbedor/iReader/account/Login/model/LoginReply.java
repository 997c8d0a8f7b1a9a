package com.torbedor.iReader.account.Login.model;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpResponse;

/**
 * The answer to one LoginModel request, handed to the model on the main thread.
 */
class LoginReply implements BaseRequest, Runnable {
    private final LoginModel model;
    private final int step;
    private String answer;

    LoginReply(LoginModel model, int step) {
        this.model = model;
        this.step = step;
    }

    @Override
    public void onHttpEvent(HttpResponse response, int event, Object data) {
        // Event 5 carries the answer text; the other final events are failures.
        answer = event == 5 && data instanceof String ? (String) data : null;
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        model.onReply(step, answer);
    }
}
