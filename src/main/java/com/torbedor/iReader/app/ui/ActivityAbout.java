/*
 * Settings "about" screen. It shows rows for legal provisions, the service hotline, cache
 * cleaning, backup, restore and network diagnosis, plus a version label with the channel. Cache
 * cleaning runs as a CacheCleanTask, and its completion message returns through handleMessage,
 * which drops the task, refreshes the shown size and shows a toast. Backup and restore go through
 * an options menu dialog. When a backup file already exists, a confirm dialog is shown with this
 * activity as its listener, and onEvent starts the BackupTask once the answer comes back, telling
 * backup from restore by the dialog tag.
 */
package com.torbedor.iReader.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import backup.BackupTask;
import backup.CacheCleanTask;
import dialog.DialogEventListener;
import dialog.ItemMenuDialog;
import listener.ClickListener;
import logging.LogWriter;
import res.ResourceHolder;
import skin.SkinManager;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import java.io.File;
import java.util.ArrayList;

public class ActivityAbout extends ActivityBase implements DialogEventListener
{
	Line_SlideText legalProvisionItem;
	Line_SlideText serviceHotlineItem;
	Line_SlideText cleanCacheItem;
	private ItemMenuDialog menuDialog;
	/**
	 * Holds the running cache-clean task; it is set when the clean option is chosen and reset to
	 * null when MSG_CACHE_CLEANED is handled.
	 */
	private CacheCleanTask cacheCleaner;
	Line_SlideText backupItem;
	Line_SlideText recoveryItem;
	Line_SlideText networkDiagnoseItem;

	private ZYTitleBar titleBar;
	/**
	 * One listener instance serves all six rows.
	 */
	private ClickListener itemClickListener = new SlideItemClickListener(this);
	private View.OnClickListener titleBarClickListener = new TitleBarClickListener(this);

