package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog of a body view over a row of buttons (labels from a string array); a tap on a button
 * dismisses the dialog and tells the button listener its index as the reader's dialogs count them
 * (APP.showButtonDialog): 1 for the first, 0 for the second, 2 for a third.
 */
public class CustomDialog extends Dialog {

    public interface ButtonListener {
        void onButtonClick(int index);
    }

    private final LinearLayout content;
    private final LinearLayout buttons;
    private ButtonListener buttonListener;

    public CustomDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        content.addView(buttons);
        setContentView(content);
    }

    /** highlighted[i] marks the buttons drawn in highlightColor; the others take textColor. */
    public void setButtons(int labelsRes, Boolean[] highlighted, int backgroundColor, int textColor, int highlightColor) {
        buttons.removeAllViews();
        String[] labels = getContext().getResources().getStringArray(labelsRes);
        for (int i = 0; i < labels.length; i++) {
            final int index = i == 0 ? 1 : i == 1 ? 0 : i;
            Button button = new Button(getContext());
            button.setText(labels[i]);
            button.setBackgroundColor(backgroundColor);
            button.setTextColor(i < highlighted.length && highlighted[i] ? highlightColor : textColor);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    if (buttonListener != null)
                        buttonListener.onButtonClick(index);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setBodyView(View view, LinearLayout.LayoutParams params) {
        content.addView(view, 0, params);
    }

    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }
}
