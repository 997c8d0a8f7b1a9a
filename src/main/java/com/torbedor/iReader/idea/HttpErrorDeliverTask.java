package com.torbedor.iReader.idea;

/** Hands a channel's error to its callback (on the main thread). */
class HttpErrorDeliverTask implements Runnable {
    final HttpJsonChannel channel;
    final int code;
    final String msg;

    HttpErrorDeliverTask(HttpJsonChannel channel, int code, String msg) {
        this.channel = channel;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        channel.callback.onError(code, msg);
    }
}
