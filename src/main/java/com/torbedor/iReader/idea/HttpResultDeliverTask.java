package com.torbedor.iReader.idea;

/** Hands a channel's result to its callback (on the main thread). */
class HttpResultDeliverTask implements Runnable {
    final HttpJsonChannel channel;
    final HttpResult result;

    HttpResultDeliverTask(HttpJsonChannel channel, HttpResult result) {
        this.channel = channel;
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        channel.callback.onSuccess(result);
    }
}
