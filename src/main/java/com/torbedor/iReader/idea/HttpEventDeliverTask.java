package com.torbedor.iReader.idea;

import com.torbedor.net.HttpResponse;

/** Hands a channel's HTTP event to its callback (on the main thread). */
class HttpEventDeliverTask implements Runnable {
    final HttpJsonChannel channel;
    final HttpResponse response;
    final int event;
    final Object msg;

    HttpEventDeliverTask(HttpJsonChannel channel, HttpResponse response, int event, Object msg) {
        this.channel = channel;
        this.response = response;
        this.event = event;
        this.msg = msg;
    }

    @Override
    public void run() {
        channel.callback.onHttpEvent(response, event, msg);
    }
}
