package com.torbedor.iReader.voice.media;

class CompletionTask implements Runnable {
    final CompletionListener listener;

    CompletionTask(CompletionListener that) {
        this.listener = that;
    }

    @Override
    public void run() {
        this.listener.mediaPlayer.callback.onCompletion();
    }
}
