package com.nortetec.smagazine.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.UserVerifyInfo;

import java.util.HashMap;

/**
 * Started after sign-in or a payment with the extras user_id and login_id (and optionally
 * comefrom, the caller's name). It asks the server for the user's rights (request 117), stores the
 * VIP state in Configs and broadcasts "com.nortetec.action.ACTION_USER_VERIFIED", so open screens
 * can refresh. The broadcast carries "verify_result" (true when the server answered) and
 * "comefrom". The service stops once every request it sent has been answered.
 */
public class UserVerifyService extends Service implements DataEngineContext.OnMessageListener {

	public static final String ACTION_USER_VERIFIED = "com.nortetec.action.ACTION_USER_VERIFIED";

	private DataEngineContext mDataEngineContext;
	/** Pending verify requests: request id to startId, and request id to comefrom. */
	private final HashMap<Integer, Integer> mRequests = new HashMap<Integer, Integer>();
	private final HashMap<Integer, String> mComeFrom = new HashMap<Integer, String>();

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDataEngineContext = DataEngineContext.getInstance(this);
		mDataEngineContext.registerReceiver(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String userId = null;
		String loginId = null;
		String comeFrom = null;
		if (intent != null) {
			userId = intent.getStringExtra("user_id");
			loginId = intent.getStringExtra("login_id");
			comeFrom = intent.getStringExtra("comefrom");
		}
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginId)) {
			// Nothing to verify without an account.
			if (mRequests.isEmpty()) {
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}
		int requestId = mDataEngineContext.requestUserVerify(userId, loginId);
		mRequests.put(requestId, startId);
		mComeFrom.put(requestId, comeFrom);
		return START_NOT_STICKY;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what != 117) {
			return;
		}
		int requestId = msg.getData().getInt("id");
		Integer startId = mRequests.remove(requestId);
		if (startId == null) {
			return;
		}
		String comeFrom = mComeFrom.remove(requestId);

		boolean verified = false;
		if (msg.arg1 == RPCClient.STATUS_OK && msg.obj instanceof UserVerifyInfo) {
			UserVerifyInfo info = (UserVerifyInfo) msg.obj;
			Configs.setVipInfo(this, info.getIsVip(), info.getVipEndDate(), info.getValidDays());
			verified = true;
		}

		Intent intent = new Intent(ACTION_USER_VERIFIED);
		intent.setPackage(getPackageName());
		intent.putExtra("verify_result", verified);
		if (comeFrom != null) {
			intent.putExtra("comefrom", comeFrom);
		}
		sendBroadcast(intent);

		if (mRequests.isEmpty()) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		for (Integer requestId : mRequests.keySet()) {
			mDataEngineContext.cancelRequest(requestId);
		}
		mRequests.clear();
		mComeFrom.clear();
		mDataEngineContext.unregisterReceiver(this);
		super.onDestroy();
	}
}
