package com.torbedor.iReader.voice.media;

/** The one audio play controller of the app. */
public class PlayerManager {
    private static PlayController controller;

    public static synchronized PlayController getController() {
        if (controller == null) {
            controller = new PlayController();
        }
        return controller;
    }
}
