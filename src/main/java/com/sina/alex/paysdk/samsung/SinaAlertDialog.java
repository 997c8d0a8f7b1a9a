/*
 * Builds the confirm dialog shown when the payment plugin is not installed. Confirming opens the
 * package installer on the APK copied to the cache, and cancelling ends the wait in SinaPay.
 * SinaPayHelper fills the public fields sinaPay, cachePath and context just before show(). The
 * button handlers read those fields at click time, so they must be set before any click.
 */
package com.sina.alex.paysdk.samsung;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class SinaAlertDialog extends AlertDialog.Builder{

	public SinaPay sinaPay;
	public String cachePath;
	public Context context;

	public SinaAlertDialog(Context ctx) {
		super(ctx);
		this.setTitle("温馨提示");
		this.setMessage("您尚未安装新浪无线支付客户端，无法进行支付，点击确定立即安装");
		this.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Makes the copied APK in the app's private cache readable to the system
						// installer, which runs in another process.
						String command = "chmod 777 "+cachePath;
						Runtime runtime = Runtime.getRuntime(); 
						try 
						{
							runtime.exec(command);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						
						try {
							// exec returns without waiting for chmod to finish, so the two-second
							// pause gives it time before the installer opens the file.
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String type = "application/vnd.android.package-archive";
						intent.setDataAndType(Uri.parse("file://"+cachePath), type);
						context.startActivity(intent);
						// "do_setup" ends the wait loop in SinaPay.pay, and SinaPayActivity then
						// stays open instead of finishing.
						sinaPay.orderState = "do_setup";
					}
				});
		this.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	sinaPay.orderState = "cancel_setup";	}
				});
	}
}
