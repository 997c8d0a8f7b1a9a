package event;

/**
 * Holds one listener and its tag (the latest pair set) and hands events on to it; busy while an
 * event is being handled.
 */
public class EventDispatcher {
    private Object tag;
    private OnEventListener listener;
    private boolean busy;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void dispatch(int which, Object data) {
        if (listener == null)
            return;
        busy = true;
        try {
            listener.onEvent(which, data, tag, 0);
        } finally {
            busy = false;
        }
    }
}
