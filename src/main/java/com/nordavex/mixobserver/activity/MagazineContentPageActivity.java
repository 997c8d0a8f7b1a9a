package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.provider.BookResInfo;
import com.nordavex.mixobserver.ui.DirectionalPagerAdapter;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.SPenEventLib;
import com.nordavex.mixobserver.util.SPenUtils;
import com.nordavex.mixobserver.util.UmengShareUtils;
import com.nordavex.mixobserver.util.Util;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

/**
 * 杂志阅读页：打开已下载的一期杂志（extras 见各书架/详情页的 openBook），
 * 一次显示一个章节，章节内左右翻页（DirectionalPagerAdapter），在章节首/末页继续滑动进入上/下一章。
 * 单击页面弹出内容菜单（返回、目录、S Pen 涂鸦、分享、章节列表）。
 * 关闭时记录阅读到的章节（MixPlayerApplication.updateReadChapterDataBase）。
 */
public class MagazineContentPageActivity extends Activity implements GotoPageListener {

	/** 当前杂志有带 fadeOut 效果的动画对象时为 true，翻页时把偏移交给页面 */
	public static boolean sNeedRunPageAnimation = false;

	public static final String ACTION_UPDATE_CONTENT_MENU = "com.nordavex.activity.updatecontentmenu";
	public static final String ACTION_MAGAZINE_RESOURCE_ERROR = "com.nordavex.mixobserver.MAGAZINE_RESOURCE_ERROR";
	private static final String SHARE_TARGET_URL = "http://download.example/app.apk";
	private static final int REQUEST_CODE_COLUMNS = 0;

	private String mBookId;
	private String mBookPath;
	private String mUrlRoot;
	private String mBookTitle;
	private String mShareContent;
	private boolean mSpenEnable;
	private boolean mUseWifiDownload;
	private PublicationEntity mBook;
	private int mChapter = 0;

	private ViewPager mViewPager;
	private DirectionalPagerAdapter mAdapter;
	private View mContentMenu;
	private LinearLayout mChapterList;
	private TextView mPageIndicator;
	private Object mSpenDetachView;

	private float mDownX;
	private int mDownItem;
	private int mFocusItem = -1;

