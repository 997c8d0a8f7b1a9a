/*
 * Routes numbered handler messages to actions around a web page: it loads URLs or JavaScript
 * status callbacks into the weakly held CustomWebView, opens fee screens through the controller,
 * starts payment calls and shows a pop-up city window. Payment flows share state across calls:
 * mFeePurpose and mIsFullOrder are set when a payment starts and travel with the later 614/615
 * result. Wallet results arrive as broadcasts caught by PayBroadcastReceiver, which posts result
 * codes back so handleMessage can unregister it and call the page script. Result codes set in
 * onActivityResult are reported once in onResume. mIsPause decides whether fee screens open or the
 * current book's order data is dropped.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonProgressHelper;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.PayLauncher;
import com.torbedor.iReader.online.ui.PayStarter;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushMessage;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.FileInstaller;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowParams;
import com.torbedor.iReader.ui.view.bookCityWindow.CommandListener;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.TextListener;
import com.torbedor.iReader.ui.view.bookCityWindow.VisibilityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowActionListener;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import payment.HuaFuBaoFee;
import app.payment2.ReadOrderManager;
import app.payment2.SamsungPayFee;
import app.payment2.SmsRetryFee;
import cartoon.CartoonManager;
import cartoon.CartoonMessage;
import cartoon.CartoonProgress;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages are first offered to the superclass handler, which also receives the activity, callback
 * and generic controller object.
 */
public class OnlineHelper<T> extends HandlerMessageHelper
{
	/**
	 * Extra key under which the fail broadcasts carry a JSON result string, read by
	 * PayBroadcastReceiver for messages 625 and 630.
	 */
	public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";
	/**
	 * Compared with the result code of request 4096 in onActivityResult; it equals the platform's
	 * Activity.RESULT_CANCELED value of 0.
	 */
	public static final int RESULT_CANCELED = 0;
	/**
	 * Kept so showPhotoDialog does not open a second dialog while one is showing.
	 */
	private AlertDialog dialog;
	/**
	 * Kept so onConfigurationChanged can dismiss the list dialog.
	 */
	ListDialogHelper dialogHelper;
	/**
	 * Set by onPause and cleared by onResume; while true, messages 600 and 627 drop the current
	 * book's order data instead of opening a fee screen.
	 */
	public boolean mIsPause;
	/**
	 * Weak reference, so once the web view is collected loadUrl does nothing.
	 */
	public WeakReference<CustomWebView> mWebView;
	//是否重新打开重订界面
	protected boolean mIsCallBack;
	// 是否重新打开重订界面
	protected boolean mIsReOrder = true;
	
	/**
	 * At most one receiver is held; registerPayReceiver unregisters the previous one first.
	 */
	protected PayBroadcastReceiver mWxBroadcastReceiver;
	private boolean isHuaFuBaoInstalling = false;
	/**
	 * These codes fill the "code" field built by getPayResultJson; UNHANDLE is the default for
	 * missing or unparseable results.
	 */
	public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
	public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
	public static final int PAY_RESULT_CODE_UNHANDLE = -8000;
	/**
	 * Set by message 640 and consumed once by onActivityResult.
	 */
	protected boolean isLianLianPaySucess = false;
	/**
	 * -1 means nothing pending, 1 success, 0 any other pay_result; onResume turns it into message
	 * 637 or 638 and resets it.
	 */
	protected int mFeeSamsungResult = -1;
	/**
	 * Recorded when a payment starts and sent as arg1 and arg2 with 614 or 615 by the 613 case.
	 */
	protected int mFeePurpose;
	protected int mIsFullOrder;

	public OnlineHelper(Activity activity, CustomWebView customWebView, Handler.Callback callback, T t)
	{
		super(activity, callback, t);
		mWebView = new WeakReference<CustomWebView>(customWebView);
	}

