package com.nortetec.smagazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.pushmessage.MessageService;
import com.nortetec.smagazine.utils.NetworkUtils;

import java.io.File;

/**
 * Splash screen, reached from PreSplashActivity with the launcher, widget or shortcut extras.
 * Until the terms are agreed it hands over to UseAnnounceActivity. Otherwise it stores the device
 * type, refreshes the dynamic configs once a day, starts the push message check for a signed-in
 * user, shows the splash picture for a moment and then opens MainActivity, with the screen the
 * extras ask for on top of it:
 * <ul>
 * <li>start_from_luncher (a magazine shortcut): StoreDetailsActivity with the same extras;</li>
 * <li>start_from_widget with ARTICLE_ID: ArticleActivity for that single article;</li>
 * <li>external_intent_view_article (the smagazine:// link): ArticleActivity for that id.</li>
 * </ul>
 */
public class SplashActivity extends BaseActivity {
	private static final long SPLASH_DELAY = 1500;

	private Handler mHandler = new Handler();
	private Runnable mGoNextRunnable = new Runnable() {
		@Override
		public void run() {
			goNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Configs.getAgreeUseAnnounce(this)) {
			// The terms come first. UseAnnounceActivity brings the same extras back here.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, UseAnnounceActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);
		ImageView splashIv = (ImageView) findViewById(R.id.id_splash_iv);
		String splashPath = Configs.getSplashPicPath(this);
		if (!TextUtils.isEmpty(splashPath) && new File(splashPath).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(splashPath);
			if (bitmap != null) {
				splashIv.setImageBitmap(bitmap);
			}
		}

		Configs.setDeviceType(this);

		DataEngineContext dataEngineContext = DataEngineContext.getInstance(this);
		if (NetworkUtils.hasValidNetwork(this, false) && Configs.needRequestDynamicConfig(this)) {
			// The engine stores the reply (code 122) itself.
			dataEngineContext.requestConfigs();
			Configs.saveLastRequestConfigTime(this);
		}

		if (Configs.getSignInState(this) && Configs.isEnableMsgPush(this)) {
			startService(new Intent(this, MessageService.class));
		}

		mHandler.postDelayed(mGoNextRunnable, SPLASH_DELAY);
	}

	private void goNext() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Intent targetIntent = null;
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null) {
			if (extras.getBoolean("start_from_luncher")) {
				targetIntent = new Intent(this, StoreDetailsActivity.class);
				targetIntent.putExtras(extras);
			} else if (extras.getBoolean("start_from_widget") && extras.getInt("ARTICLE_ID", -1) != -1) {
				// As for the link below: a list left from earlier reading would hide the single article.
				MixPlayerApplication.getInstance().setArticleList(null);
				targetIntent = new Intent(this, ArticleActivity.class);
				targetIntent.putExtra("ARTICLE_ID", extras.getInt("ARTICLE_ID"));
			} else if (extras.getInt("external_intent_view_article", -1) > -1) {
				// ArticleActivity shows a single article only when the shared list is empty.
				MixPlayerApplication.getInstance().setArticleList(null);
				targetIntent = new Intent(this, ArticleActivity.class);
				targetIntent.putExtra("ARTICLE_ID", extras.getInt("external_intent_view_article"));
				Log.d("MMMagazine", "viewArticleFromLink. ArticleID:" + extras.getInt("external_intent_view_article"));
			}
		}

		if (targetIntent != null) {
			startActivities(new Intent[] { mainIntent, targetIntent });
		} else {
			startActivity(mainIntent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving the splash screen does not open the app behind the user's back.
			mHandler.removeCallbacks(mGoNextRunnable);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mGoNextRunnable);
		super.onDestroy();
	}
}
