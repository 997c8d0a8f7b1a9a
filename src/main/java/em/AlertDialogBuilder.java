package em;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import event.OnEventListener;

/**
 * An alert with a title, a body view and buttons from a string array. A click on a button closes
 * the alert and goes to the button listener with the button's index in the array and this builder.
 */
public class AlertDialogBuilder implements DialogInterface.OnClickListener {
    private static final int[] BUTTONS = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE,
            DialogInterface.BUTTON_NEUTRAL};

    private final Context context;
    private View bodyView;
    private String title;
    private OnEventListener listener;
    private String[] labels = new String[0];
    private Boolean[] highlighted;
    private int buttonColor, messageColor, titleColor;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setButtonListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Buttons (at most three) from the array; a button flagged true is drawn in the title colour,
     * the others in the button colour. The body's texts take the message colour.
     */
    public void setButtons(int arrayRes, Boolean[] highlighted, int buttonColor, int messageColor, int titleColor) {
        labels = context.getResources().getStringArray(arrayRes);
        this.highlighted = highlighted;
        this.buttonColor = buttonColor;
        this.messageColor = messageColor;
        this.titleColor = titleColor;
    }

    public void show() {
        TextView titleView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(titleColor);
        titleView.setText(title);
        if (bodyView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) bodyView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView)
                    ((TextView) group.getChildAt(i)).setTextColor(messageColor);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCustomTitle(titleView).setView(bodyView);
        for (int i = 0; i < labels.length && i < BUTTONS.length; i++) {
            if (BUTTONS[i] == DialogInterface.BUTTON_NEGATIVE)
                builder.setNegativeButton(labels[i], this);
            else if (BUTTONS[i] == DialogInterface.BUTTON_POSITIVE)
                builder.setPositiveButton(labels[i], this);
            else
                builder.setNeutralButton(labels[i], this);
        }
        AlertDialog dialog = builder.show();
        for (int i = 0; i < labels.length && i < BUTTONS.length; i++) {
            boolean on = highlighted != null && i < highlighted.length && Boolean.TRUE.equals(highlighted[i]);
            dialog.getButton(BUTTONS[i]).setTextColor(on ? titleColor : buttonColor);
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        int index = 0;
        while (index < BUTTONS.length && BUTTONS[index] != which)
            index++;
        if (listener != null)
            listener.onEvent(index, Boolean.valueOf(index == 1), this, 0);
    }
}
