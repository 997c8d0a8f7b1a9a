/*
 * Builds a dialog from a custom layout, showing only the parts that were given: icon and title
 * bar, message, an optional checkbox and up to two buttons. Builder setters store texts, the icon
 * and listeners, each returning the builder for chaining. create() inflates the layout, fills or
 * hides each part and returns the dialog without showing it. The checkbox state lives in a static
 * flag shared by every builder and dialog.
 */
package com.nortetec.smagazine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

public class CustomHoloLightDialog extends Dialog {

	public CustomHoloLightDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomHoloLightDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomHoloLightDialog(Context context) {
		super(context);
	}

	/**
	 * The empty body keeps the back key from cancelling the dialog, whatever setCancelable was
	 * given.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	public static class Builder {
		private Drawable icon;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String checkBoxInfo;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private boolean cancelable = true;
		private Context context;
		/**
		 * Static, so one value serves all dialogs; create() resets it to true whenever a checkbox
		 * is shown, and each checkbox's listener writes its changes here.
		 */
		public static boolean isCheckBoxChecked = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIcon(int resourceId) {
			// The drawable is loaded immediately from the builder's context, so the resource id
			// must be valid when this is called.
			icon = context.getResources().getDrawable(resourceId);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the check box text from String
		 */
		public Builder setCheckBoxInfo(String checkBoxInfo) {
			this.checkBoxInfo = checkBoxInfo;
			return this;
		}

		/**
		 * Set the check box text from resource
		 */
		public Builder setCheckBoxInfo(int checkBoxInfo) {
			this.checkBoxInfo = (String) context.getText(checkBoxInfo);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CustomHoloLightDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomHoloLightDialog dialog = new CustomHoloLightDialog(
					context);
			View layout = inflater.inflate(R.layout.custom_holo_light_dialog,
					null);

			// Must come before setContentView below, since window features cannot be requested
			// once content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// if no icon and no title,set gone for title bar
			if (icon == null && TextUtils.isEmpty(title)) {
				layout.findViewById(R.id.custom_holo_light_dialog_title_bar)
						.setVisibility(View.GONE);
			} else {
				// set the icon
				ImageButton imageButton = ((ImageButton) layout
						.findViewById(R.id.custom_holo_light_dialog_icon));
				if (icon != null) {

					imageButton.setBackgroundDrawable(icon);
				} else {
					imageButton.setVisibility(View.GONE);
				}
				TextView textView = (TextView) layout
						.findViewById(R.id.custom_holo_light_dialog_title);
				if (TextUtils.isEmpty(title)) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setText(title);
				}
			}

			TextView messageTextView = (TextView) layout
					.findViewById(R.id.custom_holo_light_dialog_message_content);
			// TextUtils.isEmpty treats null and empty text alike, so a message that was never set
			// hides its view.
			if (TextUtils.isEmpty(message)) {
				messageTextView.setVisibility(View.GONE);
			} else {
				messageTextView.setText(message);
			}

			LinearLayout checkBoxInfoLL = (LinearLayout) layout
					.findViewById(R.id.network_tips_ishidden_checkbox_ll);
			CheckBox checkBoxInfoCB = (CheckBox) layout
					.findViewById(R.id.network_tips_ishidden_checkbox);
			if (TextUtils.isEmpty(checkBoxInfo)) {
				checkBoxInfoLL.setVisibility(View.GONE);
				checkBoxInfoCB.setVisibility(View.GONE);
			} else {
				// The checkbox always starts ticked and the static flag is reset to match, so a
				// value left by an earlier dialog does not carry over.
				checkBoxInfoLL.setVisibility(View.VISIBLE);
				checkBoxInfoCB.setChecked(true);
				isCheckBoxChecked=true;
				checkBoxInfoCB.setText(checkBoxInfo);
				checkBoxInfoCB
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								isCheckBoxChecked = isChecked;
							}
						});

			}

			// A null text hides the button and the divider; any non-null text, even an empty one,
			// shows the button.
			if (positiveButtonText != null) {
				// set the confirm button resource
				((TextView) layout
						.findViewById(R.id.custom_holo_light_dialog_button_positive))
						.setText(positiveButtonText);

				// set the confirm button
				if (positiveButtonClickListener != null) {
					((TextView) layout
							.findViewById(R.id.custom_holo_light_dialog_button_positive))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The caller's listener receives this dialog and
									// BUTTON_POSITIVE, then the dialog is dismissed; when no
									// listener was given, no click handler is set, so the button
									// neither calls back nor closes the dialog.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						R.id.custom_holo_light_dialog_button_positive)
						.setVisibility(View.GONE);
				// The divider sits between the two buttons, so it is hidden whenever either button
				// is missing.
				layout.findViewById(
						R.id.custom_holo_light_dialog_button_divider)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((TextView) layout
						.findViewById(R.id.custom_holo_light_dialog_button_negative))
						.setText(negativeButtonText);
				// Mirrors the positive button, passing BUTTON_NEGATIVE to the listener before
				// dismissing.
				if (negativeButtonClickListener != null) {
					((TextView) layout
							.findViewById(R.id.custom_holo_light_dialog_button_negative))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(
						R.id.custom_holo_light_dialog_button_negative)
						.setVisibility(View.GONE);
				layout.findViewById(
						R.id.custom_holo_light_dialog_button_divider)
						.setVisibility(View.GONE);
			}
			// Applies the stored flag, true unless changed; the back key stays ignored either way
			// because of onBackPressed.
			dialog.setCancelable(cancelable);
			dialog.setContentView(layout);
			// The dialog is returned unshown, so the caller must call show() on it.
			return dialog;
		}
	}
}