	/**
	 * Returns true when the code was handled; several cases act and still return false, so the
	 * caller sees them as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (super.handleMessage(msg))
		{
			return true;
		}
		boolean handled = true;
		switch (msg.what)
		{
		// Both codes expect msg.obj to be a String URL or null.
		case 13:
		case 100:
			loadUrl((String) msg.obj);
			break;
		// Uses the fragment's openUrl with arg1 when the controller is a WebFragment;
		// String.valueOf turns a null obj into the text "null".
		case 173:
			if (mControler != null && mControler.get() != null && mControler.get() instanceof WebFragment)
				((WebFragment) mControler.get()).openUrl(String.valueOf(msg.obj), msg.arg1);
			else
				loadUrl(String.valueOf(msg.obj));
			break;
		// Opens ActivityFee only when not paused; start_from is 1 if the current activity is the
		// TXT browser, 2 for any other, and absent when there is no current activity.
		case 600:
			APP.hideProgressDialog();
			if (!mIsPause)
			{
				Intent intent = new Intent(getActivity(), ActivityFee.class);
				if (APP.getCurrentActivity() != null)
				{
					if (APP.getCurrentActivity() instanceof Activity_BookBrowser_TXT)
						intent.putExtra("start_from", 1);
					else
						intent.putExtra("start_from", 2);
				}
				if (msg.getData() != null)
					intent.putExtras(msg.getData());
				// Request code 4096 is the one onActivityResult checks for cancellation.
				launchPayActivity(intent, 4096);
				ActivityAnimUtil.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
			} else
			{
				// While paused no screen opens and the current book's order data is dropped.
				ReadOrderManager.getInstance().deleteCurrentBookData();
			}
			break;
		case 621:
			// Reapplies the theme stored in the account configuration.
			Config_General config = AccountManager.getInstance().getConfig();
			APP.themeManager.setTheme(config.theme);
			break;
		// 601 and 605 confirm with true; 602 and 603 report false.
		case 601:
			loadUrl("javascript:smsSendConfirm(true)");		
			hideProgressDialog();
			break;
		case 602:
		case 603:
			loadUrl("javascript:smsSendConfirm(false)");
			hideProgressDialog();
			break;
		case 605:
			loadUrl("javascript:smsSendConfirm(true)");
			hideProgressDialog();
			break;
		case 606:
			// The bundle must hold an SmsRetryFee under "feeSMS" or this throws.
			SmsRetryFee feeSMS = (SmsRetryFee) msg.getData().getSerializable("feeSMS");
			feeSMS.sendNextSms();
			break;
		case 617:
			APP.hideProgressDialog(); //隐藏下前面可能的加载条
			// Purpose 2 and full order 0 are fixed for this path, as in 611 and 616, and are
			// reported later with 614 or 615.
			mFeePurpose = 2;
			mIsFullOrder = 0;
			new PayStarter().pay(getActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);
			break;
		case 622:
			if (mControler != null && mControler.get() != null && mControler.get() instanceof WebFragment)
				((WebFragment) mControler.get()).loadPage(URL.appendURLParam(URL.URL_MY_FINDBOOK));
			else
				loadUrl(URL.appendURLParam(URL.URL_MY_FINDBOOK));
			break;
		// Any exception from the cast or dispatch is printed and swallowed.
		case 3005:
			try
			{
				if (msg.obj != null)
				{
					PushMessage pm = (PushMessage) msg.obj;
					PushManager.getInstance().dispatch(pm);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		// Re-posts the same object as 3005 after 500 ms.
		case 3006:
			if (msg.obj != null)
			{
				APP.sendMessageDelay(3005, msg.obj, 500);
			}
			break;
		case 112:
			hideProgressDialog();
			APP.showToast(APP.getString(R.string.chapter_accept_fail));
			break;
		case 119:
			hideProgressDialog();
			APP.showToast(APP.getString(R.string.pack_accept_fail));
			break;
		// Returns false without opening anything when there is no reorder URL or the network type
		// is -1; otherwise it behaves like 600 but opens ActivityReFee with the URL under request
		// 4097.
		case 627:
			APP.hideProgressDialog();
			if (TextUtils.isEmpty(mReOrderUrl) || Device.getNetType() == -1)
			{
				return false;
			} else
			{
				if (!mIsPause)
				{
					ReadOrderManager.getInstance().deleteCurrentBookData();
					Intent intent = new Intent(getActivity(), ActivityReFee.class);
					intent.putExtra("url", mReOrderUrl);
					launchPayActivity(intent, 4097);
					ActivityAnimUtil.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
				} else
				{
					ReadOrderManager.getInstance().deleteCurrentBookData();
				}
			}
			break;
		// Example: "9000;x" splits to ["9000","x"], the first part contains 9000, so 614 is sent;
		// a bare "9000" has no ";" and sends 615.
		case 613:
			String result = (String) msg.obj;
			boolean isSuccess = false;
			if (result != null && result.indexOf(";") >= 0)
			{
				String[] results = result.split(";");
				if (results != null && results.length > 0 && results[0].indexOf("9000") >= 0)
					isSuccess = true;
			}
			APP.sendMessage(isSuccess ? 614 : 615,mFeePurpose,mIsFullOrder);
			break;
		// Without an SD card a toast is shown and false returned; otherwise the install dialog
		// offers alipay.apk.
		case 612:
			hideProgressDialog();
			if (!StorageUtil.isSdcardAvailable())
			{
				APP.showToast(R.string.zhifubao_install_error_no_sdcard);
				return false;
			}
			showInstallDialog(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
			break;	
		case 614:
			loadUrl("javascript:alipay_status(true)");			
			hideProgressDialog();
			break;
		// A null obj yields the default JSON with code -8000 and empty msg; a non-null obj goes
		// into the script as given.
		case 615:
			loadUrl("javascript:alipay_status(false," + (msg.obj==null?getPayResultDefaultJson():String.valueOf(msg.obj)) + ")");			
			hideProgressDialog();
			break;
		case 611:
			APP.hideProgressDialog();
			mFeePurpose = 2;
			mIsFullOrder = 0;
			PayLauncher.getInstance().payZhiFuBao((String) msg.obj);
			break;
		case 616:
			APP.hideProgressDialog();
			mFeePurpose = 2;
			mIsFullOrder = 0;
			PayLauncher.getInstance().payHuaFuBao((String) msg.obj);
			break;
		case 610:
			hideProgressDialog();
			showInstallDialog(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
			break;
		// Purpose and full-order flag come from the fee object; isFullOrder() true maps to 0,
		// false to 1.
		case 609:
			APP.hideProgressDialog();
			HuaFuBaoFee feeHuaFuBao = (HuaFuBaoFee) msg.getData().getSerializable("feeHuaFuBao");
			mFeePurpose=feeHuaFuBao.purpose;
			mIsFullOrder =feeHuaFuBao.isFullOrder()?0:1;
			feeHuaFuBao.pay();
			break;
		// The receiver is unregistered before the script runs, so each registration reports one
		// outcome.
		case 624:
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:wx_status(true)");
			break;
		case 625:
			// A non-null fail result is reparsed; text that is not a JSON object becomes the
			// default JSON.
			String errorJson = msg.obj==null?getPayResultDefaultJson():toPayResultJson(String.valueOf(msg.obj));
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:wx_status(false," + errorJson + ")");
			break;
		// 626, 631 and 632 each register the pay receiver; the outcome arrives later as a
		// broadcast.
		case 626:
			APP.hideProgressDialog();
			registerPayReceiver();
			break;
		case 631:
			APP.hideProgressDialog();
			registerPayReceiver();
			break;
		case 633:
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:payeco_status(true)");
			break;
		case 634:
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:payeco_status(false)");
			break;
		case 1111113:
			SoftUpdate.check(getActivity());
			break;
		case 8101:
			APP.hideProgressDialog();
			APP.showToast(APP.getString(R.string.upload_icon_msg_error));
			break;
		// The bundle supplies uploadUrl and position; position 2 adds a third option.
		case 910028:

			Bundle bundle = msg.getData();
			if (bundle != null)
			{
				showPhotoDialog(bundle.getString("uploadUrl"), bundle.getInt("position"));
			}
			break;
		case 628:
			// The token is inserted between single quotes as the script argument.
			loadUrl("javascript:getTokenResult('" + (String) msg.obj + "')");
			break;
		case 632:
			APP.hideProgressDialog();
			registerPayReceiver();
			break;
		case 629:
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:qq_wallet_status(true)");
			break;
		case 630:
			String errorJsonQQ = msg.obj==null?getPayResultDefaultJson():toPayResultJson(String.valueOf(msg.obj));
			unregisterPayReceiver();
			hideProgressDialog();
			loadUrl("javascript:qq_wallet_status(false," + errorJsonQQ + ")");
			break;
		case 10003:
			showCityWindow((String) msg.obj);
			break;
		case 10004:
			handleCityWindowResult((String) msg.obj);
			break;
		// 636 to 639 push a status script from SamsungPayFee, falling back to code "201" when obj
		// is null (639 uses "1"); 637 to 639 also send empty message 4, and all return false.
		case 636:
			if(msg.obj!=null){
				loadUrl(SamsungPayFee.buildStatusScript(String.valueOf(msg.obj)));
			}else { 
				loadUrl(SamsungPayFee.buildStatusScript("{\"code\":\"201\",\"data\":\"\"}"));
			}
			return false;
		case 637:
			if(msg.obj!=null){
				loadUrl(SamsungPayFee.buildStatusScript(String.valueOf(msg.obj)));
			}else { 
				loadUrl(SamsungPayFee.buildStatusScript("{\"code\":\"201\",\"data\":\"\"}"));
			}
			APP.sendEmptyMessage(4);
			return false;
		case 638:
			if(msg.obj!=null){
				loadUrl(SamsungPayFee.buildStatusScript(String.valueOf(msg.obj)));
			}else { 
				loadUrl(SamsungPayFee.buildStatusScript("{\"code\":\"201\",\"data\":\"\"}"));
			}
			APP.sendEmptyMessage(4);
			return false;
		case 639:
			if(msg.obj!=null){
				loadUrl(SamsungPayFee.buildStatusScript(String.valueOf(msg.obj)));
			}else { 
				loadUrl(SamsungPayFee.buildStatusScript("{\"code\":\"1\",\"data\":\"\"}"));
			}
			APP.sendEmptyMessage(4);
			return false;
		// Only flags the result; the outcome is read in onActivityResult and reported in onResume.
		case 640:
			isLianLianPaySucess= true;
			APP.sendEmptyMessage(4);
			return false;
		case 910003:
		{
			CartoonMessage bookInfo = (CartoonMessage) msg.obj;
			CartoonManager.getInstance().add(bookInfo);
		}
			break;
		case 910004:
		{
			CartoonMessage bookInfo = (CartoonMessage) msg.obj;
			CartoonManager.getInstance().remove(bookInfo);
		}
			break;
		case 910015:
			CartoonHelper.dispatch((CartoonMessage) msg.obj);
			return false;
		case 910016:
			CartoonHelper.dispatch((CartoonMessage) msg.obj);
			return false;
		case 910017:
			CartoonProgressHelper.dispatch((CartoonProgress) msg.obj);
			return true;
		// If an update is already in progress a failure toast is shown, but the progress is still
		// dispatched.
		case 910018:
			if (ActivityCartoon.isReminderUpdating())
			{
				APP.showToast(APP.getString(R.string.reminder_update_fail));
			} else
			{
				ActivityCartoon.setReminderUpdating(true);
			}
			CartoonHelper.dispatch((CartoonProgress) msg.obj);
			return true;
			// Unknown codes report unhandled.
			default:
			handled = false;
		}
		return handled;
	}

	@Override
	public void onPause()
	{
		mIsPause = true;
	}
	
	@Override
	public void onResume()
	{
		mIsPause = false;
		// Set again on every resume so the BookCityWindowManager instance sends commands and text
		// results to this helper.
		BookCityWindowManager.getInstance().setCommandListener(bookCityCallback);
		BookCityWindowManager.getInstance().setTextListener(bookCityResultCallback);
		// Example: pay_result "SUCCESS" stored 1, so 637 is sent with the success JSON; any other
		// value stored 0 and sends 638 with code 201.
		if(mFeeSamsungResult!=-1){
			if(mFeeSamsungResult==1){
				APP.sendMessage(637,SamsungPayFee.buildSuccessJson()); 	
			}else{
				APP.sendMessage(638,"{\"code\":\"201\",\"data\":\"\"}");
			}
			mFeeSamsungResult = -1;
		}
	
	}

	/**
	 * Goes back in the city window's history first, then closes the window; returns false when
	 * neither applies so the caller handles back.
	 */
	public boolean onBackPress()
	{
		boolean handled = false;
		if (mWindowWebView!=null&&mWindowWebView.canGoBack())
		{
			mWindowWebView.goBack();
			handled = true;
		} else if (mCityWindow != null && mCityWindow.isShown())
		{
			// Id 2 matches the one used when the window was registered in showCityWindow.
			BookCityWindowManager.getInstance().unregister(2, mCityWindow);
			handled = true;
		}
		return handled;
	}

