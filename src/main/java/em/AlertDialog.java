package em;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.nortetec.smagazine.R;

import event.OnEventListener;

/**
 * The plugin proxy's message alert: a title, a message and buttons from a string array (OK by
 * default). A button goes to the listener as AlertDialogBuilder gives it, with the user data.
 */
public class AlertDialog {
    private Object userData;
    private OnEventListener listener;

    public void setUserData(Object data) {
        userData = data;
    }

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void showDialog(Context context, String message, String title) {
        showDialog(context, message, title, R.array.btn_ok, Gravity.CENTER);
    }

    public void showDialog(Context context, String message, String title, int buttonsRes, int gravity) {
        showDialog(context, message, title, buttonsRes, gravity, false);
    }

    /** isFirst: the first of a run of alerts; the listener gets it as its second value. */
    public void showDialog(Context context, String message, String title, int buttonsRes, int gravity,
                           final boolean isFirst) {
        TextView body = new TextView(context);
        body.setText(message);
        body.setGravity(gravity);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setBodyView(body);
        builder.setDialogTitle(title);
        builder.setButtons(buttonsRes, null, 0xFF333333, 0xFF333333, 0xFF1A73C8);
        builder.setButtonListener(new OnEventListener() {
            @Override
            public void onEvent(int which, Object data1, Object data2, int data3) {
                if (listener != null)
                    listener.onEvent(which, userData, Boolean.valueOf(isFirst), data3);
            }
        });
        builder.show();
    }
}
