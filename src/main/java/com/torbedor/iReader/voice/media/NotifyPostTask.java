/*
 * Posts the shared notification under its fixed id from the notification handler thread, then
 * sleeps 200 ms so that consecutive posts on that single thread are spaced at least that far
 * apart; any failure is only printed.
 */
package com.torbedor.iReader.voice.media;

class NotifyPostTask implements Runnable {

    @Override
    public void run() {
        try {
            this.playNotification.notificationManager.notify(7001001, this.playNotification.notification);
            Thread.sleep(200);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    final PlayNotification playNotification;

    NotifyPostTask(PlayNotification pl) {
        this.playNotification = pl;
    }
}
