package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * One progress dialog of a screen: shown with a message, closed by the screen or cancelled by the
 * user (back), which the dismiss listener hears.
 */
public class ProgressDialogHelper {

	private final Activity activity;
	private ProgressDialog dialog;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	/** Shows the message, in the dialog already shown if there is one. */
	public void showDialog(String message, DialogInterface.OnDismissListener listener) {
		if (activity.isFinishing())
			return;
		if (dialog == null)
			dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setOnDismissListener(listener);
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
