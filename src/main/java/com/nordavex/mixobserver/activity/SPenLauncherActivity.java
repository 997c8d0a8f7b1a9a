/*
 * Hosts a full-screen drawing screen on the Samsung Pen SDK. It draws on one page sized from the
 * launching intent, with pen and eraser tools, undo and redo, and a popup menu that saves the
 * drawing to the gallery or shares it. onCreate must build the setting panels, the surface view
 * and the note document, in that order, before any listener runs. Those listeners then share the
 * page document, the surface view and the tool type. Save and share go through a managed progress
 * dialog and a delayed runnable that captures the page to a timestamped JPEG.
 */
package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.SPenUtils;
import com.nordavex.mixobserver.util.UmengShareUtils;
import com.nordavex.mixobserver.util.Util;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.IOException;

/**
 * Shows the drawing page and takes the close, back, tool, undo/redo and save/share actions from
 * the user.
 */
public class SPenLauncherActivity extends Activity {
	private final int REQUEST_CODE_SAVE_AND_SHARE = 100;

	private Context mContext;
	private SpenSurfaceView mSpenSurfaceView;
	private SpenNoteDoc mSpenNoteDoc;
	private SpenPageDoc mSpenPageDoc;
	private SpenSettingPenLayout mPenSettingView;
	private SpenSettingEraserLayout mEraserSettingView;
	private ImageView mCloseBtn;
	private ImageView mPenBtn;
	private ImageView mEraserBtn;
	private ImageView mUndoBtn;
	private ImageView mRedoBtn;
	private ImageView mSaveShareBtn;

	private Dialog mDownloadConfirmDialog = null;

	/**
	 * Ids for the managed dialogs that showDialog, onCreateDialog and removeDialog route by
	 * number.
	 */
	private static final int DIALOG_SHARE_PROGRESS = 0;
	private static final int DIALOG_EXIT_SPEN = 1;

	/**
	 * Bundle key for the message text of the progress dialog; createShareProgressDialog reads it
	 * only when the dialog is first built.
	 */
	private static final String KEY_DIALOG_MESSAGE = "key_spen_dialog_message";

	private static final String STRING_SAVE_PAGE = "涂鸦保存中...";
	private static final String STRING_SHARING = "正在分享...";
	private static final String STRING_EXIT = "确认退出...";

	private String mBookTitle;
	private String mShareContent;

	/**
	 * Menu actions passed from the popup menu to saveShareImage; -1 stands for a menu item that
	 * matched none of these.
	 */
	public static final int ACTION_SPEN_SAVE = 0;
	public static final int ACTION_SPEN_SHARE2WX_FRIEND = 1;
	public static final int ACTION_SPEN_SHARE2WX_FRIEND_CIRCLE = 2;
	public static final int ACTION_SPEN_SHARE2WEIBO = 3;
	public static final int ACTION_SPEN_SHARE_MORE = 4;

	/**
	 * Overrides no messages; it only runs the delayed save/share runnable on the thread that
	 * created it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Values for mOrientation, which saveShareImage reads to pick the capture scale limits.
	 */
	public static final int ORIENTATION_LANDSCAPE = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	private int mOrientation;
	/**
	 * Tool whose action the pen and eraser buttons switch; onCreate changes it to finger input
	 * when the pen feature is not enabled.
	 */
	private int mToolType = SpenSurfaceView.TOOL_SPEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Layout and view ids are looked up by resource name at runtime through Util, not through
		// generated R constants.
		int _ResId = Util.getResourceValueByName(this, "spen_launcher",
				"layout");
		setContentView(_ResId);

		mContext = this;

		// Every extra is optional: missing strings are null, and a missing width or height becomes
		// 0 before it reaches the note document.
		mBookTitle = getIntent().getStringExtra("current_book_title");
		mShareContent = getIntent().getStringExtra(
				"current_share_content");
		String _ori = getIntent().getStringExtra("current_spen_orientation");
		int _w = getIntent().getIntExtra("current_spen_width", 0);
		int _h = getIntent().getIntExtra("current_spen_height", 0);
		String bg_path = getIntent().getStringExtra("current_spen_background");

		// Only the exact string "landscape" gives landscape; any other value, null included, locks
		// the screen to portrait.
		if ("landscape".equals(_ori)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			mOrientation = ORIENTATION_LANDSCAPE;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			mOrientation = ORIENTATION_PORTRAIT;
		}

