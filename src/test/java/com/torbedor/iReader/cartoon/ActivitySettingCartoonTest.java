package com.torbedor.iReader.cartoon;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.cartoon.ui.ActivitySettingCartoon;
import com.torbedor.iReader.read.Config.Config_General;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cartoon.DownloadSettings;

/** The comic settings page: the PDF rows it inherits and its three comic switches are saved. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingCartoonTest {

	@Test
	public void pdfAndComicSwitchesSaved() {
		Application app = RuntimeEnvironment.getApplication();
		Config_General config = AccountManager.getInstance().getConfig();
		config.volumeKeyTurnPage = true;
		config.disableZoom = false;
		ActivitySettingCartoon page = Robolectric.buildActivity(ActivitySettingCartoon.class,
				new Intent(app, ActivitySettingCartoon.class)).setup().get();

		ViewGroup pdfRows = (ViewGroup) ((ViewGroup) page.findViewById(R.id.activity_setting)).getChildAt(0);
		pdfRows.getChildAt(0).performClick();
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.reader_setting_rows);
		assertEquals(4, rows.getChildCount());
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		rows.getChildAt(3).performClick();

		Config_General saved = Config_General.load();
		assertFalse(saved.volumeKeyTurnPage);
		assertTrue(saved.disableZoom);
		assertFalse(DownloadSettings.isDoubleClickZoomEnabled());
		assertFalse(DownloadSettings.isNetworkPromptEnabled());
		assertFalse(DownloadSettings.isSensorEnabled());
	}
}
