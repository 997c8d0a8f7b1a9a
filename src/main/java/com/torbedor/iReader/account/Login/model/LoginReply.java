package com.torbedor.iReader.account.Login.model;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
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
        // A posted form's answer text comes with HttpRequest.EVENT_POSTED; EVENT_ERROR is a failure.
        answer = event == HttpRequest.EVENT_POSTED ? (String) data : null;
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        model.onReply(step, answer);
    }
}
