/*
 * Opens the PDF settings screen by adding a FragmentSettingPDF, tagged "pdf", to the
 * activity_setting container and committing it; book_type is not used.
 */
package com.torbedor.iReader.PDF.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.FragmentSettingPDF;

public class ActivitySettingPDF extends ActivityReaderSetting {
	@Override
	public void addSettingFragment(String book_type) {
		mFragmentTransaction = getFragmentManager().beginTransaction();
		mFragmentTransaction.add(R.id.activity_setting, new FragmentSettingPDF(), "pdf");
		mFragmentTransaction.commit();
	}
}