		boolean isSpenFeatureEnabled = false;

		// When the unsupported-SDK helper returns false, setup goes on with isSpenFeatureEnabled
		// still false, so the end of onCreate switches to finger drawing.
		Spen _pen = new Spen();
		try {
			_pen.initialize(this);
			// 0: the S Pen device feature
			isSpenFeatureEnabled = _pen.isFeatureEnabled(0);
		} catch (SsdkUnsupportedException e) {
			if (SPenUtils.processUnsupportedException(this, e) == true) {
				return;
			}
		} catch (Exception e1) {
			SPenUtils.LOG("Cannot initialize Spen.");
			e1.printStackTrace();
			finish();
		}

		// The setting panels go into the container and are tied to spenViewLayout, which later
		// also holds the surface view.
		_ResId = Util.getResourceValueByName(mContext, "spenViewContainer",
				"id");
		FrameLayout _spenViewContainer = (FrameLayout) findViewById(_ResId);

		// Create Pen setting View.
		RelativeLayout _spenViewLayout = (RelativeLayout) findViewById(Util
				.getResourceValueByName(mContext, "spenViewLayout",
						"id"));
		mPenSettingView = new SpenSettingPenLayout(mContext, new String(),
				_spenViewLayout);
		if (mPenSettingView == null) {
			SPenUtils.LOG("Cannot create new PenSettingView.");
			finish();
		}

		// Create Eraser setting View.
		mEraserSettingView = new SpenSettingEraserLayout(mContext, new String(),
				_spenViewLayout);
		if (mEraserSettingView == null) {
			SPenUtils.LOG("Cannot create new EraserSettingView.");
			finish();
		}

		// Add SettingView.
		_spenViewContainer.addView(mPenSettingView);
		_spenViewContainer.addView(mEraserSettingView);

		// Create SpenSurfaceView.
		mSpenSurfaceView = new SpenSurfaceView(mContext);
		if (mSpenSurfaceView == null) {
			SPenUtils.LOG("Cannot create new SpenSurfaceView.");
			finish();
		}
		// The surface view must exist before setCanvasView below, which binds both setting panels
		// to it.
		_spenViewLayout.addView(mSpenSurfaceView);

		// Set SpenView to the setting views.
		mPenSettingView.setCanvasView(mSpenSurfaceView);
		mEraserSettingView.setCanvasView(mSpenSurfaceView);

		// Create Spen Note Document.
		try {
			// The note document takes its size from the intent extras; if it cannot be created the
			// activity finishes and returns before any page or button is set up.
			mSpenNoteDoc = new SpenNoteDoc(mContext, _w, _h);
		} catch (IOException e) {
			SPenUtils.LOG("Cannot create new NoteDoc");
			e.printStackTrace();
			finish();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		// Add the initial page in the Spen Note.
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		mSpenPageDoc.setBackgroundColor(0xFFD6E6F5);
		mSpenPageDoc.setBackgroundImage(bg_path);
		mSpenPageDoc.clearHistory();

		// Set PageDoc to View.
		mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);

		// init info
		initSettingInfo();

		mSpenSurfaceView.setColorPickerListener(mColorPickerListener);
		mSpenPageDoc.setHistoryListener(mHistoryListener);
		mEraserSettingView.setEraserListener(mEraserListener);

		_ResId = Util.getResourceValueByName(mContext, "spenCloseBtn",
				"id");
		mCloseBtn = (ImageView) findViewById(_ResId);
		mCloseBtn.setOnClickListener(mCloseBtnClickListener);

		_ResId = Util.getResourceValueByName(mContext, "spenPenBtn",
				"id");
		mPenBtn = (ImageView) findViewById(_ResId);
		mPenBtn.setOnClickListener(mPenBtnClickListener);

		_ResId = Util.getResourceValueByName(mContext, "spenEraserBtn",
				"id");
		mEraserBtn = (ImageView) findViewById(_ResId);
		mEraserBtn.setOnClickListener(mEraserBtnClickListener);

		_ResId = Util.getResourceValueByName(mContext, "spenUndoBtn",
				"id");
		mUndoBtn = (ImageView) findViewById(_ResId);
		mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
		// Undo and redo start from the page's current history state; mHistoryListener updates them
		// afterwards.
		mUndoBtn.setEnabled(mSpenPageDoc.isUndoable());

