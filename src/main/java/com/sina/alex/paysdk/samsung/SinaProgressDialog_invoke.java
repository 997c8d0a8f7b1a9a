/*
 * Non-cancelable progress dialog for the plugin-invocation step, shown and hidden through
 * SinaPayHelper's PLUGIN_PROGRESS messages.
 */
package com.sina.alex.paysdk.samsung;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class SinaProgressDialog_invoke extends ProgressDialog
{
    public SinaProgressDialog_invoke(Context context)
    {
        super(context);
        this.setTitle("正在调用新浪无线支付插件..");
        this.setMessage("Please wait..");
        this.setCancelable(false);
    }
}
