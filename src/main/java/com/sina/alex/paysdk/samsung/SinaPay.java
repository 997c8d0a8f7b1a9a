/*
 * Runs one payment. pay builds a signed order URL and checks whether the payment plugin package is
 * installed. If it is, pay launches it with the order; if not, pay copies the bundled plugin APK
 * from assets into the cache and asks SinaPayHelper to show the install prompt. It then registers
 * a receiver for the plugin's result broadcast and polls orderState every 50 ms until the receiver
 * or the dialog buttons change it. UI work goes through helper messages because pay runs on a
 * background thread started by SinaPayActivity.
 */
package com.sina.alex.paysdk.samsung;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.alex.paysdk.samsung.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class SinaPay
{
	private final Context context;
	private SinaPayHelper helper = null;
	public String cachePath = null;
	private String orderInfo = null;
	/**
	 * Shared result slot written by OrderStateReceiver, the SinaAlertDialog buttons and the
	 * copy-failure path; "unknown" means pay is still waiting.
	 */
	public String orderState = "unknown";
	
	public SinaPay(Context c,SinaPayHelper h)
	{
		context = c;
		helper = h;
	}
	
	public String pay(String url,String key,String appName,String appType,String orderNum,String orderAmt,String businessId,String orderDescription)
	{
		helper.sendEmptyMessage(SinaPayHelper.PROGRESS_SHOW);	// 显示进度条
		// The helper needs this instance for ALERT_SHOW, which reads cachePath and hands it to the
		// dialog.
		helper.sinaPay = this;
		// Reset so a second call on the same instance waits again instead of returning the
		// previous result.
		orderState = "unknown";
		
		// 建立订单信息串
		orderInfo = buildOrderInfo(url,key,appName,appType,orderNum,orderAmt,businessId,orderDescription);
		
		// 判断是否安装主程序
		boolean sinaFlag = false;
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		// Scans every installed package and matches the plugin's name case-insensitively.
		for (int i = 0; i < pkgList.size(); i++)
		{
			PackageInfo pi = pkgList.get(i);
			if (pi.packageName.equalsIgnoreCase("com.sina.alex.sinapaypluginsumsang"))
			{
				sinaFlag = true;
				break;
			}
		}
		
		if (!sinaFlag)
		{
			// 如果未安装,从assets目录中拷贝apk到缓存中
			try {
				File cacheDir = context.getCacheDir();
				// The copy always goes to temp.apk in the cache dir and overwrites any earlier
				// copy.
				cachePath = new StringBuilder(cacheDir.getAbsolutePath()).append("/temp.apk").toString();
				InputStream is = context.getAssets().open("SinaPayPluginSamsung.apk");
				File file = new File(cachePath);
				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);
				byte[] temp = new byte[1024];
				
				int i = 0;
				// read returns -1 at end of stream, so the loop writes 1 KB chunks until the asset
				// is exhausted.
				while ( (i = is.read(temp)) > 0)
				{ fos.write(temp, 0, i); }
				fos.close();
				is.close();
				helper.sendEmptyMessage(SinaPayHelper.PROGRESS_DISMISS);
				PackageManager pm = context.getPackageManager();
				pm.getPackageArchiveInfo(cachePath, PackageManager.GET_META_DATA);
				// The progress dialog is dismissed first so the two dialogs do not overlap;
				// ALERT_SHOW then reads the cachePath set above.
				helper.sendEmptyMessage(SinaPayHelper.ALERT_SHOW);	//显示对话框提示安装
			} catch (Exception e) {
				e.getStackTrace();
				helper.sendEmptyMessage(SinaPayHelper.PROGRESS_DISMISS);
				// On a copy failure the wait loop below ends at once with system_error.
				orderState = SinaInterface.RETURN_SYSTEM_ERROR;
			}
		}
		// 如果已安装
		else
		{
			helper.sendEmptyMessage(SinaPayHelper.PROGRESS_DISMISS);
			invokePlugin();// 尝试调用主程序
		}
		
		// 注册订单结果广播接收
		OrderStateReceiver receiver = new OrderStateReceiver();
		// Results arrive as broadcasts with this action and land in orderState; the receiver is
		// unregistered once the wait ends.
		context.registerReceiver(receiver, new IntentFilter("com.sina.alex.payplugin.broadcast.sumsang"));
		
		// 等待订单结果广播
		while (orderState.equals("unknown"))
		{
			try { Thread.sleep(50); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
		
		// 解注册
		context.unregisterReceiver(receiver);
		
		// 返回结果
		return orderState;
	}
	
	// 生成带签名的订单请求串
	public String buildOrderInfo(String url,String key,String appName,String appType,String orderNum,String orderAmt,String businessId,String orderDescription)
	{
		StringBuffer sb = new StringBuffer();
		// The sign is the MD5 of this exact string, key included, so changing field order or
		// content changes it. For example, businessId 7 and orderNum A1 give
		// "corpType=11&businessId=7&orderNum=A1&...&key=K", and the result is url + "?" + that +
		// "&sign=" + its MD5.
		sb.append("corpType=11").append("&businessId=").append(businessId);
		sb.append("&orderNum=").append(orderNum);
		sb.append("&appName=").append(appName);
		sb.append("&appType=").append(appType);
		sb.append("&orderAmt=").append(orderAmt);
		sb.append("&orderDescription=").append(orderDescription);
		sb.append("&key=").append(key);
		String orderInfo = sb.toString();
		String sign = MD5.md5(orderInfo);
		String result = url + "?" + orderInfo + "&sign=" + sign;
		return result;
	}
	
	/*
	*  调用主程序
	*/
	public void invokePlugin()
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The explicit component targets the plugin's WelcomeActivity, which receives the signed
		// URL under "orderInfo".
		intent.setComponent(new ComponentName("com.sina.alex.sinapaypluginsumsang",
									"com.sina.alex.sinapaypluginsumsang.WelcomeActivity"));
		Bundle b = new Bundle();
		String str = orderInfo;
		b.putString("orderInfo", str);
		intent.putExtras(b);
		context.startActivity(intent);
	}
	
	/**
	 * 接收订单结果的广播
	 */
	private class OrderStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			orderState = intent.getStringExtra("orderState");
		}
	}
}
