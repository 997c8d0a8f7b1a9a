package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

/**
 * The reader's in-app actions that receivers observe (plugin installs, wifi sending ...), carried by
 * ActionManager's local broadcasts.
 */
public class ActionObservable {

    /** A receiver of in-app actions, registered through ActionManager. */
    public abstract static class ActionReceiver extends BroadcastReceiver {
    }
}
