package com.nortetec.smagazine;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.pushmessage.MessageService;
import com.nortetec.smagazine.utils.NetworkUtils;

/**
 * Terms of use, shown until the user agrees once, and the landing screen of notifications.
 * Agreeing stores the flag and fetches the dynamic configs; declining closes the app. After that
 * a notification opens MainActivity with its target on top (a new magazine opens
 * StoreDetailsActivity, a VIP renew warning opens SettingActivity, where the club is renewed);
 * any other start goes on to SplashActivity with the same extras.
 */
public class UseAnnounceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Configs.getAgreeUseAnnounce(this)) {
			goNext();
			return;
		}

		setContentView(R.layout.activity_use_announce);
		Button agreeBtn = (Button) findViewById(R.id.id_use_announce_agree_btn);
		Button disagreeBtn = (Button) findViewById(R.id.id_use_announce_disagree_btn);
		agreeBtn.setOnClickListener(this);
		disagreeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_use_announce_agree_btn:
			Configs.setAgreeUseAnnounce(this, true);
			if (NetworkUtils.hasValidNetwork(this, false)) {
				// The engine stores the configs from the reply itself.
				DataEngineContext.getInstance(this).requestConfigsInUseAnnounce();
				Configs.saveLastRequestConfigTime(this);
			}
			goNext();
			break;
		case R.id.id_use_announce_disagree_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void goNext() {
		Intent intent = getIntent();
		String renewWarning = intent.getStringExtra("vip_renew_warnning");
		String notify = intent.getStringExtra(MessageService.KEY_NOTIFICATION);
		if (renewWarning != null || notify != null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(intent.getIntExtra(MessageService.KEY_NOTIFICATION_ID, 0));

			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Intent targetIntent = null;
			if (renewWarning != null) {
				targetIntent = new Intent(this, SettingActivity.class);
			} else {
				int magazineId = getIntExtra(intent, MessageService.KEY_MESSAGE_MAGAZINE_ID);
				if (magazineId > 0) {
					targetIntent = new Intent(this, StoreDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("magazine_id", magazineId);
					bundle.putInt("item_id", getIntExtra(intent, MessageService.KEY_MESSAGE_REFID));
					targetIntent.putExtras(bundle);
				}
			}
			if (targetIntent != null) {
				startActivities(new Intent[] { mainIntent, targetIntent });
			} else {
				startActivity(mainIntent);
			}
		} else {
			Intent splashIntent = new Intent(intent);
			splashIntent.setClass(this, SplashActivity.class);
			startActivity(splashIntent);
		}
		finish();
	}

	/**
	 * Reads a numeric extra whether the sender put it as a number or as text; 0 when missing.
	 */
	private static int getIntExtra(Intent intent, String key) {
		Bundle extras = intent.getExtras();
		Object value = extras == null ? null : extras.get(key);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