	private ThemeRelativeLayout titleLayout;
	public static final String APPLY_SKIN_FLAG_ABOUT = "apply_skin_flag_about";

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceHolder.layout.about);
		
		// Computed once from 10 through Util.dipToPixel and used as both start and end padding on
		// four of the rows.
		int paddingTotal = Util.dipToPixel(getApplicationContext(), 10);
				
		titleBar = (ZYTitleBar) findViewById(ResourceHolder.id.public_title);
		titleBar.setTitleText(ResourceHolder.string.dialog_menu_about);
		titleBar.setIcon(ResourceHolder.drawable.online_selector_return_button);
		legalProvisionItem = (Line_SlideText) findViewById(ResourceHolder.id.about_legal_provision);
		serviceHotlineItem = (Line_SlideText) findViewById(ResourceHolder.id.about_service_hotline);
		cleanCacheItem = (Line_SlideText) findViewById(ResourceHolder.id.setting_clean_cache_id);
		backupItem = (Line_SlideText) findViewById(ResourceHolder.id.setting_soft_backup);
		recoveryItem = (Line_SlideText) findViewById(ResourceHolder.id.setting_soft_recovery);
		networkDiagnoseItem = (Line_SlideText) findViewById(ResourceHolder.id.about_network_diagnose);

		// Stays "" if the package lookup below fails, so the version label then shows no version
		// text.
		String versionName = "";
		PackageManager pm = getPackageManager();
		titleBar.setIconOnClickListener(titleBarClickListener);
		
		try
		{
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 16384);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		legalProvisionItem.setPaddingStart(paddingTotal);
		serviceHotlineItem.setPaddingStart(paddingTotal);
		cleanCacheItem.setPaddingStart(paddingTotal);
		networkDiagnoseItem.setPaddingStart(paddingTotal);
		
		legalProvisionItem.setItemClickListener(itemClickListener);
		serviceHotlineItem.setItemClickListener(itemClickListener);
		cleanCacheItem.setItemClickListener(itemClickListener);
		backupItem.setItemClickListener(itemClickListener);
		recoveryItem.setItemClickListener(itemClickListener);
		networkDiagnoseItem.setItemClickListener(itemClickListener);
		
		// The version label is the about_version string, the version name and the channel in
		// parentheses, using Device.DEFAULT_CHANNEL when DeviceInfo.getChannel() is empty; for
		// example, version "2.1" with channel "abc" ends in "2.1 (abc)".
		legalProvisionItem.setTitleAndValue(APP.getString(ResourceHolder.string.about_legal_provision), "");
		((TextView) findViewById(ResourceHolder.id.aboutVersion)).setText(getString(ResourceHolder.string.about_version) + "" + versionName + " ("
				+ (StringUtil.isEmpty(DeviceInfo.getChannel()) ? Device.DEFAULT_CHANNEL : DeviceInfo.getChannel()) + ")");
		serviceHotlineItem.setTitleAndValue(APP.getString(ResourceHolder.string.about_service_hotline), APP.getString(ResourceHolder.string.about_telphone));
		cleanCacheItem.setTitleAndValue(APP.getString(ResourceHolder.string.backup_restore), "");
		backupItem.setTitleAndValue(APP.getString(ResourceHolder.string.setting_soft_backUp), "");
		recoveryItem.setTitleAndValue(APP.getString(ResourceHolder.string.setting_soft_recovery), "");
		networkDiagnoseItem.setTitleAndValue(APP.getString(ResourceHolder.string.diagnose_network_button), "");
		legalProvisionItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		serviceHotlineItem.setRightIcon(ResourceHolder.drawable.icon_phone);
		cleanCacheItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		backupItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		recoveryItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		networkDiagnoseItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		
		// Kept so that handleMessage can restyle the title bar when the theme changes.
		titleLayout = (ThemeRelativeLayout) findViewById(ResourceHolder.id.public_title_layout_ID);

		backupItem.setTitleAndValue(APP.getString(ResourceHolder.string.setting_soft_backUp), "");
		recoveryItem.setTitleAndValue(APP.getString(ResourceHolder.string.setting_soft_recovery), "");
		backupItem.setItemClickListener(itemClickListener);
		recoveryItem.setItemClickListener(itemClickListener);
		backupItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		recoveryItem.setRightIcon(ResourceHolder.drawable.arrow_next);
		
		legalProvisionItem.setPaddingEnd(paddingTotal);
		serviceHotlineItem.setPaddingEnd(paddingTotal);
		cleanCacheItem.setPaddingEnd(paddingTotal);
		networkDiagnoseItem.setPaddingEnd(paddingTotal);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void finish()
	{
		super.finish();
		ActivityAnimUtil.overridePendingTransition(this, ResourceHolder.animation.push_right_in, ResourceHolder.animation.push_right_out);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	public void handleMessage(Message msg)
	{
		// The base class sees every message first; only the cases below add behaviour here.
		super.handleMessage(msg);

		switch (msg.what)
		{
		// Clears the reference before refreshing, so the finished task is not kept.
		case CacheCleanTask.MSG_CACHE_CLEANED:
			cacheCleaner = null;
			refreshCacheSize();
			APP.showToast(getResources().getString(ResourceHolder.string.clean_cache_succ));
			break;

		// Reloads the account config, then applies its theme to the app and the title layout and
		// turns the screen filter service on or off to match protectEyes.
		case 2004:
			AccountManager.getInstance().getConfig().reload();
			APP.themeManager.setTheme(AccountManager.getInstance().getConfig().theme);
			if (titleLayout != null)
				titleLayout.setTheme();
			if (AccountManager.getInstance().getConfig().protectEyes)
				ScreenFilterService.setEnabled(this, true);
			else
				ScreenFilterService.setEnabled(this, false);
			break;

		case 1111113:
			SkinManager.apply(this);
			break;
		
		}
	}

	/**
	 * Receives the answers of the confirm dialogs shown by the options menu. msg carries the
	 * user's choice and tag is the tag given to APP.showDialog. A "restore" tag starts a restore
	 * BackupTask (first argument false), while a "" tag starts a backup (true). The reset dialog
	 * is given its own ResetDialogListener instead.
	 */
	@Override
	public void onEvent(int what, Object msg, Object tag, int extra)
	{
		switch (what)
		{

		case 2:
			break;

		default:
			// Every event other than 2 must carry a Boolean in msg, because it is cast directly
			// here.
			boolean ok = (Boolean) msg;
			if (tag == "restore" && ok)
				new BackupTask(false,PATH.getBackupDir(),(String)tag).start();
			else if (tag == "" && ok)
			{
				// isBackingUp is set before the task starts, as on the direct backup path in the
				// options menu.
				AccountManager.getInstance().isBackingUp = true;
				new BackupTask(true,PATH.getBackupDir(),(String)tag).start();
			}
			break;

		}
	}

	/** Shows the size of the cache folder on the cache row. */
	final void refreshCacheSize()
	{
		// Called after a clean finishes; the byte count from CacheCleanTask.getSize is turned into
		// readable text by Formatter.formatFileSize.
		cleanCacheItem.setTitleAndValue(APP.getString(ResourceHolder.string.backup_restore), Formatter.formatFileSize(this, CacheCleanTask.getSize(PATH.getCacheDir())));
	}

	/**
	 * A new ItemMenuDialog is created on each call and kept in menuDialog so the option listener
	 * can dismiss it.
	 */
	final void showOptionsDialog()
	{
		menuDialog = new ItemMenuDialog(this);
		ArrayList items = MenuUtil.getMenuItems();
		menuDialog.show(items, 19, new OptionClickListener());
	}

	/**
	 * Each menu row carries its MenuItem in the view tag, and that item's action picks the
	 * operation.
	 */
	class OptionClickListener implements ClickListener
	{
		private OptionClickListener()
		{
		}

		ActivityAbout getActivity()
		{
			return ActivityAbout.this;
		}

		@Override
		public void onClick(View v)
		{
			// The menu is dismissed before any action runs.
			menuDialog.dismiss();
			com.torbedor.iReader.View.box.MenuItem item = (com.torbedor.iReader.View.box.MenuItem)v.getTag();
			switch (item.action)
			{
			// Backup: if iReader.db already exists in the backup folder, an overwrite prompt shows
			// its last-modified time and the "" tag sends the answer to onEvent's backup branch;
			// otherwise the backup starts at once. Util.calendar is shared, so it is set just
			// before it is formatted.
			case 2:
				LogWriter.log("");
				File backupFile=new File(PATH.getBackupDir() + "iReader.db");
				if (backupFile.exists())
				{
					Util.calendar.setTime(backupFile.lastModified());
					APP.showDialog(APP.getString(ResourceHolder.string.ask_tital), APP.getString(ResourceHolder.string.confirm_cover_curr_backup) + "\n"
							+ Util.dateFormat.format(Util.calendar) + "\n" + APP.getString(ResourceHolder.string.confirm_curr_backup), ActivityAbout.this, "");
				}
				else
				{
					AccountManager.getInstance().isBackingUp = true;
					new BackupTask(true,PATH.getBackupDir(),"").start();
				}

				break;
			// Restore needs an existing backup file, whose time is shown in a confirm dialog
			// tagged "restore"; without one, only a toast is shown.
			case 3:
				LogWriter.log("");
				File restoreFile= new File(PATH.getBackupDir()+"iReader.db");
				if ( restoreFile.exists())
				{
					Util.calendar.setTime(restoreFile.lastModified());
					APP.showDialog(APP.getString(ResourceHolder.string.setting_soft_recovery), getResources().getString(ResourceHolder.string.curr_backup_now) + " \n" + Util.dateFormat.format(Util.calendar),
							ActivityAbout.this, "restore");
				}
				else
				{
					Util.calendar.setTime(System.currentTimeMillis());
					APP.showToast(ResourceHolder.string.confirm_curr_backUp_exsit);
				}

				break;
			// The reset answer goes to ResetDialogListener, not to onEvent.
			case 4:
				LogWriter.log("");
				APP.showDialog(APP.getString(ResourceHolder.string.ask_tital), APP.getString(ResourceHolder.string.tip_reset), new ResetDialogListener(this), "reset");
				break;

			// The task stays in cacheCleaner until MSG_CACHE_CLEANED is handled.
			case 1:
				cacheCleaner = new CacheCleanTask(ActivityAbout.this, PATH.getCacheDir());
				cacheCleaner.execute();
				break;

			}
		}
	}

}
