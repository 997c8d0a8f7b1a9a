/*
 * Main-thread Handler that does the dialog work SinaPay requests by message code. It shows and
 * dismisses the check progress dialog, shows the install prompt, and shows or hides the
 * plugin-invoke progress dialog. All three dialogs are built once in the constructor on the given
 * context and reused. sinaPay must be set before ALERT_SHOW arrives, since that case reads its
 * cachePath.
 */
package com.sina.alex.paysdk.samsung;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class SinaPayHelper extends Handler
{
    public static final int PROGRESS_SHOW = 1;
    public static final int PROGRESS_DISMISS = 2;
    public static final int ALERT_SHOW = 3;
    public static final int ALERT_CHANGE_INFO = 4;
    public static final int PLUGIN_PROGRESS_SHOW = 5;
    public static final int PLUGIN_PROGRESS_DISMISS = 6;
	private Context act;
	private SinaProgressDialog_check progressDialog;
	private SinaAlertDialog sinaAlertDialog;
	private SinaProgressDialog_invoke progressDialog_plugin;
	public SinaPay sinaPay;
    /**
     * Tracks whether the invoke progress dialog is showing; set and cleared by the PLUGIN_PROGRESS
     * messages.
     */
    public boolean pluginIsShown = false;
	
	public SinaPayHelper(Context a)
	{
		act = a;
		progressDialog = new SinaProgressDialog_check(act);
		sinaAlertDialog = new SinaAlertDialog(act);
		progressDialog_plugin = new SinaProgressDialog_invoke(act);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
        switch (msg.what)
        {
            case PROGRESS_SHOW:
                progressDialog.show();
                break;
            case PROGRESS_DISMISS:
                progressDialog.dismiss();
                break;
            case ALERT_SHOW:
                // The dialog's fields are filled at show time, so its buttons see the current
                // SinaPay and its latest cachePath.
                sinaAlertDialog.sinaPay = sinaPay;
                sinaAlertDialog.context = act;
                // 打开拷贝到缓存中的安装包
                sinaAlertDialog.cachePath = sinaPay.cachePath;
                sinaAlertDialog.show();
                break;
            case PLUGIN_PROGRESS_SHOW:
                pluginIsShown = true;
                progressDialog_plugin.show();
                break;
            case PLUGIN_PROGRESS_DISMISS:
            	pluginIsShown = false;
                progressDialog_plugin.dismiss();
                break;
            default:break;
        }
	}
}