		_ResId = Util.getResourceValueByName(mContext, "spenRedoBtn",
				"id");
		mRedoBtn = (ImageView) findViewById(_ResId);
		mRedoBtn.setOnClickListener(undoNredoBtnClickListener);
		mRedoBtn.setEnabled(mSpenPageDoc.isRedoable());

		_ResId = Util.getResourceValueByName(mContext, "spenSaveShareBtn",
				"id");
		mSaveShareBtn = (ImageView) findViewById(_ResId);
		mSaveShareBtn.setOnClickListener(mSaveShareBtnClickListener);


		// Starts with the pen button selected and both setting panels hidden.
		selectButton(mPenBtn);

		// Without the pen feature, finger touches are mapped to stroke drawing and the user is
		// told by a toast.
		if (!isSpenFeatureEnabled) {
			mToolType = SpenSurfaceView.TOOL_FINGER;
			mSpenSurfaceView.setToolTypeAction(mToolType,
					SpenSurfaceView.ACTION_STROKE);
			Toast.makeText(mContext,
				"设备不支持S-Pen\n您可以尝试使用手指涂鸦",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Gives the pen a blue color at size 10 and the eraser size 30, and writes each value to both
	 * the surface view and its setting panel so they start in agreement.
	 */
	private void initSettingInfo() {
		// Set color, size of pen.
		SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
		penInfo.color = Color.BLUE;
		penInfo.size = 10;
		mSpenSurfaceView.setPenSettingInfo(penInfo);
		mPenSettingView.setInfo(penInfo);

		// Set size of eraser.
		SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
		eraserInfo.size = 30;
		mSpenSurfaceView.setEraserSettingInfo(eraserInfo);
		mEraserSettingView.setInfo(eraserInfo);
	}

	/**
	 * Close asks for confirmation through the exit dialog, the same one the back key opens.
	 */
	private final OnClickListener mCloseBtnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {

			Bundle args = new Bundle();
			args.putString(KEY_DIALOG_MESSAGE, STRING_EXIT);
			showDialog(DIALOG_EXIT_SPEN, args);

		}
	};

	/**
	 * A first tap switches the current tool to stroke and selects the pen; later taps while
	 * already stroking open or hide the pen settings panel.
	 */
	private final OnClickListener mPenBtnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (mSpenSurfaceView.getToolTypeAction(mToolType) ==
					SpenSurfaceView.ACTION_STROKE) {
				if (mPenSettingView.isShown()) {
					mPenSettingView.setVisibility(View.GONE);
				} else {
					mPenSettingView.setViewMode(2);
					mPenSettingView.setVisibility(View.VISIBLE);
				}

			} else {
				selectButton(mPenBtn);
				mSpenSurfaceView.setToolTypeAction(mToolType,
						SpenSurfaceView.ACTION_STROKE);
			}
		}
	};

	/**
	 * Same two-step behavior as the pen button, for the eraser action and the eraser settings
	 * panel.
	 */
	private final OnClickListener mEraserBtnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (mSpenSurfaceView.getToolTypeAction(mToolType) ==
					SpenSurfaceView.ACTION_ERASER) {
				if (mEraserSettingView.isShown()) {
					mEraserSettingView.setVisibility(View.GONE);
				} else {
					mEraserSettingView.setViewMode(0);
					mEraserSettingView.setVisibility(View.VISIBLE);
				}

			} else {
				selectButton(mEraserBtn);
				mSpenSurfaceView.setToolTypeAction(mToolType,
						SpenSurfaceView.ACTION_ERASER);
			}
		}
	};

	/**
	 * Builds a popup menu from a named menu resource and maps the tapped item to an ACTION_SPEN_*
	 * value by comparing resource ids looked up by name.
	 */
	private final OnClickListener mSaveShareBtnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {

			PopupMenu _popupMenu = new PopupMenu(SPenLauncherActivity.this, v);
			_popupMenu.inflate(Util.getResourceMenu(SPenLauncherActivity.this, "spen_share_menu"));

			_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// An item matching none of the ids keeps -1: the sharing message is shown, the
					// image is still written, and saveShareImage's default case does nothing more.
					int _action = -1;

					int _itemID = item.getItemId();

					if (_itemID == Util.getResourceId(SPenLauncherActivity.this, "spen_save")) {
						_action = ACTION_SPEN_SAVE;
					} else if (_itemID == Util.getResourceId(SPenLauncherActivity.this, "spen_share2weixin")) {
						_action = ACTION_SPEN_SHARE2WX_FRIEND;
					} else if (_itemID == Util.getResourceId(SPenLauncherActivity.this, "spen_share2weixin_circle")) {
						_action = ACTION_SPEN_SHARE2WX_FRIEND_CIRCLE;
					} else if (_itemID == Util.getResourceId(SPenLauncherActivity.this, "spen_share2weibo")) {
						_action = ACTION_SPEN_SHARE2WEIBO;
					} else if (_itemID == Util.getResourceId(SPenLauncherActivity.this, "spen_share_more")) {
						_action = ACTION_SPEN_SHARE_MORE;
					}


					try {

						Bundle args = new Bundle();
						if (_action == ACTION_SPEN_SAVE) {
							args.putString(KEY_DIALOG_MESSAGE, STRING_SAVE_PAGE);
						} else {
							args.putString(KEY_DIALOG_MESSAGE, STRING_SHARING);
						}
						// The progress dialog is managed, so its message is fixed when it is
						// built; removeDialog after the work makes the next showDialog rebuild it
						// with the save or share text.
						showDialog(DIALOG_SHARE_PROGRESS, args);

						final int act = _action;

						// After 1500 ms the capture, file write and save or share run on the
						// handler's thread, behind the non-cancelable progress dialog, which is
						// then removed.
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run() {
								saveShareImage(act);
								removeDialog(DIALOG_SHARE_PROGRESS);
							}
						}, 1500);

					} catch (Exception e) {
					}

					return true;
				}
			});

			_popupMenu.show();
		}
	};


	/**
	 * Handles both buttons: the page document undoes or redoes and returns the changed regions,
	 * which the surface view then redraws; a call is made only when that direction is possible.
	 */
	private final OnClickListener undoNredoBtnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (mSpenPageDoc != null) {
				if (v.equals(mUndoBtn)) {
					if (mSpenPageDoc.isUndoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
						mSpenSurfaceView.updateUndo(userData);
					}
				} else if (v.equals(mRedoBtn)) {
					if (mSpenPageDoc.isRedoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
						mSpenSurfaceView.updateRedo(userData);
					}
				}
			}
		}
	};

	/**
	 * Marks v as the only selected tool button and hides both setting panels, so a panel from the
	 * other tool is never left open.
	 */
	private void selectButton(View v) {
		mPenBtn.setSelected(false);
		mEraserBtn.setSelected(false);
		v.setSelected(true);
		closeSettingView();
	}

	/**
	 * set all settings view to invisible
	 */
	private void closeSettingView() {

		mEraserSettingView.setVisibility(View.GONE);
		mPenSettingView.setVisibility(View.GONE);

	}

	/**
	 * Save pen pic and share
	 */
	private void saveShareImage(int action) {

		// Writes the captured page to BASE_PATH/SPEN_DIR/<current millis>.jpg, then acts on the
		// file by action; each failure path ends in a toast.
		File _filePath = new File(Constant.BASE_PATH + File.separator + Util.SPEN_DIR);

		// If the folder is missing and cannot be created, the method only logs; no capture happens
		// and no toast is shown.
		if (!_filePath.exists() && !_filePath.mkdirs()) {
			SPenUtils.LOG("Save Path Creation Error");
		} else {

			String _strNow = String.valueOf(System.currentTimeMillis());
			String _strFilePath = _filePath.getPath() + File.separator + _strNow + ".jpg";

			boolean _bResult = false;

			// Tall pages are scaled down before capture: portrait with height 2560 gives 1632/2560
			// = 0.6375, landscape with height 1600 gives 1260/1600 = 0.7875; a height of exactly
			// 1920 in portrait keeps 1.0.
			float scaleX = 1.0f;

			if (mOrientation == ORIENTATION_PORTRAIT) {
				if (mSpenNoteDoc.getHeight() > 1920) {
					scaleX = 1632f / (float) mSpenNoteDoc.getHeight();
				}
			} else {
				if (mSpenNoteDoc.getHeight() > 1440) {
					scaleX = 1260f / (float) mSpenNoteDoc.getHeight();
				}
			}

			Bitmap capturedBitmap = mSpenSurfaceView.capturePage(scaleX);

			_bResult = Util.saveBitmapToFile(capturedBitmap, _strFilePath);

			// The bitmap is recycled right after the save, whatever its result, and is not used
			// again.
			capturedBitmap.recycle();

			if (_bResult) {
				File _file= new File(_strFilePath);

				// A save reported as successful still counts as failed when the file is missing or
				// empty.
				if (_file.exists() && (_file.length() > 0)) {

					switch (action) {

						case ACTION_SPEN_SAVE:

							// Records the JPEG in the external images table with its file path, so
							// it shows in the gallery; the toast shows that path with the SD card
							// prefix removed.
							ContentValues values = new ContentValues();
							values.put(Images.Media.DESCRIPTION, "screenshot");
							values.put(Images.Media.MIME_TYPE, "image/jpeg");
							values.put(Images.ImageColumns.DATA, _strFilePath);

							try {

								//保存图片并将其存储到Gallery
								Uri _uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
								if (_uri != null) {
									Util.toastLongMessage("涂鸦已保存到" + _strFilePath.replaceAll(Util.getSDCardPath(), ""));
								} else {
									Util.toastMessage("保存涂鸦失败");
								}

							} catch (Exception e) {
								if (Util.getFreeSpace(_filePath.getAbsolutePath()) <= 0) {
									Util.toastMessage("存储空间不足，请清理后再试。");
								} else {
									Util.toastMessage("保存涂鸦失败");
								}
							}
							break;

						case ACTION_SPEN_SHARE2WX_FRIEND:
						case ACTION_SPEN_SHARE2WX_FRIEND_CIRCLE:
							// Both friend and circle sharing use one helper; the boolean is true
							// only for the circle action.
							MagazineContentPageActivity.shareImgToWeiXin(
									this, _file, (action == ACTION_SPEN_SHARE2WX_FRIEND_CIRCLE),
									mBookTitle, mShareContent);
							break;

						case ACTION_SPEN_SHARE2WEIBO:

							// The post text puts the app name first, then the share content with a
							// trailing separator only when it is non-empty, then fixed text and a
							// link.
							String title = "#" + mContext.getResources().getString(Util.getResourceString(mContext, "app_name"))
								+ "，S-pen涂鸦分享#" + (TextUtils.isEmpty(mShareContent)?"":(mShareContent+"，"))
								+ "大牌杂志新体验，点我下载哦~" + "http://share.example/mini/3m/3m.html?sc=wb1";

							UmengShareUtils.Share2Weibo(this, title, _file.getPath(), true);
							break;

						case ACTION_SPEN_SHARE_MORE:

							// The remaining targets are handled by MagazineContentPageActivity,
							// which receives the file, book title, share content and a fixed
							// download address.
							MagazineContentPageActivity.startActivity(
									_file, this, mBookTitle, mShareContent,
								"http://download.example/app.apk");
							break;

						default:
							break;
					}
				} else {
					// The message chosen depends on free space at ROOT_PATH: zero or less gives
					// the low-storage text; otherwise the save or share failure text is chosen by
					// action.
					if (Util.getFreeSpace(Constant.ROOT_PATH) <= 0) {
						Util.toastMessage("存储空间不足，请清理后再试。");
					} else {
						if (action == ACTION_SPEN_SAVE) {
							Util.toastMessage("保存涂鸦失败");
						} else {
							Util.toastMessage("分享涂鸦失败");
						}
					}
				}
			} else {
				if (Util.getFreeSpace(Constant.ROOT_PATH) <= 0) {
					Util.toastMessage("存储空间不足，请清理后再试。");
				} else {
					if (action == ACTION_SPEN_SAVE) {
						Util.toastMessage("保存涂鸦失败");
					} else {
						Util.toastMessage("分享涂鸦失败");
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the Umeng SSO handler registered for this request code, so
		// authorization started by a share can finish.
		UMSsoHandler ssoHandler = MixPlayerApplication.getInstance().getUmengController().getConfig()
				.getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			if (data == null) {
				SPenUtils.LOG("Cannot find the image");
			}
		}
	}

	/**
	 * Closes the setting panels, then the surface view, then the note document, and clears the
	 * surface and document fields; each null check covers an onCreate that ended early.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mPenSettingView != null)
			mPenSettingView.close();

		if (mEraserSettingView != null)
			mEraserSettingView.close();

		if (mSpenSurfaceView != null) {
			mSpenSurfaceView.close();
			mSpenSurfaceView = null;
		}

		if (mSpenNoteDoc != null) {
			try {
				mSpenNoteDoc.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenNoteDoc = null;
		}
	}

	/**
	 * Copies a color picked on the canvas into the pen settings panel's info, so the panel shows
	 * the current color.
	 */
	private SpenColorPickerListener mColorPickerListener = new SpenColorPickerListener()
	{
		@Override
		public void onChanged(int color, int x, int y) {

			if (mPenSettingView != null) {
				SpenSettingPenInfo _penInfo = mPenSettingView.getInfo();

				_penInfo.color = color;
				mPenSettingView.setInfo(_penInfo);
			}
		}
	};

	/**
	 * The eraser panel's clear-all removes every object from the page and redraws the surface
	 * view.
	 */
	private SpenSettingEraserLayout.EventListener mEraserListener = new SpenSettingEraserLayout.EventListener() {

		@Override
		public void onClearAll() {
			mSpenPageDoc.removeAllObject();
			mSpenSurfaceView.update();
		}
	};


	/**
	 * Keeps the undo and redo buttons' enabled state in step with the page history after each
	 * change.
	 */
	private SpenPageDoc.HistoryListener mHistoryListener = new SpenPageDoc.HistoryListener() {
		@Override
		public void onCommit(SpenPageDoc pageDoc) {
		}

		@Override
		public void onRedoable(SpenPageDoc pageDoc, boolean flag) {
			mRedoBtn.setEnabled(flag);
		}

		@Override
		public void onUndoable(SpenPageDoc pageDoc, boolean flag) {
			mUndoBtn.setEnabled(flag);
		}
	};

	/**
	 * Builds managed dialogs by id; the args are used only for the progress dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d = null;

		switch (id) {
			case DIALOG_SHARE_PROGRESS: {
				d = createShareProgressDialog(args);
			}
			break;
			case DIALOG_EXIT_SPEN: {
				d = createExitDialog();
			}
			break;
			default: {
				d = super.onCreateDialog(id, args);
			}
		}

		return d;
	}

	/**
	 * ProgressDialog extends AlertDialog, so the cast in onShow holds; the message size comes from
	 * a named integer resource, and a missing message view is skipped.
	 */
	private Dialog createShareProgressDialog(Bundle args) {

		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(args.getString(KEY_DIALOG_MESSAGE));
		dialog.setCancelable(false);

		dialog.setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog) {
				TextView textView = (TextView) ((AlertDialog) dialog).findViewById(android.R.id.message);
				if (textView != null) {
					textView.setTextSize(getResources().getInteger(
							Util.getResourceValueByName(MixPlayerApplication.getInstance().getApplicationContext(),
									"custom_dialog_message_size_int", "integer")));
				}
			}
		});

		return dialog;
	}

	/**
	 * Only the positive button does anything, finishing the activity; the negative button just
	 * dismisses the dialog.
	 */
	private Dialog createExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请问是否退出当前涂鸦");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SPenLauncherActivity.this.finish();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog = builder.create();

		// Sets both buttons and the message to the same integer resource size each time the dialog
		// is shown.
		dialog.setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog) {

				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextSize(
								getResources().getInteger(
										Util.getResourceValueByName(
												MixPlayerApplication
														.getInstance()
														.getApplicationContext(),
												"custom_dialog_message_size_int",
												"integer")));
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextSize(
								getResources().getInteger(
										Util.getResourceValueByName(
												MixPlayerApplication
														.getInstance()
														.getApplicationContext(),
												"custom_dialog_message_size_int",
												"integer")));

				TextView textView = (TextView) ((AlertDialog) dialog)
						.findViewById(android.R.id.message);
				textView.setTextSize(getResources().getInteger(
						Util.getResourceValueByName(MixPlayerApplication
										.getInstance().getApplicationContext(),
								"custom_dialog_message_size_int",
								"integer")));
			}
		});

		return dialog;
	}

	/**
	 * Back opens the exit confirmation instead of leaving at once; every key, back included, then
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle args = new Bundle();
			args.putString(KEY_DIALOG_MESSAGE, STRING_EXIT);
			showDialog(DIALOG_EXIT_SPEN, args);
		}

		return false;
	}
}
