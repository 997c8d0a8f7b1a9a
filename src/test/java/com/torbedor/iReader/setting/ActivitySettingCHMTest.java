package com.torbedor.iReader.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reduced settings page: immersive and status-bar switches, screen-close and sleep times, eye protection. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingCHMTest {

	@Test
	public void switchesAndRowsSavedAndApplied() {
		Application app = RuntimeEnvironment.getApplication();
		ActivitySettingDefaultTest.freshConfig();
		ActivitySettingCHM page = Robolectric.buildActivity(ActivitySettingCHM.class,
				new Intent(app, ActivitySettingCHM.class)).setup().get();

		page.findViewById(R.id.setting_read_show_state_id).performClick();
		page.findViewById(R.id.setting_read_show_immersive_id).performClick();
		Config_General saved = Config_General.load();
		assertFalse(saved.showStatusBar);
		assertTrue(saved.immersiveMode);

		page.findViewById(R.id.setting_light_id).performClick();
		ActivitySettingDefaultTest.pick(1);
		assertEquals(5, MenuLayout.getScreenCloseMinutes());
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		page.findViewById(R.id.setting_protect_eyes_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Config_General.load().protectEyes);
		assertTrue(ActivitySettingDefaultTest.startedServices().contains(ScreenFilterService.class.getName()));
	}
}
