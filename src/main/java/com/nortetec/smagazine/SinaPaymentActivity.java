/*
 * Takes a payment for an order described in the launching intent and returns the outcome to the
 * caller as a result code with the original extras. onCreate copies the extras into fields and
 * sets failure as the default result. The first onResume either shows a price-changed panel, whose
 * buttons continue or cancel, or starts payment at once. runSinaPay calls the Sina SDK on a worker
 * thread, stores the returned string and posts to the handler, which maps that string to a result
 * code and finishes. If nothing has answered by onDestroy, a system error is posted instead.
 */
package com.nortetec.smagazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.common.Common;
import com.sina.alex.paysdk.samsung.SinaPay;
import com.sina.alex.paysdk.samsung.SinaPayHelper;
import com.tendcloud.tenddata.TCAgent;

import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class SinaPaymentActivity extends Activity implements View.OnClickListener{

	private final Logger s_log = Logger.getLogger(SinaPaymentActivity.class);

	/**
	 * When set, the user must confirm the new price before payment starts.
	 */
	private boolean isPriceChanged = false;

	/**
	 * Taken from the intent; chooses the appType label passed to the SDK.
	 */
	private int requestPayCode = 0;

	private static final String DO_SETUP = "do_setup";
	private static final String CANCEL_SETUP = "cancel_setup";
	private static final String CANCEL = "cancel";
	private static final String DONE = "done";
	private static final String SYSTEM_ERROR = "system_error";
	private static final String REQUEST_ERROR = "request_error";
	private static final String ARGUMENT_ERROR = "argument_error";

	/**
	 * PAYMENT_SUCCESS equals Activity.RESULT_OK and PAYMENT_CANCELED equals RESULT_CANCELED, so
	 * callers can compare against either.
	 */
	public static final int PAYMENT_SUCCESS = -1;
	public static final int PAYMENT_CANCELED = 0;
	public static final int PAYMENT_FAIL = 1;
	public static final int PAYMENT_SETUP = 3;

	private TextView mPriceChangedCurrentPriceTextView;

	private RelativeLayout mPriceChangedRelativeLayout;

	private Button mPriceChangedContinueButton;

	private Button mPriceChangedCancelButton;

	/**
	 * These order fields are static, so they are shared across instances; each onCreate with an
	 * intent overwrites them.
	 */
	private static String paymentId = "";

	private static String orderAmt = "";

	private static String mOrderId;

	private static String appType;

	private Context mContext;

	private Bundle mBundle;

	private static String orderDescription = "一本杂志";

	/**
	 * An empty string means no outcome yet; onDestroy relies on this to detect an unanswered
	 * payment.
	 */
	private static String mResult;

	/**
	 * Keeps payment from restarting each time the activity resumes, for example after returning
	 * from screens the SDK opens.
	 */
	private boolean isInvoked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_payment);

		mContext = this;

    	mPriceChangedRelativeLayout = (RelativeLayout) findViewById(R.id.warnning_price_changed);

    	mPriceChangedCurrentPriceTextView = (TextView) findViewById(R.id.current_price);

    	mPriceChangedContinueButton = (Button) findViewById(R.id.btn_ok);

    	mPriceChangedCancelButton = (Button) findViewById(R.id.btn_cancel);
    	mPriceChangedContinueButton.setOnClickListener(this);
		mPriceChangedCancelButton.setOnClickListener(this);

		Intent intent = getIntent();
		if(intent != null){
			paymentId = intent.getStringExtra("payment_url");
			requestPayCode = intent.getIntExtra("requestPayCode", 0);
			mBundle = intent.getExtras();
			mOrderId = mBundle.getString("order_id");
			// Price is an integer; onResume divides it by 100, so 1250 is shown as 12.5 through
			// the format resource.
			orderAmt = String.valueOf(mBundle.getInt("price"));
	    	isPriceChanged = mBundle.getBoolean("key_price_changed");
		}

		switch (requestPayCode) {
		case 2001:
			appType = "加入会员";
			break;
		case 2002:
			appType = "会员续费";
			break;
		case 2003:
			appType = "单本购买";
			break;
		default:
			appType = "";
			break;
		}
		// Cleared because the field is static and may still hold the previous instance's outcome.
		mResult = "";
		Intent failIntent = new Intent();
		failIntent.putExtras(mBundle);
		// Preset failure, so if the activity closes without processResult the caller still gets
		// PAYMENT_FAIL with its extras.
		setResult(PAYMENT_FAIL, failIntent);
	}

	private void runSinaPay(){
		final SinaPayHelper sph = new SinaPayHelper(mContext);
		// With a null or empty payment id no payment starts, and the preset failure result stays
		// in place.
		if(paymentId != null && !paymentId.isEmpty()){

			// pay returns its outcome as a string, so it runs off the main thread and hands the
			// result back through the handler.
			new Thread(){

				@Override
				public void run() {
					SinaPay sinaPay = new SinaPay(mContext, sph);
					String result = sinaPay.pay(Common.SINA_URL_PAYMENT, Common.SINA_PAY_KEY, Common.appName,
							appType, paymentId, orderAmt, Common.BUSINESSID, orderDescription);
					mResult = result;
					handler.sendEmptyMessage(0);
				}

			}.start();
		}
	}

	/**
	 * Each branch copies the original extras into the result intent and finishes; unrecognised
	 * strings are treated as failure, and a cancelled setup also clears mResult.
	 */
	private void processResult(String result){
		if(DO_SETUP.equals(result)){
			Log.d("新浪支付", "Do_setup---->" + result);
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_SETUP, i);
			finish();
		}else if(CANCEL_SETUP.equals(result)){
			Log.d("新浪支付", "Cancel_setup---->" + result);
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_CANCELED, i);
			mResult = "";
			finish();
		}else if(CANCEL.equals(result)){
			Log.d("新浪支付", "Cancel---->" + result);
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_CANCELED, i);
			finish();
		}else if(DONE.equals(result)){
			Log.d("新浪支付", "Done---->" + result);
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_SUCCESS, i);
			finish();
		}else if(SYSTEM_ERROR.equals(result) || REQUEST_ERROR.equals(result) || ARGUMENT_ERROR.equals(result)){
			Log.d("新浪支付", "Error---->" + result);
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_FAIL, i);
			finish();
		}else{
			Intent i = new Intent();
			i.putExtras(mBundle);
			setResult(PAYMENT_FAIL, i);
			finish();
		}
	}

	/**
	 * Created with the activity on the main thread, so processResult runs there even when the
	 * message comes from the payment thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				processResult(mResult);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			mPriceChangedRelativeLayout.setVisibility(View.INVISIBLE);
			// A zero price skips the SDK and reports success directly.
			if(mBundle.getInt("price") == 0){
				mResult = DONE;
				handler.sendEmptyMessage(0);
			}else{
				runSinaPay();
			}
			break;
		case R.id.btn_cancel:
			mResult = CANCEL;
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(!isInvoked){
			isInvoked = true;
			if (isPriceChanged) {
				mPriceChangedRelativeLayout.setVisibility(View.VISIBLE);
				mPriceChangedCurrentPriceTextView.setText(String.format(getString(R.string.warnning_price_changed_current_price), mBundle.getInt("price") / 100.0f));
			} else {
				mPriceChangedRelativeLayout.setVisibility(View.GONE);
				runSinaPay();
			}
		}

		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// If no outcome arrived, SYSTEM_ERROR is posted so that processResult sets the failure
		// result.
		if("".equals(mResult)){
			Log.d("新浪支付", "SinaPayment__onDestroy: SinaPay not return result!!!");
			mResult = SYSTEM_ERROR;
			handler.sendEmptyMessage(0);
		}
		super.onDestroy();
	}

}
