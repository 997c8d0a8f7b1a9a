package com.torbedor.iReader.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The reader settings page as the host starts it: a tab by "SetType", switches and rows saved and applied, the app lock. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingDefaultTest {

	/** The one config object outlives each test's app: the fields used here go back to their defaults. */
	static void freshConfig() {
		Config_General config = AccountManager.getInstance().getConfig(), defaults = new Config_General();
		config.showTopInfoBar = defaults.showTopInfoBar;
		config.protectEyes = defaults.protectEyes;
		config.appLock = defaults.appLock;
		config.showStatusBar = defaults.showStatusBar;
		config.immersiveMode = defaults.immersiveMode;
	}

	static ActivityController<ActivitySettingDefault> start(int tab) {
		freshConfig();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ActivitySettingDefault.class).putExtra("SetType", tab);
		return Robolectric.buildActivity(ActivitySettingDefault.class, intent).setup();
	}

	/** Picks the item at index in the menu dialog that is showing. */
	static void pick(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) list.getChildAt(0)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The services started so far (the app starts its own log service too). */
	static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	@Test
	public void tabFromTheIntentAndEachRowSavedAndApplied() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<ActivitySettingDefault> controller = start(2);
		ActivitySettingDefault page = controller.get();
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		assertEquals(2, state.getInt("tab"));

		Line_CheckBox topInfo = page.findViewById(R.id.setting_read_show_topinfobar_id);
		assertTrue(topInfo.isChecked());
		topInfo.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Config_General.load().showTopInfoBar);

		page.findViewById(R.id.setting_protect_eyes_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AccountManager.getInstance().getConfig().protectEyes);
		assertTrue(startedServices().contains(ScreenFilterService.class.getName()));

		Line_SlideText screenClose = page.findViewById(R.id.setting_light_id);
		screenClose.performClick();
		pick(4);
		assertEquals(app.getResources().getStringArray(R.array.setting_screen_close_texts)[4], MenuLayout.getScreenCloseText());
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		page.findViewById(R.id.setting_sleep_id).performClick();
		pick(2);
		assertEquals(30, MenuLayout.getSleepMinutes());
	}

	@Test
	public void appLockAsksForSignInFirst() {
		Application app = RuntimeEnvironment.getApplication();
		ActivitySettingDefault page = start(ActivitySettingDefault.DEFAULT_TAB).get();
		Line_CheckBox appLock = page.findViewById(R.id.setting_soft_open_app_lock);

		appLock.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_lock_bind_phone_msg),
				((TextView) alert.findViewById(R.id.delete_source_show)).getText().toString());
		assertFalse(appLock.isChecked());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		appLock.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.torbedor.iReader.account.Login.ui.LoginActivity",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AccountManager.getInstance().getConfig().appLock);

		AccountManager.getInstance().setUserName("13800000000");
		appLock.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Config_General.load().appLock);
		assertEquals("com.torbedor.iReader.applock.ActivitySetPassword",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
