package com.torbedor.iReader.setting.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

import cq.CheckListener;

/**
 * The PDF reader's settings: volume keys turn pages, and the status bar shows while reading.
 * Saved to the general config, which ActivityPDF reads.
 */
public class FragmentSettingPDF extends Fragment implements CheckListener {
    private Line_CheckBox volumeKeyBox, statusBarBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        volumeKeyBox = addRow(layout, R.string.setting_pdf_volume_key);
        statusBarBox = addRow(layout, R.string.setting_showState);
        return layout;
    }

    private Line_CheckBox addRow(LinearLayout layout, int titleRes) {
        Line_CheckBox box = new Line_CheckBox(getActivity());
        box.setTitleRes(titleRes);
        box.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        layout.addView(box);
        return box;
    }

    @Override
    public void onResume() {
        super.onResume();
        Config_General config = AccountManager.getInstance().getConfig();
        volumeKeyBox.setCheckListener(null);
        statusBarBox.setCheckListener(null);
        volumeKeyBox.setChecked(config.volumeKeyTurnPage);
        statusBarBox.setChecked(config.showStatusBar);
        volumeKeyBox.setCheckListener(this);
        statusBarBox.setCheckListener(this);
    }

    @Override
    public void onCheck(View view, boolean checked) {
        Config_General config = AccountManager.getInstance().getConfig();
        if (view == volumeKeyBox)
            config.volumeKeyTurnPage = checked;
        else
            config.showStatusBar = checked;
        config.save();
    }
}
