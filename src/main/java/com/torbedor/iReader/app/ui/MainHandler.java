package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;

import com.torbedor.iReader.app.APP;

import event.OnEventListener;

/**
 * The reader screens' handler. It serves the messages that any screen may be sent: 2 a toast
 * (String), 9 a toast (string id), 20 a toast (Spanned), 6 the progress dialog (obj: its text or
 * null), 3100-3103 a dialog (obj: String[] {title, message}; 3103 takes its button labels from the
 * array arg1) whose buttons go to the listener set by setDialogEventListener. Every other message
 * goes to the screen's handleMessage (a MainBaseActivity's or an ActivityBase's).
 */
public class MainHandler extends Handler {

    private final Activity activity;
    private OnEventListener dialogListener;
    private Object dialogData;

    public MainHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void setDialogEventListener(OnEventListener listener, Object data) {
        this.dialogListener = listener;
        this.dialogData = data;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                APP.showToast((String) msg.obj);
                break;
            case 9:
                APP.showToast((Integer) msg.obj);
                break;
            case 20:
                APP.showToast((Spanned) msg.obj);
                break;
            case 6:
                APP.showProgressDialog((String) msg.obj);
                break;
            case 3100:
            case 3101:
            case 3102:
            case 3103:
                String[] texts = (String[]) msg.obj;
                APP.showButtonDialog(texts[0], texts[1], msg.what == 3103 ? msg.arg1 : 0, dialogListener, dialogData);
                break;
            default:
                if (activity instanceof MainBaseActivity)
                    ((MainBaseActivity) activity).handleMessage(msg);
                else
                    ((ActivityBase) activity).handleMessage(msg);
                break;
        }
    }
}
