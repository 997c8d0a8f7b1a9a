package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import cq.CheckListener;

/**
 * The reading settings of one kind of book (extra "bookType"): a title bar, the kind's settings
 * fragment in R.id.activity_setting (addSettingFragment), then rows of switches, the first being
 * pdfOptionBox (no zoom panel on PDF pages). Values live in the general config.
 */
public class ActivityReaderSetting extends ActivityBase implements CheckListener {
    protected FragmentTransaction mFragmentTransaction;
    protected Line_CheckBox pdfOptionBox;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_setting);
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.reader_setting_title);
        titleBar.setTitleText(R.string.setting);
        titleBar.setIcon(R.drawable.arrow_next);
        titleBar.setIconOnClickListener(new BackClickListener(this));
        rows = (LinearLayout) findViewById(R.id.reader_setting_rows);
        pdfOptionBox = new Line_CheckBox(this);
        pdfOptionBox.setTitleRes(R.string.setting_disablezoom);
        pdfOptionBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        pdfOptionBox.setCheckListener(this);
        addCheckBox(pdfOptionBox);
        if (savedInstanceState == null)
            addSettingFragment(getIntent().getStringExtra("bookType"));
    }

    /** Puts the book kind's own settings above the rows; subclasses name the fragment. */
    public void addSettingFragment(String book_type) {
    }

    protected void addCheckBox(Line_CheckBox box) {
        rows.addView(box);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettings();
    }

    /** Shows the stored values in the rows. */
    public void refreshSettings() {
        pdfOptionBox.setChecked(AccountManager.getInstance().getConfig().disableZoom);
    }

    @Override
    public void onCheck(View view, boolean checked) {
        Config_General config = AccountManager.getInstance().getConfig();
        config.disableZoom = checked;
        config.save();
    }
}