	private void showInstallDialog(String msg, String fileName)
	{
		// The listener receives this helper and the asset file name to install.
		APP.showDialog(msg,
				new DialogClickListener(this), fileName);
	}

	
	/**
	 * Copies an APK from assets to the cache directory and passes it to the installer; if the
	 * asset cannot be opened it logs and returns with the flag already set.
	 */
	final void installHuaFuBao(String fileName)
	{
		isHuaFuBaoInstalling = true;
		InputStream in = null;
		try
		{
			in = APP.getAppContext().getAssets().open(fileName);
		} catch (Exception e)
		{
			LogUtil.error("ireader2", "huaFuBaoInstall error");
			return;
		}
		// Example: cache dir plus "huafubao.apk" gives the destination path.
		String destFile = PATH.getCacheDir() + fileName;
		FileUtil.writeFile(in, destFile);
		FileInstaller.installApk(getActivity().getApplicationContext(), destFile);
	}

	/**
	 * 注册微信、QQ、易联支付结果广播，核心给js回调
	 */
	private void registerPayReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
		intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
		// Unregistering first keeps repeated registrations from leaving an older receiver active.
		unregisterPayReceiver();
		mWxBroadcastReceiver = new PayBroadcastReceiver();
		getActivity().registerReceiver(mWxBroadcastReceiver, intentFilter);
	}

	/**
	 * Exceptions are ignored, so this can run when no receiver is registered or it was already
	 * removed.
	 */
	private void unregisterPayReceiver()
	{
		try
		{
			getActivity().unregisterReceiver(mWxBroadcastReceiver);
		} catch (Exception e)
		{			
		}
	}

	/**
	 * Turns the six pay actions into messages on the activity's handler, where handleMessage
	 * reports them to the page; fail actions for wx and QQ also carry the result JSON.
	 */
	private class PayBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK"))
				{
					((ActivityBase)getActivity()).getHandler().sendEmptyMessage(624);
				}
				else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL"))
				{
					// The what code and JSON extra set here are read by the 625 case; a missing
					// extra leaves obj null and gives the default JSON.
					Message msg = getHandler().obtainMessage();
					msg.what = 625;
					msg.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
					((ActivityBase)getActivity()).getHandler().sendMessage(msg);
				}
				else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK"))
				{
					((ActivityBase)getActivity()).getHandler().sendEmptyMessage(629);
				}
				else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL"))
				{
					Message msg = getHandler().obtainMessage();
					msg.what = 630;
					msg.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
					((ActivityBase)getActivity()).getHandler().sendMessage(msg);
				}
				else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK"))
				{
					((ActivityBase)getActivity()).getHandler().sendEmptyMessage(633);
				}
				else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL"))
				{
					((ActivityBase)getActivity()).getHandler().sendEmptyMessage(634);
				}
			}
		}
	};
	
	/**
	 * For request 4096, a canceled result with both mIsCallBack and mIsReOrder set posts 627 and
	 * clears mIsCallBack; mIsReOrder is reset to true after every 4096 result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (requestCode)
 		{
		case 4096:
			try
			{
				if (resultCode == OnlineHelper.RESULT_CANCELED)
					if (mIsCallBack)
						if (mIsReOrder)
						{
							((ActivityBase) getActivity()).getHandler().sendEmptyMessage(627);
							mIsCallBack = false;
						}
				mIsReOrder = true;
			} catch (Exception e)
			{
			}
			break;
		}
		
		// Reads pay_result only when message 640 set the flag and extras exist; the flag is
		// cleared first, and an empty pay_result leaves mFeeSamsungResult at -1.
		if(intent!=null && intent.getExtras() !=null && isLianLianPaySucess){
			isLianLianPaySucess = false;
			if(!TextUtils.isEmpty(intent.getExtras().getString("pay_result"))){
				String payResult = intent.getExtras().getString("pay_result");
				mFeeSamsungResult = 0;
				if(payResult.equalsIgnoreCase("success")){
					mFeeSamsungResult = 1;
				}
			}
		}
	}

	/**
	 * Read by message 627; empty means no reorder screen opens.
	 */
	protected String mReOrderUrl;
	/**
	 * The city window's web view, used for back navigation and before_close scripts.
	 */
	protected WindowWebView mWindowWebView;

	/* 弹出照片选择框 */

	public void showPhotoDialog(final String uploadUrl, int position)
	{
		if (dialog == null || !dialog.isShowing())
		{
			// Keys 1 and 2 are photo options; key 3 is added only for position 2.
			Map<Integer, String> map = new android.support.v4.util.ArrayMap<Integer, String>();
			map.put(1, APP.getString(R.string.upload_icon_take_photo));
			map.put(2, APP.getString(R.string.upload_icon_take_local));
			if (position == 2)
			{
				map.put(3, APP.getString(R.string.avart_frame_select));
			}
			dialogHelper = new ListDialogHelper(getActivity(), map);
	
			PhotoDialogListener photoDialogListener = new PhotoDialogListener(this,position);
			dialog = dialogHelper.buildDialogSys(getActivity(), photoDialogListener);
			dialog.show();
		}
	}
	
	/**
	 * Hides the dialog only when the activity is an ActivityBase; other cases use
	 * APP.hideProgressDialog instead.
	 */
	public void hideProgressDialog(){
		if(getActivity()!=null && getActivity() instanceof ActivityBase){
			((ActivityBase)getActivity()).hideProgressDialog();
		}
	}
	
	/**
	 * Produces code -8000 with an empty msg.
	 */
	public static String getPayResultDefaultJson()
	{
		return getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
	}

	/**
	 * Parses and reserializes; input such as "abc" that is not a JSON object yields the default
	 * JSON.
	 */
	private static String toPayResultJson(String json)
	{
		try
		{
			return new JSONObject(json).toString();
		} catch (JSONException e)
		{
			return getPayResultDefaultJson();
		}
	}

	/**
	 * Only the net-error and user-cancel codes get a message from string resources; any other code
	 * gets an empty msg, and put failures are printed.
	 */
	public static String getPayResultJson(int resultCode)
	{
		JSONObject json = new JSONObject();
	
		String msg = "";
		switch (resultCode)
		{
		case PAY_RESULT_CODE_NET_ERROR:
			msg = APP.getString(R.string.pay_result_fail_net_error);
			break;
		case PAY_RESULT_CODE_USER_CANCEL:
			msg = APP.getString(R.string.pay_result_fail_user_cancel);
			break;
		case PAY_RESULT_CODE_UNHANDLE:
			break;
		}
		try
		{
			json.put("code", resultCode);
			json.put("msg", msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Starts the screen through the controller when it is an Activity or BaseFragment; otherwise
	 * nothing launches and no result returns.
	 */
	private void launchPayActivity(Intent intent, int requestCode){
		if(mControler!=null&&mControler.get()!=null){
			if(mControler.get()instanceof Activity){
				((Activity)mControler.get()).startActivityForResult(intent, requestCode);
			}else if(mControler.get()instanceof BaseFragment){
				((BaseFragment) mControler.get()).startActivityForResult(intent, requestCode);
			}
		}
	}
	
	/**
	 * Does nothing once the web view reference is empty or cleared.
	 */
	protected void loadUrl(String url){
		if(mWebView!=null&&mWebView.get()!=null){
			mWebView.get().loadUrl(url);
		}
	}
	/** 展示城市广场 */
	protected CommonWindow mCityWindow;

	/**
	 * These listeners are created once per helper and hold this helper.
	 */
	private CommandListener bookCityCallback = new BookCityCommandListener(this);

	private VisibilityListener cityWindowListener	= new CityWindowVisibilityListener(this);

	private WindowActionListener cityWindowCallback = new WindowActionCallback(this);

	private TextListener bookCityResultCallback = new BookCityTextListener(this);
	/**
	 * Returns early while the manager holds any window, so only one city window opens at a time.
	 */
	private void showCityWindow(String cmd)
	{
		if (!BookCityWindowManager.getInstance().isEmpty())
		{
			return;
		}
		BookCityWindowParams params = new BookCityWindowParams();
		params.parse(cmd);
		mCityWindow = new CommonWindow(APP.getAppContext());
		boolean isUseTitle = !StringUtil.isEmpty(params.header);
		boolean isFullScreen = params.fullScreen;
		mCityWindow.setTitle(params.title);
		mCityWindow.setWidth(params.width);
		mCityWindow.setHeight(params.height);
		// Cancelable only with a header or in full screen.
		mCityWindow.setCancelable(isUseTitle||isFullScreen);// 有标题或者全屏时，按后退键仍能关闭窗口
		mCityWindow.setFullScreen(isFullScreen);
		mCityWindow.setWindowType(params.type);
		mCityWindow.loadContent(isUseTitle, params.header);
		mCityWindow.setVisibilityListener(cityWindowListener);
		mCityWindow.setActionListener(cityWindowCallback);
		mCityWindow.setUrlListener(new CityWindowUrlListener(this));
		mWindowWebView = mCityWindow.getWebView();
		
		
		// Inline html takes priority over url; with neither the window stays blank.
		if(!StringUtil.isEmpty(params.html)){
			mWindowWebView.loadDataWithBaseURL(null, params.html, "text/html", "utf-8", null);
		}else{
			if (!StringUtil.isEmpty(params.url)) {
				mWindowWebView.loadUrl(params.url);
			}
		}
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		p.gravity = Gravity.BOTTOM;
		// Added hidden at full size with bottom gravity; it is registered under id 2 only when a
		// controller exists.
		mCityWindow.setVisibility(View.GONE);
		if (mControler != null && mControler.get() != null)
		{
			if (mControler.get() instanceof Activity)
			{
				Activity al = (Activity) mControler.get();
				al.addContentView(mCityWindow, p);
			} else if (mControler.get() instanceof BaseFragment)
			{
				ViewGroup vg = (ViewGroup) ((BaseFragment) mControler.get()).getView();
				vg.addView(mCityWindow, p);
			}
			BookCityWindowManager.getInstance().register(2, mCityWindow);
		}
	}

	/**
	 * Reads callback, data, before_close and location from the result JSON; any parse error is
	 * printed and nothing is closed.
	 */
	private void handleCityWindowResult(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String callback = json.optString("callback",null);
			String data = json.optString("data", "");
			String shClose = json.optString("before_close", "");
			String location = json.optString("location", "");
			// The before_close script runs in the window's web view before the window is
			// unregistered.
			if(!StringUtil.isEmpty(shClose)&&!StringUtil.isEmpty(data)){
				mWindowWebView.loadUrl("javascript:"+shClose+"("+data+")");
			}else{
				if(!StringUtil.isEmpty(shClose)){
					mWindowWebView.loadUrl("javascript:"+shClose+"()");
				}
			}
			BookCityWindowManager.getInstance().unregister(2, mCityWindow);
			// location wins over callback. Example: {"callback":"f","data":"[1]"} with no location
			// loads "javascript:f([1])" into the main web view.
			if(!StringUtil.isEmpty(location)){
				loadUrl(location);
			}else{
				if(!StringUtil.isEmpty(callback)&&!StringUtil.isEmpty(data)){
					loadUrl("javascript:"+callback+"("+data+")");
				}else{
					if(!StringUtil.isEmpty(callback)){
						loadUrl("javascript:"+callback+"()");
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Dismisses the photo list dialog when the configuration changes.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{ 
		 	if(dialogHelper!=null){
		 		dialogHelper.tryDimissAlertDialog();
		 	}
	}
}