	private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showContentMenu(mContentMenu.getVisibility() != View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (Util.checkAppDead(this)) {
				finish();
				return;
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(Util.getResourceValueByName(this, "magazine_content_page", "layout"));

			Intent intent = getIntent();
			mBookId = intent.getStringExtra(Constant.KEY_CURRENT_BOOK_ID);
			mBookPath = intent.getStringExtra(Constant.KEY_CURRENT_BOOK_PATH);
			mUrlRoot = intent.getStringExtra(Constant.KEY_URL_ROOT);
			mBookTitle = intent.getStringExtra(Constant.KEY_CURRENT_BOOK_TITLE);
			mShareContent = intent.getStringExtra(Constant.KEY_CURRENT_SHARE_CONTENT);
			mSpenEnable = intent.getBooleanExtra("current_book_spen_enable", false);
			mUseWifiDownload = intent.getBooleanExtra("current_book_use_wifi_download", true);
			mChapter = intent.getIntExtra(Constant.KEY_CURRENT_CHAPTER, 0);
			if ("landscape".equals(intent.getStringExtra(Constant.KEY_CURRENT_BOOK_ORIENTATION))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}

			mBook = DownloadManager.getPublicationEntity(mBookId, mBookPath, mBookId);
			if (mBook == null || mBook.contents == null || mBook.contents.size() == 0) {
				Util.toastMessage("杂志文件已损坏，请重新下载");
				// 通知书架删除这期损坏的杂志
				Intent error = new Intent(ACTION_MAGAZINE_RESOURCE_ERROR);
				error.putExtra(Constant.KEY_CURRENT_BOOK_ITEMID, intent.getIntExtra(Constant.KEY_CURRENT_BOOK_ITEMID, 0));
				error.putExtra(Constant.KEY_CURRENT_BOOK_MAGAZINEID, intent.getIntExtra(Constant.KEY_CURRENT_BOOK_MAGAZINEID, 0));
				sendBroadcast(error);
				finish();
				return;
			}
			// 杂志坐标按原始宽高缩放到屏幕
			int bookWidth = intent.getIntExtra(Constant.KEY_CURRENT_BOOK_WIDTH, 0);
			int bookHeight = intent.getIntExtra(Constant.KEY_CURRENT_BOOK_HEIGHT, 0);
			if (bookWidth > 0 && bookHeight > 0) {
				Constant.SCREEN_X_SCALE_RATE = (float) Constant.SCREEN_W / bookWidth;
				Constant.SCREEN_Y_SCALE_RATE = (float) Constant.SCREEN_H / bookHeight;
			}
			sNeedRunPageAnimation = false;
			StateViewHelper.setResourceRoot(mBook.rootPath);
			BookResInfo bookResInfo = null;
			if (mUrlRoot != null) {
				bookResInfo = Util.getBookResInfo(mBook, mUrlRoot, mBook.rootPath);
			}
			PageModule.setBook(mBook, bookResInfo);
			startResDownloadIfNeed(bookResInfo);

			mViewPager = (ViewPager) findViewById(Util.getResourceValueByName(this, "content_pager", "id"));
			mContentMenu = findViewById(Util.getResourceValueByName(this, "content_menu", "id"));
			mChapterList = (LinearLayout) findViewById(Util.getResourceValueByName(this, "content_menu_chapters", "id"));
			mPageIndicator = (TextView) findViewById(Util.getResourceValueByName(this, "content_menu_page", "id"));
			initMenuButtons();
			mViewPager.setOnPageChangeListener(mPageChangeListener);

			if (mChapter < 0 || mChapter >= mBook.contents.size()) {
				mChapter = 0;
			}
			showChapter(mChapter, 0);

			registerReceiver(mMenuReceiver, new IntentFilter(ACTION_UPDATE_CONTENT_MENU));
			MixPlayerApplication.getInstance().listActivities.add(this);
			MixPlayerApplication.getInstance().hasShowColumnActivity = false;
			MixPlayerApplication.getInstance().hasShowContentMenu = false;

			if (mSpenEnable && SPenUtils.initSPenFeature(this, mSpenEnable)) {
				mSpenDetachView = SPenUtils.setViewSPenDetachListener(this);
				SPenUtils.setMonitorEnable(true);
			}
			SPenEventLib.regSPenDetachListener(this);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * 本书资源没下完、也不在下载中时，按网络设置继续下载（只用 Wi-Fi 时要求 Wi-Fi）。
	 */
	private void startResDownloadIfNeed(BookResInfo bookResInfo) {
		if (bookResInfo == null || bookResInfo.getCurCount() <= 0 || TextUtils.isEmpty(mUrlRoot)) {
			return;
		}
		DownloadManager downloadManager = DownloadManager.getInstance();
		if (mBook.book_id != null && mBook.book_id.equals(downloadManager.getCurBookId())
				&& downloadManager.isRequestDownloading()) {
			return;
		}
		if (Util.hasWifiNetwork() || (!mUseWifiDownload && Util.hasGPRSNetwork())) {
			DownloadManager.startBookResDownload(this, mBook, mUrlRoot);
		}
	}

	private void initMenuButtons() {
		findViewById(Util.getResourceValueByName(this, "content_menu_back", "id")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(Util.getResourceValueByName(this, "content_menu_columns", "id")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showContentMenu(false);
						Intent intent = new Intent(MagazineContentPageActivity.this, MagazineColumnsPadActivity.class);
						intent.putExtra(Constant.KEY_CURRENT_BOOK_ID, getBookId());
						intent.putExtra(Constant.KEY_CURRENT_CHAPTER, getLastPage());
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, REQUEST_CODE_COLUMNS);
					}
				});
		View spenButton = findViewById(Util.getResourceValueByName(this, "content_menu_spen", "id"));
		spenButton.setVisibility(mSpenEnable ? View.VISIBLE : View.GONE);
		spenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showContentMenu(false);
				startSPen();
			}
		});
		findViewById(Util.getResourceValueByName(this, "content_menu_share", "id")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showContentMenu(false);
						File file = capturePage("share.jpg");
						if (file != null) {
							startActivity(file, MagazineContentPageActivity.this, mBookTitle, mShareContent,
									SHARE_TARGET_URL);
						}
					}
				});
	}

	/**
	 * 显示第 chapter 章，停在 position 页。
	 */
	private void showChapter(int chapter, int position) {
		if (chapter < 0 || chapter >= mBook.contents.size()) {
			return;
		}
		setPageFocus(mFocusItem, false);
		mFocusItem = -1;
		mChapter = chapter;
		int pageSum = mBook.contents.get(chapter).pageSum;
		if (position < 0 || position >= pageSum) {
			position = 0;
		}
		mAdapter = new DirectionalPagerAdapter(this, this, chapter, pageSum);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position, false);
		MixPlayerApplication app = MixPlayerApplication.getInstance();
		app.currentChapterId = chapter;
		app.setCurrentChapterId(chapter);
		final int focus = position;
		mViewPager.post(new Runnable() {
			public void run() {
				onPageShown(focus);
			}
		});
		updateChapterList();
	}

	private void onPageShown(int position) {
		if (mFocusItem != position) {
			setPageFocus(mFocusItem, false);
		}
		mFocusItem = position;
		mAdapter.setCurrentPosition(position);
		MixPlayerApplication.getInstance().currentPageId = position;
		setPageFocus(position, true);
		if (mPageIndicator != null) {
			mPageIndicator.setText((position + 1) + "/" + mAdapter.getCount());
		}
	}

	private void setPageFocus(int position, boolean focus) {
		if (mAdapter == null || position < 0) {
			return;
		}
		PageModule page = mAdapter.getPage(position);
		if (page != null) {
			page.setFocus(focus);
		}
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			onPageShown(position);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!sNeedRunPageAnimation || mAdapter == null) {
				return;
			}
			PageModule out = mAdapter.getPage(position);
			PageModule in = mAdapter.getPage(position + 1);
			if (out != null) {
				out.transformPage(positionOffset, positionOffsetPixels, 1, true);
			}
			if (in != null) {
				in.transformPage(positionOffset, positionOffsetPixels, -1, true);
			}
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 在章节首/末页继续滑动时进入上/下一章；菜单打开时点在菜单外关闭菜单。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			MixPlayerApplication app = MixPlayerApplication.getInstance();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (mContentMenu != null && mContentMenu.getVisibility() == View.VISIBLE
						&& ev.getY() > mContentMenu.getBottom()) {
					showContentMenu(false);
					return true;
				}
				mDownX = ev.getX();
				mDownItem = mViewPager == null ? -1 : mViewPager.getCurrentItem();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > Constant.FLIPPER_DISTANCE / 4) {
					app.cancelPageLongEvent();
				}
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - mDownX;
				if (mAdapter != null && !app.slideObjectUsing && !app.eraseObjectUsing
						&& mViewPager.getCurrentItem() == mDownItem) {
					if (dx < -Constant.FLIPPER_DISTANCE && mDownItem == mAdapter.getCount() - 1
							&& mChapter < mBook.contents.size() - 1) {
						showChapter(mChapter + 1, 0);
					} else if (dx > Constant.FLIPPER_DISTANCE && mDownItem == 0 && mChapter > 0) {
						showChapter(mChapter - 1, mBook.contents.get(mChapter - 1).pageSum - 1);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showContentMenu(boolean show) {
		if (mContentMenu == null) {
			return;
		}
		MixPlayerApplication app = MixPlayerApplication.getInstance();
		mContentMenu.setVisibility(show ? View.VISIBLE : View.GONE);
		app.hasShowContentMenu = show;
		if (!show) {
			app.hasShowColumnActivity = false;
		}
	}

	private void updateChapterList() {
		if (mChapterList == null) {
			return;
		}
		mChapterList.removeAllViews();
		for (int i = 0; i < mBook.contents.size(); i++) {
			final int chapter = i;
			Button button = new Button(this);
			String title = mBook.contents.get(i).title;
			button.setText(TextUtils.isEmpty(title) ? String.valueOf(i + 1) : title);
			button.setSelected(i == mChapter);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showContentMenu(false);
					if (chapter != mChapter) {
						showChapter(chapter, 0);
					}
				}
			});
			mChapterList.addView(button);
		}
	}

	/**
	 * 把当前页画到 BASE_PATH/SPEN_DIR/name，失败返回 null。
	 */
	private File capturePage(String name) {
		try {
			PageModule page = mAdapter.getPage(mViewPager.getCurrentItem());
			if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
			page.draw(new Canvas(bitmap));
			File dir = new File(Constant.BASE_PATH + File.separator + Util.SPEN_DIR);
			if (!dir.exists() && !dir.mkdirs()) {
				bitmap.recycle();
				return null;
			}
			String path = dir.getPath() + File.separator + name;
			boolean saved = Util.saveBitmapToFile(bitmap, path);
			bitmap.recycle();
			return saved ? new File(path) : null;
		} catch (Throwable e) {
			Util.printExceptionInfo(new Exception(e));
			return null;
		}
	}

	private void startSPen() {
		File background = capturePage("spen_background.jpg");
		if (background == null) {
			Util.toastMessage("当前页面无法涂鸦");
			return;
		}
		PageModule page = mAdapter.getPage(mViewPager.getCurrentItem());
		Intent intent = new Intent(this, SPenLauncherActivity.class);
		intent.putExtra(Constant.KEY_CURRENT_BOOK_TITLE, mBookTitle);
		intent.putExtra(Constant.KEY_CURRENT_SHARE_CONTENT, mShareContent);
		intent.putExtra(SPenUtils.KEY_CURRENT_SPEN_ORIENTATION, page.getWidth() > page.getHeight() ? "landscape" : "portrait");
		intent.putExtra(SPenUtils.KEY_CURRENT_SPEN_WIDTH, page.getWidth());
		intent.putExtra(SPenUtils.KEY_CURRENT_SPEN_HEIGHT, page.getHeight());
		intent.putExtra(SPenUtils.KEY_CURRENT_SPEN_BG, background.getPath());
		startActivity(intent);
	}

	@Override
	public void gotoPage(int index, int position) {
		if (index == mChapter && mAdapter != null) {
			if (position >= 0 && position < mAdapter.getCount()) {
				mViewPager.setCurrentItem(position, true);
			}
		} else {
			showChapter(index, position);
		}
	}

	public View getContentMenu() {
		return mContentMenu;
	}

	public String getBookId() {
		return mBookId;
	}

	/**
	 * 当前阅读的章节序号（打开时的 current_chapter）。
	 */
	public int getLastPage() {
		return mChapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			UMSsoHandler ssoHandler = MixPlayerApplication.getInstance().getUmengController().getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		MixPlayerApplication.getInstance().hasShowColumnActivity = false;
		if (requestCode == REQUEST_CODE_COLUMNS && resultCode == RESULT_OK && data != null) {
			int chapter = data.getIntExtra(Constant.KEY_CURRENT_CHAPTER, mChapter);
			if (chapter != mChapter) {
				showChapter(chapter, 0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.AMAgentOnResume(this);
		PageModule page = mAdapter == null ? null : mAdapter.getPage(mViewPager.getCurrentItem());
		if (page != null) {
			page.resume();
		}
	}

	@Override
	protected void onPause() {
		PageModule page = mAdapter == null ? null : mAdapter.getPage(mViewPager.getCurrentItem());
		if (page != null) {
			page.pause();
		}
		super.onPause();
		Util.AMAgentOnPause(this);
	}

	@Override
	public void finish() {
		if (mBook != null) {
			MixPlayerApplication app = MixPlayerApplication.getInstance();
			app.setCurrentChapterId(mChapter);
			app.updateReadChapterDataBase();
			Intent data = new Intent();
			data.putExtra(Constant.KEY_CURRENT_CHAPTER, mChapter);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mBook != null) {
				unregisterReceiver(mMenuReceiver);
			}
			if (mAdapter != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					PageModule page = mAdapter.getPage(i);
					if (page != null) {
						DownloadManager.getInstance().delListenerQueue(page);
						page.clear();
					}
				}
			}
			SPenUtils.resetViewSPenDetachListener(mSpenDetachView);
			SPenUtils.setMonitorEnable(false);
			SPenEventLib.unregSPenDetachListener(this);
			MixPlayerApplication app = MixPlayerApplication.getInstance();
			app.listActivities.remove(this);
			app.hasShowColumnActivity = false;
			app.hasShowContentMenu = false;
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		super.onDestroy();
	}

	/**
	 * 把图片分享给微信好友或朋友圈。
	 */
	public static void shareImgToWeiXin(Activity activity, File file, boolean toCircle, String title,
			String shareContent) {
		if (file == null || !file.exists()) {
			Util.toastMessage("分享失败");
			return;
		}
		if (toCircle) {
			UmengShareUtils.Share2WxCircle(activity, title, shareContent, SHARE_TARGET_URL, file.getPath(), true, true);
		} else {
			UmengShareUtils.Share2WeiXin(activity, title, shareContent, SHARE_TARGET_URL, file.getPath(), true, true);
		}
	}

	/**
	 * 用系统分享（选择其它应用）发送图片和文字，文字为分享内容加下载地址。
	 */
	public static void startActivity(File file, Activity activity, String title, String shareContent, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(shareContent) ? "" : shareContent + " ") + url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
