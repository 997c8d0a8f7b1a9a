package dialog;

/**
 * Gets the buttons of a dialog shown by APP.showDialog: which button (1 the confirm button, 0 the
 * other), whether it was the confirm button, the data given to showDialog, and 0.
 */
public interface DialogEventListener
{
	void onEvent(int which, Object confirmed, Object data, int extra);
}
