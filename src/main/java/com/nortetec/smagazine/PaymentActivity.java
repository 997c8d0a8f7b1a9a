package com.nortetec.smagazine;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page opened from a store ad of type 2. The page address comes in the extra "payment_url";
 * links inside it stay in this screen, and Back goes back through the page history first.
 */
public class PaymentActivity extends BaseActivity {
	private WebView mWebView;
	private View mLoadProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);
		actionBar.setTitle(R.string.app_name);

		mLoadProgress = findViewById(R.id.load_progress);
		mWebView = (WebView) findViewById(R.id.id_payment_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadProgress.setVisibility(View.GONE);
			}
		});

		String url = getIntent().getStringExtra("payment_url");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
