/*
 * Adds three switch rows for double-tap zoom, the sensor and the mobile network prompt below the
 * settings inherited from the PDF settings screen. Their states are set from DownloadSettings each
 * time the screen resumes.
 */
package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.os.Message;

import cartoon.DownloadSettings;

import cq.CheckListener;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.View.box.Line_CheckBox;

public class ActivitySettingCartoon extends ActivitySettingPDF
{
    Line_CheckBox doubleTapZoomBox, mobileNetBox;
    Line_CheckBox sensorBox;
    private CheckListener checkListener;
    
    /**
     * One listener, created with the activity, handles all three switches.
     */
    public ActivitySettingCartoon()
    {
        checkListener = new SettingCheckListener(this);
    }

    @Override
    protected void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }

    /**
     * Rows are appended after the inherited ones in the order added. The last row, the mobile
     * network prompt, gets the plain list background, while the inherited pdfOptionBox and the
     * other rows get the plus selector.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        doubleTapZoomBox = new Line_CheckBox(getApplicationContext());
        sensorBox = new Line_CheckBox(getApplicationContext());
        mobileNetBox = new Line_CheckBox(getApplicationContext());
        doubleTapZoomBox.setIconRes(R.drawable.cartoon_double_click_zoomable);
        doubleTapZoomBox.setCheckListener(checkListener);
        doubleTapZoomBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        doubleTapZoomBox.setTitleRes(R.string.cartoon_read_double_click_zoom);
        sensorBox.setIconRes(R.drawable.cartoon_sensor_icon);
        sensorBox.setCheckListener(checkListener);
        sensorBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        sensorBox.setTitleRes(R.string.cartoon_read_sensor);
        mobileNetBox.setIconRes(R.drawable.cartoon_mobile_net_tips);
        mobileNetBox.setCheckListener(checkListener);
        mobileNetBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        mobileNetBox.setTitleRes(R.string.cartoon_read_network_prompt);
        pdfOptionBox.setBackgroundResource(R.drawable.bg_list_plus_selector);
        doubleTapZoomBox.setBackgroundResource(R.drawable.bg_list_plus_selector);
        sensorBox.setBackgroundResource(R.drawable.bg_list_plus_selector);
        mobileNetBox.setBackgroundResource(R.drawable.bg_list_selector);
        addCheckBox(doubleTapZoomBox);
        addCheckBox(sensorBox);
        addCheckBox(mobileNetBox);
    }

    /**
     * Reading the values on every resume shows changes made while the screen was hidden.
     */
    protected void onResume()
    {
        super.onResume();
        refreshCheckBoxes();
    }
    
    @Override
    public void refreshSettings()
    {
        super.refreshSettings();
    }

    /**
     * Each switch mirrors one DownloadSettings flag; this method only reads the stored flags and
     * writes none.
     */
    private void refreshCheckBoxes()
    {
        doubleTapZoomBox.setChecked(DownloadSettings.isDoubleClickZoomEnabled());
        sensorBox.setChecked(DownloadSettings.isSensorEnabled());
        mobileNetBox.setChecked(DownloadSettings.isNetworkPromptEnabled());
    }

}
