package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import config.AppContextHolder;
import config.SettingsHelper;
import dialog.ItemMenuDialog;
import listener.ClickListener;
import prefs.SettingsStore;

import java.util.ArrayList;

/**
 * Settings screen for the sleep and screen-off sliders, the status-bar and immersive switches, and
 * the protect-eyes mode.
 */
public class ActivitySettingCHM extends ActivityBase {
    Line_SlideText sleepSlider, lightSlider, protectEyesSlider;

    Line_CheckBox showStateBox, immersiveBox;

    private ThemeRelativeLayout topLayout;

    private ImageView_EX_TH backButton;

    private TitleTextView titleView;


    SettingsHelper settingsHelper;


    private ClickListener itemListener = new SlideItemClickListener(this);


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_chm);
        settingsHelper = new SettingsHelper();

        topLayout = (ThemeRelativeLayout) findViewById(R.id.setting_default_top_id);
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(R.string.setting);
        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);//return
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);

        GroupLinearLayout otherGroup = (GroupLinearLayout) findViewById(R.id.group_title_id_other);
        otherGroup.setGroupTitle(R.string.setting_title_group_other);
        // Other

        initSwitches();
        // This must run in onCreate, because onResume's refreshValues uses protectEyesSlider,
        // which is assigned here.
        initProtectEyes();


        // The immersive guide runs only when immersive mode is off, the device supports it, and
        // the stored guideImmersive count is exactly 4. It is posted 300 ms later.
        if (!AppContextHolder.getInstance().getConfig().immersiveMode && DeviceInfo.isImmersiveSupported(getApplicationContext()) && SettingsStore.getInstance().getInt("guideImmersive", 0) == 4) {
            handler.postDelayed(new ImmersiveGuideRunnable(this), 300);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
        // Values are re-read from the config on every resume, so changes made in popups or other
        // screens show up when returning.
        refreshValues();
    }

    private void applyTheme() {
        topLayout.setTheme();
        titleView.setTheme();

    }


    private void initSwitches() {

        sleepSlider = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlider = (Line_SlideText) findViewById(R.id.setting_light_id);

        showStateBox = (Line_CheckBox) findViewById(R.id.setting_read_show_state_id);
        showStateBox.setTitleRes(R.string.setting_showState);
        showStateBox.setIconRes(R.drawable.taskbar);
        showStateBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        immersiveBox = (Line_CheckBox) findViewById(R.id.setting_read_show_immersive_id);
        // Unsupported devices get the immersive row as GONE. It is still configured below, so
        // refreshValues can set its state either way.
        if (DeviceInfo.isImmersiveSupported(getApplicationContext())) {
            immersiveBox.setVisibility(View.VISIBLE);
        } else {
            immersiveBox.setVisibility(View.GONE);
        }
        immersiveBox.setCheckListener(new ImmersiveCheckListener(this));

        immersiveBox.setIconRes(R.drawable.setting_immersive_icon);

        immersiveBox.setTitleRes(R.string.setting_show_immersive);

        immersiveBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);

        // Light

        sleepSlider = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlider = (Line_SlideText) findViewById(R.id.setting_light_id);

        sleepSlider.setLeftIcon(R.drawable.remind);
        lightSlider.setLeftIcon(R.drawable.display_switch);

        sleepSlider.setRightIcon(R.drawable.arrow_down);
        lightSlider.setRightIcon(R.drawable.arrow_down);
        // Both sliders share one click listener.
        sleepSlider.setItemClickListener(itemListener);
        lightSlider.setItemClickListener(itemListener);

        backButton.setOnClickListener(new BackClickListener(this));
        showStateBox.setCheckListener(new ShowStateCheckListener(this));
    }

    //刷新相应的设置项目
    final void refreshValues() {
        // Same text as initProtectEyes, so both places must change together.
        boolean protectEyeModel = AppContextHolder.getInstance().getConfig().protectEyesMode;
        protectEyesSlider.setTitleAndValue(APP
                        .getResString(R.string.setting_protect_eyes_model_text),
                protectEyeModel ? APP
                        .getResString(R.string.setting_protect_eyes_model_on)
                        : APP.getResString(R.string.setting_protect_eyes_model_off));
        // The switch states mirror the config flags and are not stored here.
        showStateBox.setChecked(AppContextHolder.getInstance().getConfig().showStatusBar);
        // immersive
        immersiveBox.setChecked(AppContextHolder.getInstance().getConfig().immersiveMode);

        lightSlider.setTitleAndValue(APP.getResString(R.string.setting_title_group_screenClose),
                MenuUtil.getScreenOffText());

        sleepSlider.setTitleAndValue(APP.getResString(R.string.setting_title_group_sleep),
                MenuUtil.getSleepText());


    }

    /**
     * The dialog itself is handed to the item listener along with this activity.
     */
    private void showPopup(View v, ArrayList items, int position) {
        ItemMenuDialog dialog = new ItemMenuDialog(this);
        dialog.show(items, 19, new PopupItemListener(this, dialog));
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so these enter and exit animations replace the default close
        // transition.
        ActivityAnimUtil.applyTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Sets up the protect-eyes group. Its slider shares itemListener with the other sliders.
     */
    private void initProtectEyes() {
        GroupLinearLayout protectEyesGroup = (GroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        protectEyesGroup
                .setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSlider = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean protectEyeModel = AppContextHolder.getInstance().getConfig().protectEyesMode;
        protectEyesSlider.setTitleAndValue(APP
                        .getResString(R.string.setting_protect_eyes_model_text),
                protectEyeModel ? APP
                        .getResString(R.string.setting_protect_eyes_model_on)
                        : APP.getResString(R.string.setting_protect_eyes_model_off));
        protectEyesSlider
                .setLeftIcon(R.drawable.eyes_protect_icon);
        protectEyesSlider
                .setRightIcon(R.drawable.arrow_next);
        protectEyesSlider.setItemClickListener(itemListener);
    }

}
