package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.ImageUtil;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import ch.PreferenceHelper;
import cq.CheckListener;
import df.CloseListener;
import dv.ConfigManager;
import dv.SettingDialog;
import ed.BackupTask;
import em.AlertDialogBuilder;
import em.ListPicker;
import em.OnEventListener;
import listener.ClickListener;

import java.util.ArrayList;

public class ActivitySettingDefault extends ActivityBase implements
        View.OnClickListener, OnEventListener {


    /**
     * This comes from the "SetType" extra or from saved state. It is written back out in
     * onSaveInstanceState.
     */
    private int currentTab;

    private GroupLinearLayout appLockGroup, styleGroup, showGroup, operateGroup, otherGroup;
    private ThemeRelativeLayout topLayout;
    private TitleTextView titleView;
    private ImageView_EX_TH backButton;

    public static boolean sDebugFlag;
    public static final int DEFAULT_TAB = 1;

    /**
     * A single instance of each listener serves every row, so the handlers must tell rows apart by
     * the view they receive.
     */
    private ClickListener slideListener = new SlideHandler(this);
    private CheckListener checkListener = new ClassLayoutListener(this);

    /**
     * 阅读进度样式
     */
    Line_SlideText progressStyleSlideText;
    Line_CheckBox readStateCheckBox;
    /**
     * 沉浸式阅读
     */
    Line_CheckBox immersiveCheckBox;
    /**
     * 阅读中的顶部信息栏
     */
    Line_CheckBox topInfoCheckBox;
    /**
     * 阅读时的底部信息栏
     */
    Line_CheckBox bottomInfoCheckBox;
    /**
     * 阅读时的电池
     */
    Line_CheckBox batteryCheckBox;

    // ============= sound group ================
    /**
     * 开书效果、云同步
     */
    Line_CheckBox openBookEffectCheckBox,cloudSyncCheckBox;
    /**
     * 音量键翻页
     */
    Line_CheckBox readSoundKeyCheckBox;
    /**
     * 横屏双页
     */
    Line_CheckBox coverCheckBox;
    /**
     * 全屏点击翻页
     */
    Line_CheckBox fullscreenNextPageCheckBox;
    /**
     * 书边效果
     */
    Line_CheckBox sideCheckBox;
    // ============= eye protect group =============
    /**
     * 护眼模式总开关
     */
    Line_SlideText protectEyesSlideText;
    /**
     * 睡眠设置
     */
    Line_SlideText sleepSlideText;
    /**
     * 熄屏设置
     */
    Line_SlideText lightSlideText;
    // ============= 设置中心的其他配置 =============
    /**
     * App锁
     */
    Line_CheckBox appLockCheckBox;
    /**
     * 重置App锁密码
     */
    Line_SlideText resetPasswordSlideText;
    /**
     * 推送开关
     */
    Line_CheckBox pushSwitchCheckBox;
    SettingDialog settingDialog;
    // =============================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_default_tab);
        final Intent intent = getIntent();
        if (intent != null) {
            currentTab = intent.getIntExtra("SetType", 0);
        }
        // A saved "tab" overrides the "SetType" extra. When neither is present, currentTab stays
        // 0.
        if (savedInstanceState != null) {
            // saved tab takes priority
            currentTab = savedInstanceState.getInt("tab", 0);
        }
        topLayout = (ThemeRelativeLayout) findViewById(R.id.setting_default_top_id);
        // 返回
        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        backButton.setOnClickListener(this);
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
        settingDialog=new SettingDialog();
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        styleGroup = (GroupLinearLayout) findViewById(R.id.setting_default_style);
        showGroup = (GroupLinearLayout) findViewById(R.id.setting_default_show);
        appLockGroup = (GroupLinearLayout) findViewById(R.id.group_title_id_app_lock);
        operateGroup = (GroupLinearLayout) findViewById(R.id.setting_operate);
        otherGroup = (GroupLinearLayout) findViewById(R.id.setting_default_other);
        appLockGroup.setGroupTitle(R.string.setting_title_app_lock);
        styleGroup.setGroupTitle(R.string.setting_book_page_style);
        showGroup.setGroupTitle(R.string.setting_title_group_show);
        operateGroup.setGroupTitle(R.string.setting_operate_title);
        otherGroup.setGroupTitle(R.string.setting_other);
        titleView.setText(R.string.setting);
        // This assigns every row field. bindListeners, unbindListeners and refreshSettingValues
        // all dereference them with no null checks, so it must run before the first onResume.
        initSettingViews();
        // The immersive guide is posted only when immersive reading is off, the device supports
        // it, and the "guideImmersive" preference is exactly 4. The 300 ms delay lets the first
        // layout finish before it runs.
        if (!ConfigManager.getInstance().getReadConfig().immersive&&DeviceHelper.isImmersiveSupported(getApplicationContext())
                && PreferenceHelper.getInstance().getInt(
                "guideImmersive", 0) == 4) {
            mHandler.postDelayed(new ImmersiveGuideTask(this), 300L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners come off before the values are written back, and refreshSettingValues puts
        // them back on at its end, so setChecked here only shows the stored state and never counts
        // as a user toggle.
        unbindListeners();
        refreshSettingValues();
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so that this exit uses the push-right
        // animation.
        super.finish();
        /** 界面切出动画 */
        ImageUtil.overrideTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }


    private void initReadDisplayOptions() {
        progressStyleSlideText = (Line_SlideText) findViewById(R.id.setting_progress_show_style);
        readStateCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_show_state_id);
        immersiveCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_show_immersive_id);
        topInfoCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_show_topinfobar_id);
        bottomInfoCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_show_bottominfobar_id);
        batteryCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_show_battarytype_id);
        // On devices without immersive support the row is hidden, but it is still bound and
        // refreshed like the others.
        if (DeviceHelper.isImmersiveSupported(getApplicationContext())) {
            immersiveCheckBox.setVisibility(View.VISIBLE);
        } else {
            immersiveCheckBox.setVisibility(View.GONE);
        }
        progressStyleSlideText.setLeftIcon(R.drawable.position_mode);
        progressStyleSlideText.setRightIcon(R.drawable.arrow_down);
        progressStyleSlideText.setItemClickListener(slideListener);
        // 显示阅读状态
        readStateCheckBox.setTitleRes(R.string.setting_showState);
        // 沉浸式阅读
        immersiveCheckBox.setTitleRes(R.string.setting_show_immersive);
        // 显示阅读顶部信息
        topInfoCheckBox.setTitleRes(R.string.setting_showtopbar);
        // 显示阅读底部信息
        bottomInfoCheckBox.setTitleRes(R.string.setting_showbottombar);
        // 显示电池百分比
        batteryCheckBox.setTitleRes(R.string.setting_showpercentBattery);
        // res
        readStateCheckBox.setIconRes(R.drawable.taskbar);
        immersiveCheckBox.setIconRes(R.drawable.setting_immersive_icon);
        bottomInfoCheckBox.setIconRes(R.drawable.bottom_info);
        topInfoCheckBox.setIconRes(R.drawable.top_info);
        batteryCheckBox.setIconRes(R.drawable.bettery);
        // check box
        bottomInfoCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        readStateCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        immersiveCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        topInfoCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        batteryCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
    }

    private void initReadSoundOptions() {
        readSoundKeyCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_sound_key_id);
        fullscreenNextPageCheckBox = (Line_CheckBox) findViewById(R.id.setting_fullscreen_nextpage_id);
        // 音量键翻页
        readSoundKeyCheckBox.setIconRes(R.drawable.trunpage_in_volume_keys);
        // 全屏点击翻页
        fullscreenNextPageCheckBox.setIconRes(R.drawable.fundisplay_click);
        readSoundKeyCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        fullscreenNextPageCheckBox
                .setSwitchRes(R.drawable.switch_checkbox_selector_0);
        readSoundKeyCheckBox.setTitleRes(R.string.setting_sound_effect);
        fullscreenNextPageCheckBox.setTitleRes(R.string.setting_fullscreen_nextpage);
    }

    private void initCoverOptions() {
        coverCheckBox = (Line_CheckBox) findViewById(R.id.setting_groupItem_read_h_book_cover);
        sideCheckBox = (Line_CheckBox) findViewById(R.id.setting_groupItem_read_sb);
        // 横屏双页
        coverCheckBox.setIconRes(R.drawable.view_twopage);
        // 书边效果
        sideCheckBox.setIconRes(R.drawable.book_side);
        // check box
        coverCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        sideCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        // 横屏双页
        coverCheckBox.setTitleRes(R.string.setting_cover_flower);
        sideCheckBox.setTitleRes(R.string.setting_book_bian);
    }

    private void initProtectEyesOption() {
        protectEyesSlideText = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        protectEyesSlideText.setLeftIcon(R.drawable.eyes_protect_icon);
        protectEyesSlideText.setRightIcon(R.drawable.arrow_next);
        protectEyesSlideText.setItemClickListener(slideListener);
    }

    private void initEyeProtectGroup() {
        final GroupLinearLayout group = (GroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        sleepSlideText = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlideText = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSlideText.setLeftIcon(R.drawable.remind);
        lightSlideText.setLeftIcon(R.drawable.display_switch);
        sleepSlideText.setRightIcon(R.drawable.arrow_down);
        lightSlideText.setRightIcon(R.drawable.arrow_down);
        sleepSlideText.setItemClickListener(slideListener);
        lightSlideText.setItemClickListener(slideListener);
    }

    private void initOpenBookEffect() {
        openBookEffectCheckBox = (Line_CheckBox) findViewById(R.id.setting_soft_open_book_effect);
        openBookEffectCheckBox.setIconRes(R.drawable.openbook_effect);
        openBookEffectCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
    }

    private void initPushSwitch() {
        pushSwitchCheckBox = (Line_CheckBox) findViewById(R.id.setting_push_switch);
        pushSwitchCheckBox.setIconRes(R.drawable.disturb_icon);
        pushSwitchCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        pushSwitchCheckBox.setTitleRes(R.string.setting_push_switch);
    }

    private void applySettingsChange() {
        // Both configs are reloaded before persistSettings, so the save and the refreshed rows use
        // the reloaded values.
        ConfigManager.getInstance().getSoftConfig().reload();
        ConfigManager.getInstance().getReadConfig().reload();
        persistSettings();
        // 刷新设置项
        refreshSettingValues();
        // The screen filter always follows protectEyes after a change: it starts when the flag is
        // set and stops otherwise.
        if (ConfigManager.getInstance().getReadConfig().protectEyes) {
            ScreenFilterService.startFilter(this);
        } else {
            ScreenFilterService.stopFilter(this);
        }
    }


    private void bindListeners() {
        readStateCheckBox.setCheckListener(checkListener);
        immersiveCheckBox.setCheckListener(checkListener);
        topInfoCheckBox.setCheckListener(checkListener);
        bottomInfoCheckBox.setCheckListener(checkListener);
        batteryCheckBox.setCheckListener(checkListener);
        readSoundKeyCheckBox.setCheckListener(checkListener);
        fullscreenNextPageCheckBox.setCheckListener(checkListener);
        coverCheckBox.setCheckListener(checkListener);
        sideCheckBox.setCheckListener(checkListener);
        openBookEffectCheckBox.setCheckListener(checkListener);
        pushSwitchCheckBox.setCheckListener(checkListener);
        cloudSyncCheckBox.setCheckListener(checkListener);
        appLockCheckBox.setCheckListener(checkListener);
    }


    private void unbindListeners() {
        readStateCheckBox.setCheckListener((CheckListener) null);
        immersiveCheckBox.setCheckListener((CheckListener) null);
        topInfoCheckBox.setCheckListener((CheckListener) null);
        bottomInfoCheckBox.setCheckListener((CheckListener) null);
        batteryCheckBox.setCheckListener((CheckListener) null);
        readSoundKeyCheckBox.setCheckListener((CheckListener) null);
        fullscreenNextPageCheckBox.setCheckListener((CheckListener) null);
        coverCheckBox.setCheckListener((CheckListener) null);
        sideCheckBox.setCheckListener((CheckListener) null);
        openBookEffectCheckBox.setCheckListener((CheckListener) null);
        pushSwitchCheckBox.setCheckListener((CheckListener) null);
        cloudSyncCheckBox.setCheckListener((CheckListener) null);
        appLockCheckBox.setCheckListener((CheckListener) null);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is handled here. Clicks from any other view are ignored.
        if (R.id.public_top_btn_l == id) {
            finish();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // 刷新配置项
            case 2004:
                persistSettings();
                refreshSettingValues();
                CloseListener.getInstance().refresh();
                CloseListener.getInstance().apply();
                if (ConfigManager.getInstance().getReadConfig().protectEyes) {
                    ScreenFilterService.startFilter(this);
                    break;
                }
                ScreenFilterService.stopFilter(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code returns without any further handling.
        switch (requestCode) {
            default:
                return;
        }
    }


    /**
     * This dereferences every row field, so initSettingViews must already have run. The first call
     * comes from onResume, after onCreate.
     */
    private void refreshSettingValues() {
        // 护眼模式
        String mode = ConfigManager.getInstance().getReadConfig().protectEyesMode;
        boolean protectEyesEnable = ConfigManager.getInstance().getReadConfig().protectEyes;
        protectEyesSlideText.setTitleAndValue(APP.getResString(R.string.setting_protect_eyes_model_text),
                protectEyesEnable ? APP.getResString(R.string.setting_protect_eyes_model_on)
                        : APP.getResString(R.string.setting_protect_eyes_model_off));
        // 开书效果
        openBookEffectCheckBox.setTitleRes(R.string.setting_soft_open_effect);
        // The title for this row is set on each refresh, while the other rows get theirs once
        // during init.
        openBookEffectCheckBox.setChecked(ConfigManager.getInstance().getSoftConfig().openBookEffect);
        // 顶部、底部信息栏及电池百分比
        topInfoCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().showTopInfoBar);
        bottomInfoCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().showBottomInfoBar);
        batteryCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().showBatteryPercent);
        coverCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().landscapeTwoPage);
        sideCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().showBookSide);

        // 推送开关
        pushSwitchCheckBox.setChecked(ConfigManager.getInstance().getSoftConfig().pushSwitch);

        // 显示阅读状态
        readStateCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().showState);
        // 沉浸式阅读
        immersiveCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().immersive);
        readSoundKeyCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().volumeKeyTurnPage);
        // 全屏点击翻页
        fullscreenNextPageCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().fullscreenNextPage);
        // 云同步
        cloudSyncCheckBox.setChecked(ConfigManager.getInstance().getReadConfig().cloudAutoSync);
        // 重新设置密码
        resetPasswordSlideText.setTitleAndValue(APP.getResString(R.string.setting_reset_app_lock), "");
        appLockCheckBox.setChecked(ConfigManager.getInstance().getSoftConfig().appLock);

        // The slide texts take their value strings from MenuLayout and are rebuilt on every
        // refresh.
        refreshSlideTexts();
        // Every refresh ends with all thirteen check boxes bound to the shared checkListener,
        // whatever their state was on entry.
        bindListeners();
        applyTheme();
    }

    private void initSettingViews() {
        initPushSwitch();
        initReadSoundOptions();
        initCoverOptions();
        initProtectEyesOption();
        initEyeProtectGroup();
        initReadDisplayOptions();
        initOpenBookEffect();
        initCloudSync();
        initAppLockOptions();
    }

    private void initCloudSync() {
        cloudSyncCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_cloud_sysch);
        cloudSyncCheckBox.setIconRes(R.drawable.synchronous);
        cloudSyncCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
        cloudSyncCheckBox.setTitleRes(R.string.setting_cloud_auto);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab is stored under "tab" so that onCreate prefers it over the intent extra after
        // recreation.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // 保存当前tab
            outState.putInt("tab", currentTab);
        }
    }

    // --------------------------------------------------
    // theme
    // --------------------------------------------------
    private void applyTheme() {
        // Only the top bar views are re-themed here. The setting rows are left as they are.
        topLayout.setTheme();
        titleView.setTheme();
        backButton.setTheme();
    }

    /**
     * 持久化设置
     */
    private void persistSettings() {
        // The config is saved first, and then the soft config's appSetting is applied to the
        // running app.
        ConfigManager.getInstance().save();
        APP.appInstance.applySetting(ConfigManager.getInstance().getSoftConfig().appSetting);
    }

    /**
     * refresh all slidetexts
     */
    final void refreshSlideTexts() {
        // 熄屏设置
        lightSlideText.setTitleAndValue(
                APP.getResString(R.string.setting_title_group_screenClose),
                MenuLayout.getScreenCloseText());
        // 阅读进度样式
        progressStyleSlideText.setTitleAndValue(APP.getResString(R.string.setting_title_group_readProgStyle),
                MenuLayout.getReadProgressStyleText());
        // 睡眠设置
        sleepSlideText.setTitleAndValue(APP.getResString(R.string.setting_title_group_sleep),
                MenuLayout.getSleepText());
    }


    // Show list dialog
    private void showPickerDialog(View parent, ArrayList items, int position) {
        final ListPicker mListPicker = new ListPicker(this);
        // The list is shown left-aligned and vertically centered. The callback is given the picker
        // instance itself along with this activity.
        mListPicker.show(items, Gravity.LEFT | Gravity.CENTER_VERTICAL, new PickerCallback(this, mListPicker));
    }

    /**
     * This returns true only when an account is already logged in. Otherwise it shows the prompt
     * and returns false at once; what the user picks is handled later by LoginAlertCallback, not
     * by this return value.
     */
    public boolean checkLoginBeforeAppLock() {
        boolean isLogin;
        if (AccountManager.getInstance().isLoggedIn()) {
            isLogin = true;
        } else {
            String title = getString(R.string.tanks_tip);
            String msg = getString(R.string.app_lock_bind_phone_msg);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            ViewGroup alertTxtView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_txt_base, null);
            builder.setBodyView(alertTxtView);
            builder.setDialogTitle(title);
            // These are per-button flags passed to setButtons together with the alert_cloud_login
            // labels.
            Boolean[] boolOption = {false, true};
            int popColor = APP.getAppResources().getColor(R.color.color_font_default_title);
            int colorMessage = APP.getAppResources().getColor(R.color.color_font_default_hint);
            // The tag and message colors both use the default hint color, and only the title uses
            // the title color.
            int colorTag = APP.getAppResources().getColor(R.color.color_font_default_hint);

            TextView text = (TextView) alertTxtView.findViewById(R.id.delete_source_show);
            text.setText(msg);
            builder.setButtonListener(new LoginAlertCallback(this, builder));
            builder.setButtons(R.array.alert_cloud_login, boolOption, colorTag, colorMessage, popColor);
            builder.show();
            isLogin = false;
        }
        return isLogin;
    }

    private void initAppLockOptions() {
        appLockCheckBox = (Line_CheckBox) findViewById(R.id.setting_soft_open_app_lock);
        appLockCheckBox.setTitleText(APP.getResString(R.string.setting_open_app_lock));
        appLockCheckBox.setIconRes(R.drawable.open_app_lock_icon);
        appLockCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);

        resetPasswordSlideText = (Line_SlideText) findViewById(R.id.setting_soft_reset_password_app_lock);
        resetPasswordSlideText.setLeftIcon(R.drawable.reset_app_lock_icon);
        resetPasswordSlideText.setRightIcon(R.drawable.arrow_next);
        // The reset-password row goes through the same slideListener as the other slide texts.
        resetPasswordSlideText.setItemClickListener(slideListener);
    }


    @Override
    public void onEvent(int type, Object data, Object tag, int code) {
        // Events of type 2 are ignored. For any other type, data must be a Boolean or the cast
        // throws. It is unboxed only after a tag matches, so a null data is harmless when neither
        // tag matches.
        if (type != 2) {
            Boolean obj = (Boolean) data;

            // The tag is compared by identity, so only the same String instance as the "restore"
            // or "bak" literal triggers a task. An equal string built at runtime does not.
            if (tag == "restore" && obj) {
                // The first argument selects the direction: false restores from the backup
                // directory and true writes to it. The tag string is passed through unchanged.
                new BackupTask(false, PATH.getBackupDir(), (String) tag).start();
            } else if (tag == "bak" && obj) {
                // The backup flag is set before the task starts, so the task can see it as soon as
                // it runs.
                ConfigManager.getInstance().backupRequested = true;
                new BackupTask(true, PATH.getBackupDir(), (String) tag).start();
            }
        }
    }

}
