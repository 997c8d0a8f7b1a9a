package event;

/**
 * The reader's dialog and event callback: which (1 = confirm for dialogs) and up to three values.
 */
public interface OnEventListener {
    void onEvent(int which, Object data1, Object data2, int data3);
}
