package com.nortetec.smagazine;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.NetworkUtils;

/**
 * Sends the user's feedback to the server (request 500). The contact field is filled with the
 * extra "email_address" when the settings pass the signed-in account.
 */
public class FeedbackActivity extends BaseActivity implements DataEngineContext.OnMessageListener,
		View.OnClickListener {
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	private EditText mContentEt;
	private EditText mContactEt;
	private DataEngineContext mDataEngineContext;
	private int mRequestFeedbackId = 0;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);
		actionBar.setTitle(R.string.feedback_title);

		mContentEt = (EditText) findViewById(R.id.id_feedback_content_et);
		mContactEt = (EditText) findViewById(R.id.id_feedback_contact_et);
		Button submitBtn = (Button) findViewById(R.id.id_feedback_submit_btn);
		submitBtn.setOnClickListener(this);

		String email = getIntent().getStringExtra("email_address");
		if (!TextUtils.isEmpty(email)) {
			mContactEt.setText(email);
		}
		mDataEngineContext = DataEngineContext.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDataEngineContext.registerReceiver(this, this);
	}

	@Override
	protected void onPause() {
		if (mRequestFeedbackId != 0) {
			mDataEngineContext.cancelRequest(mRequestFeedbackId);
			mRequestFeedbackId = 0;
			dismissProgressDialog();
		}
		mDataEngineContext.unregisterReceiver(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.id_feedback_submit_btn) {
			return;
		}
		String content = mContentEt.getText().toString().trim();
		String contact = mContactEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, getString(R.string.feedback_content_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.hasValidNetwork(this, false)) {
			Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mRequestFeedbackId != 0) {
			return;
		}
		// The source names the app version and the device the feedback comes from.
		String source = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
				+ CommonUtils.getVersionName(this);
		mRequestFeedbackId = mDataEngineContext.requestFeedback(content, contact, source);
		Log.d("MMMagazine", "sendFeedback");
		mmmLog.getlog("sendFeedback");

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what != 500 || msg.getData().getInt("id") != mRequestFeedbackId) {
			return;
		}
		mRequestFeedbackId = 0;
		dismissProgressDialog();
		if (msg.arg1 == RPCClient.STATUS_OK) {
			Toast.makeText(this, getString(R.string.feedback_success), Toast.LENGTH_LONG).show();
			finish();
		} else if (msg.arg1 == RPCClient.STATUS_NETWORK_ERROR) {
			Toast.makeText(this, getString(R.string.network_error_common), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.feedback_fail), Toast.LENGTH_LONG).show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
