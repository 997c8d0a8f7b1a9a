/*
 * Progress dialog shown while the app checks for the payment plugin; the back key cannot close it,
 * only a PROGRESS_DISMISS message.
 */
package com.sina.alex.paysdk.samsung;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class SinaProgressDialog_check extends ProgressDialog
{
    public SinaProgressDialog_check(Context context)
    {
        super(context);
        this.setTitle("正在检测新浪无线支付插件..");
        this.setMessage("Please wait..");
        this.setCancelable(false);
    }
}
