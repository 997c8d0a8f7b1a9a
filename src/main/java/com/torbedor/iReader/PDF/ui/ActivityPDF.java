/*
 * Runs a PDF reading screen. It opens the file named by the "FilePath" intent extra, pages through
 * it in a gallery, and offers annotation, zoom, sharing, brightness, orientation and chapter-list
 * navigation. openDocument runs from onStart: it checks the file, sets the layout, opens
 * DocumentCache and queues the background load, and initDocumentViews later builds the page
 * adapter, thumbnail loader and annotation controller. closeDocument is reached from finish,
 * onStop, onDestroy and reopenDocument; it saves the position, recycles pages, cancels tasks and
 * stops the shared BackgroundTasks executor, and the pdfLoaded and resourcesReleased flags tell
 * openDocument whether to restart it. Keys pass through dispatchKeyEvent (guides, popups,
 * annotation) before handleKeyCode does volume paging and back handling.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.AccountSync;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ScreenFlagHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.app.ui.WindowFlagState;
import com.torbedor.iReader.guide.GuideChecker;
import com.torbedor.iReader.guide.GuideView;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ImageUtil;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.MenuWindow;
import com.torbedor.iReader.ui.window.WindowPDFProgree;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowZoom;

import data.ReadRecord;
import pdf.BackgroundTasks;
import pdf.DisplaySettings;
import pdf.DocumentCache;
import pdf.PageLayoutState;
import pdf.PdfMetaInfo;
import records.ReadRecordManager;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

/**
 * PDF阅读主Activity
 */
public class ActivityPDF extends ActivityBase
{
		
	/**
	 * Single-item adapter whose one cell is a plain view; closeDocument installs it on the gallery
	 * so the gallery stops referring to the page adapter before that adapter is released.
	 */
	class BlankAdapter extends BaseAdapter {
        private Context context;
        
        public BlankAdapter(Context context) {
            this.context = context;
        }
        
        /**
         * Always exactly one item, so the gallery shows a single blank cell.
         */
        public int getCount() {
            return 1;
        }
        
        public Object getItem(int pos) {
            return "";
        }
        
        public long getItemId(int pos) {
            return 0;
        }
        
        /**
         * Builds a new view on every call and ignores reuse; 0xFFFFFFFF is opaque white in ARGB.
         */
        public View getView(int pos, View reuse, ViewGroup parent) {
            View v = new View(this.context);
            
            v.setBackgroundColor(0xFFFFFFFF);
            
            return v;
        }
    }
	
	private int pendingState;
	/**
	 * Set by refreshIfDue and cleared only at the end of reopenDocument; while it is true no
	 * further RefreshTask is queued.
	 */
	private boolean refreshing;
	/**
	 * Wall-clock millis of the last queued refresh, used for the 5000 ms spacing in refreshIfDue.
	 */
	private long lastRefreshTime;
	/**
	 * Set true by onStart when it opens the document and false by onStop when it closes it.
	 */
	boolean started;
	/**
	 * Whether the gallery was at its last page at the latest saveReadPosition; onPause passes it
	 * to AccountSync.onReadEnd.
	 */
	private boolean savedFlag;
	
	/**
	 * Set to null by closeDocument, so code running after a close must not rely on it.
	 */
	protected Pdf pdfDocument;
	/**
	 * Non-null only while an annotation edit is open; isAnnotating tests exactly this.
	 */
	AnnotationView annotationView;
	PagesGallery pageGallery;
	PageAdapter pageAdapter;
	ReadRecord readProgress;
		
	/**
	 * Taken from the "FilePath" intent extra in openDocument and used as the key for the read
	 * record lookup.
	 */
	private String filePath;     
	/**
	 * Holds the annotation view during an edit; it is emptied both when an edit starts and when it
	 * ends.
	 */
	private ViewGroup panelContainer;
	private ThumbnailLoader thumbnailLoader;
	private BroadcastReceiver timeTickReceiver;
	private AnnotationController annotationController;     
	/**
	 * The config drawMode as it was before startAnnotation forced it on; finishEdit writes it
	 * back.
	 */
	private boolean savedDrawMode;                  
	/**
	 * Guards setCancelResult so result code 4 is set at most once per instance.
	 */
	private boolean resultSet;
	/**
	 * Set by finish; onConfigurationChanged then runs only the base handler.
	 */
	private boolean finishing;
	/**
	 * True from initDocumentViews until closeDocument; openDocument only acts while it is false,
	 * and the menu and volume-key paging wait for it.
	 */
	private boolean pdfLoaded;
	View rootLayout;
	/**
	 * Makes saveProgressOnExit save the position once per start; onStart clears it.
	 */
	private boolean exitSaved;
	/**
	 * Once set, later calls of saveProgressOnExit skip APP.onReaderExit.
	 */
	private boolean exitRequested;         
	/**
	 * Cleared by onStop when the screen is hidden during an edit or the chapter list; the next
	 * onStart then only sets it back and keeps the open document.
	 */
	private boolean resumeReady = true;
	/**
	 * Set at the end of onDestroy; refreshIfDue and reopenDocument do nothing once it is true.
	 */
	boolean activityDestroyed;
    private int lastIndex;
    private int displayMode;
    
	WindowFlagState windowFlagState;
	GuideView guideView;
    /**
     * True while the chapter list activity covers this one, so onStop keeps the document open.
     */
    private boolean chapterListShowing;
    
	/**
	 * Set by closeDocument; openDocument restarts the executor when it is true, and onDestroy
	 * skips a second close.
	 */
	private boolean resourcesReleased;
	private DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);

	public void onCreate(Bundle savedInstanceState)
	{
		activityDestroyed = false;
		// The executor is started here; closeDocument stops it and openDocument starts it again.
		BackgroundTasks.executor.start();
		super.onCreate(savedInstanceState);
		// The document itself is opened later, from onStart, not here.
		this.initWindowMode(false);
	}

	/**
	 * Queues DocumentLoadTask with LoadFailureTask alongside it; closeDocument cancels every such
	 * task through DocumentTaskRunner.cancelAll.
	 */
	private void startBackgroundLoad() {
		DocumentTaskRunner.execute(new DocumentLoadTask(this), new LoadFailureTask(this));
	}

	/*------------------------------------------------------------------------*/
	/* Annotation                                                             */
	/*------------------------------------------------------------------------*/

	protected void finishEdit(AnnotationAction action)
	{
		(AccountManager.getInstance().getConfig()).drawMode = this.savedDrawMode;

		// The action must reach the editor while annotationView is still set, because
		// removeAnnotationView nulls it two steps later.
		this.annotationView.getEditor().perform(action);
		// The global annotating flag is cleared before the view is removed and the selected page
		// is refreshed.
		DisplaySettings.setAnnotating(false);
		this.removeAnnotationView();

		((PageView) this.pageGallery.getSelectedView()).getPage().refresh();
		return;
	}

	/**
	 * Requires a non-null annotationView; after release the field is nulled so isAnnotating turns
	 * false.
	 */
	protected void removeAnnotationView()
	{
		this.panelContainer.removeAllViews();
		this.annotationView.release();
		this.annotationView = null;
		return;
	}

	private boolean isAnnotating()
	{   
		return this.annotationView != null;
	}

	/**
	 * System UI is shown only when neither popup slot 900000000 nor 900000001 is showing.
	 */
	public void showOptionsIfIdle()
	{
		if (!this.popupStack.isShowing(900000001)
				&& !this.popupStack.isShowing(900000000)) {
			ScreenFlagHelper.showSystemUi(this);
		}
	}
 
	/*------------------------------------------------------------------------*/
	/* 生命周期方法                                                         */
	/*------------------------------------------------------------------------*/

	public void onResume()
	{
		super.onResume();
		
		PATH.updatePluginBaseDir();
		
		// When isFinishRequired holds, finish is called and every start-up step below is skipped.
		if (this.finishIfInvalid()) {
			return;
		}

		// Starts the status monitor and rest reminder, then brightness and full screen; onPause
		// stops the monitor, reminder and receiver again.
		this.initUiState();
		this.applyScreenBrightness();
		this.applyFullScreen();
		// A new TIME_TICK receiver is registered on each resume and unregistered in onPause, so at
		// most one is active.
		this.registerTimeTickReceiver();
		this.refreshSubWindow();
		// Requires readProgress to be non-null at this point.
		AccountSync.getInstance().onReadStart(this.readProgress.getBookId());
		// showGuide maps stage 3 to key 1001 and stage 12 to key 1002.
		this.showGuide(3);
		this.showGuide(12);
		// ResumeDelayTask runs 500 ms later on the handler.
		this.handler.postDelayed(new ResumeDelayTask(this), 500);
        return;
	}

	private void refreshSubWindow()
	{  
		// The instanceof check also rejects a null top window.
		AbsWindow _window = this.popupStack.getTopWindow();
		if ((_window != null) && (_window instanceof MenuWindow)) {
			((MenuWindow) _window).refresh();
		}      
		return;
	}

	/**
	 * Returns true after calling finish, so callers can return at once.
	 */
	private boolean finishIfInvalid()
	{
		boolean result;
		if (isFinishRequired()) {
			this.finish();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void onPause()
	{
		super.onPause();

		// Stops monitor and reminder and drops the receiver, then saves the position; savedFlag is
		// sent after saveReadPosition has just updated it.
		this.pauseServices();
		this.unregisterTimeTickReceiver();
		this.saveReadPosition();
		if (this.readProgress != null) {
			AccountSync.getInstance().onReadEnd(AccountManager.getInstance().getUserName(), this.readProgress.getBookId(), this.savedFlag);
        }
        
		return;
	}

	private void registerTimeTickReceiver()
	{
		this.timeTickReceiver = new TimeTickReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		registerReceiver(this.timeTickReceiver, filter);
		return;
	}

	/**
	 * A failure, such as unregistering a receiver that is not registered, is printed and
	 * swallowed.
	 */
	private void unregisterTimeTickReceiver()
	{
		try {
			unregisterReceiver(this.timeTickReceiver);
			this.timeTickReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private void pauseServices()
	{
		this.stopStatusMonitor();
		this.stopRestReminder();
		return;
	}

	/**
	 * Same steps as the resume path, but with full screen applied first.
	 */
	private void refreshDisplay()
	{
		this.applyFullScreen();
		this.initUiState();
		this.applyScreenBrightness();
		return;
	}

	private void initUiState()
	{
		this.startStatusMonitor();
		this.startRestReminder();
		return;
	}

	/**
	 * Acts only when popupStack.canShow(); otherwise the window flags stay as they are. With the
	 * status bar hidden it swaps FORCE_NOT_FULLSCREEN for FULLSCREEN, with it shown it does the
	 * reverse.
	 */
	final void applyFullScreen()
	{
		if (popupStack.canShow()) {
			if (!(AccountManager.getInstance().getConfig()).showStatusBar) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// The returned flag state is kept so showMenuWindow can restore it before showing
				// the menu.
				this.windowFlagState = ScreenFlagHelper.enterFullScreen(this);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				ScreenFlagHelper.exitFullScreen(this);
			}
		}
		return;
	}

	private void applyBrightness()
	{
		if (DisplaySettings.isSystemBrightness()) {
			this.applySystemBrightness();
		} else {
			this.applyScreenBrightness();
		}
		return;
	}

	/**
	 * Locks orientation to the saved DisplaySettings choice; toggleOrientation flips both the
	 * setting and the lock.
	 */
	private void applyOrientation()
	{
		if (DisplaySettings.isPortrait()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		return;
	}
 
	/**
	 * Writes the current page bitmap as a JPEG into the share temp dir and offers it through a
	 * SEND chooser with a file Uri.
	 */
	protected void sharePage()
	{
		try {
			PageView pageView = (PageView) pageGallery.getSelectedView();
			PdfPage page = pageView.getPage();
			// The page stays null until it has been rendered; a toast is shown instead of sharing.
			if (page == null) {
				APP.showToast(R.string.tanks_tip_pdf_rendering);
				return;
			}
			Bitmap bitmap = page.getBitmap();
			String tmpPath = PATH.getPdfShareTempDir();
			FileUtil.createDir(tmpPath);
			// The first five characters of a random UUID name the file, e.g. a UUID starting
			// "3f2a9c1d-" gives "3f2a9.jpg", so repeated shares seldom collide.
			tmpPath += UUID.randomUUID().toString().substring(0, 5) + ".jpg";
			ImageUtil.saveBitmap(bitmap, tmpPath);
			Intent intent = new Intent("android.intent.action.SEND");
			intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(tmpPath)));
			intent.setType("image/jpeg");
			startActivity(Intent.createChooser(intent, APP.getString(R.string.choose_title)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private void loadPageThumbnails()
	{
		// ThumbnailCallback receives the results; the selected gallery position is passed to the
		// loader.
		this.thumbnailLoader.load(this.pdfDocument, null, new ThumbnailCallback(this), this.pageGallery.getSelectedItemPosition());
		return;
	}

	protected void showProgressWindow()
	{
		this.loadPageThumbnails();       
		WindowPDFProgree pdfProgress = new WindowPDFProgree(getApplicationContext());
		// The navigation-bar adjustment applies only when the device has one and the config
		// enables it; the zoom, brightness and menu windows use the same test.
		pdfProgress.adjustForNavigationBar = (DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled);
		
		pdfProgress.setProgressListener(new ProgressCancelListener(this));
		pdfProgress.setDismissListener(new ProgressDismissListener(this)); 
		// The annotation controller and page positions are set on the window after it is shown in
		// slot 900000001.
		this.popupStack.show(900000001, pdfProgress);
		pdfProgress.setAnnotationController(annotationController);
		int selectedPage = this.pageGallery.getSelectedItemPosition();
		pdfProgress.setStartPage(selectedPage);
		pdfProgress.setProgress(selectedPage); 
		pdfProgress.setCurrentPage(this.pageGallery.getSelectedItemPosition());
		return;
	}

	protected void startAnnotation()
	{
		if (this.isFinishRequired()) {
			return;
		}

		PageView curPagerView = (PageView) this.pageGallery.getSelectedView();
		// The page is null until rendered; then no edit starts and drawMode is left untouched.
		PdfPage curPage = curPagerView.getPage();
		if (curPage == null) {
			APP.showToast(R.string.tanks_tip_pdf_rendering);
			return;
		}

		// The previous drawMode is saved first so finishEdit can restore it; it is then forced on
		// for the edit.
		this.savedDrawMode = (AccountManager.getInstance().getConfig()).drawMode;           
		(AccountManager.getInstance().getConfig()).drawMode = true;

		this.panelContainer.removeAllViews();
		Point pageSize = curPage.getPageSize();

		annotationView = new AnnotationView(ActivityPDF.this, pageSize);
		annotationView.init(); 

		// The drawing data path depends on the read record, the selected page index and the total
		// page count.
		String imgFolder = PATH.getAnnotationDrawingDataPath(readProgress, this.pageGallery.getSelectedItemPosition(), this.pdfDocument.getLastPageCount());
		Matrix drawMatrix = curPagerView.getDrawMatrix();
		Bitmap sourceBitmap = curPagerView.getPageBitmap();
		// Saved drawings under imgFolder are loaded together with the page view's current bitmap,
		// draw matrix and size.
		this.annotationView.load(imgFolder, sourceBitmap, drawMatrix, pageSize);

		panelContainer.addView(this.annotationView);
		return;
	}

	protected void toggleZoom()
	{
		PageView pageView = (PageView) this.pageGallery.getSelectedView();

		if (pageView.getPage() == null)
		{
			APP.showToast(R.string.tanks_tip_pdf_rendering);
		} else
		{                    
			this.showZoomPanel(pageView.getPage());
		}
		return;
	}

	/**
	 * False for a null page; true only when content width strictly exceeds view width, e.g. 1200
	 * against 1080 is true, 1080 against 1080 is false.
	 */
	private boolean isWiderThanView(PdfPage page)
	{
		boolean result = false;
		if ((page != null) && (page.getContentWidth() > page.getViewWidth())) {
			result = true;
		}
		return result;
	}

	private void showZoomPanel(PdfPage pdfPage)
	{
		// Zoom is reset before the zoom window appears in slot 900000001; ZoomPageListener keeps a
		// reference to this page.
		pdfPage.resetZoom();
		WindowZoom zoomWindow = new WindowZoom(getApplicationContext());
		zoomWindow.adjustForNavigationBar = (DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled);
		
		zoomWindow.setZoomListener(new ZoomChangeListener(this));
		zoomWindow.setZoomCallback(new ZoomPageListener(this, pdfPage));
		this.popupStack.show(900000001, zoomWindow);
		return;
	}

	final void showBrightnessWindow()
	{
		WindowReadBright brightnessWindow = new WindowReadBright(getApplicationContext());
		brightnessWindow.adjustForNavigationBar = (DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled);
		
		brightnessWindow.setBrightnessChangeListener(new BrightnessChangeListener(this));
		// The current brightness fraction is scaled to percent and truncated, e.g. 0.456F becomes
		// 45.
		brightnessWindow.init(100, 10, (int) (DisplaySettings.getBrightness() * 100.0F), 1, DisplaySettings.isSystemBrightness());
		// Night mode follows whether the theme name starts with "theme_bg_yejian".
		boolean themePdf = (AccountManager.getInstance().getConfig()).theme.startsWith("theme_bg_yejian");
		AccountManager.getInstance().getConfig().setNightMode(themePdf);
		
		// The theme is applied only if it has not been loaded yet.
		if(!((AccountManager.getInstance().getConfig()).themeLoaded))
		{
			AccountManager.getInstance().getConfig().applyTheme((AccountManager.getInstance().getConfig()).theme);
		}
		
		brightnessWindow.setDismissListener(new BrightnessDismissListener(this, brightnessWindow));
		this.popupStack.show(900000001, brightnessWindow);
		// Content is built and refreshed only after the window is shown.
		brightnessWindow.initContent();
		brightnessWindow.refreshContent();
		return;
	}

	protected void applySystemBrightness()
	{
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// A reading of -1 becomes BRIGHTNESS_OVERRIDE_NONE, so the window follows the system.
		lp.screenBrightness = this.toWindowBrightness(this.readSystemBrightness());
		window.setAttributes(lp);
		return;
	}

	final void applyScreenBrightness()
	{
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		float brightness;         		
		if (!DisplaySettings.isSystemBrightness())
		{
			// The reader's own value is written straight into screenBrightness, which takes a
			// fraction where 1 is full brightness.
			brightness = DisplaySettings.getBrightness();
		} else
		{   
			brightness = this.toWindowBrightness(this.readSystemBrightness());
		}
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
		return;
	}

	/**
	 * Returns the raw system setting, or -1 when it cannot be read.
	 */
	private int readSystemBrightness()
	{
		ContentResolver cr = this.getContentResolver();
		int brightness = -1;
		try {
			// getInt throws SettingNotFoundException when the setting is absent; the catch then
			// leaves -1.
			brightness = Settings.System.getInt(cr, "screen_brightness");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}

      	 	
	/**
	 * E.g. 255 gives 1.0 and 128 gives about 0.502; any negative value means follow the system.
	 */
	private float toWindowBrightness(int value)
	{
		// The system setting runs 0..255; the window takes a fraction, or follows the system when unknown.
		return value < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : value / 255F;
	}

	protected void openChapterList()
	{
		// Set before starting the list so onStop keeps the document open while the list covers
		// this activity.
		this.chapterListShowing = true;
		// The list takes its data from static state set by start, which onActivityResult clears
		// with reset.
		PDFChapListActivity.start(this.readProgress, this.pdfDocument, this.pageGallery.getSelectedItemPosition(), this.pdfDocument.getLastPageCount());
		Intent intent = new Intent(this, PDFChapListActivity.class);
		intent.putExtra("mPdfPath", this.filePath);
		// Request code 10010 is the one onActivityResult checks.
		startActivityForResult(intent, 10010);
		ActivityAnimUtil.overridePendingTransition(this, R.anim.slide_in_bottom_500, R.anim.slide_out_top_ac);
		return;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		this.chapterListShowing = false;
		PDFChapListActivity.reset();
		// Only the chapter list result is read; a missing extra gives -1 and is ignored, as is the
		// page that is already first visible.
		if ((requestCode == 10010) && (data != null)) {
			int selectedPosition = data.getIntExtra("SelectedIndexName", -1);
			if ((selectedPosition != -1) && (selectedPosition != this.pageGallery.getFirstVisiblePosition())) {
				this.pageGallery.setSelection(selectedPosition);
			}
		}
	}

	protected void scheduleDelayedInit()
	{
		// DelayedInitTask runs 300 ms later.
		this.handler.postDelayed(new DelayedInitTask(this), 300L);
		return;
	}

	protected void toggleOrientation()
	{
		if (DisplaySettings.isPortrait()) {
			DisplaySettings.setPortrait(false);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			DisplaySettings.setPortrait(true);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		return;
	}

	final ReadRecord getReadRecord()
	{
		// Looked up by file path on each call; the result can be null, which saveReadPosition
		// checks.
		ReadRecord record = ReadRecordManager.getInstance().getRecord(this.filePath);
		return record;
	}
   
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // A placeholder item lets the options menu open; onMenuOpened then shows the custom menu
	    // and returns false so the system menu is not displayed.
	    menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	public void openOptionsMenu()
	{
		super.openOptionsMenu();
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Consumes the key-up only when volume paging is on, the gallery and its adapter exist,
        // and either the document is not loaded or the key is a volume key. E.g. volume-down with
        // paging on and the document loaded: passToSuper is false, so true is returned.
        boolean passToSuper = !(AccountManager.getInstance().getConfig()).volumeKeyTurnPage || pageGallery == null || pageGallery.getAdapter() == null || pdfLoaded && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP;
        return passToSuper ? super.onKeyUp(keyCode, event) : true;
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An exception while handling is printed and the key is counted as consumed.
		try {
			return handleKeyCode(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean handleKeyCode(int keyCode, KeyEvent event) {

		// Outside an edit, or for volume keys in any case, the selected page is handed to the
		// gallery and volume paging is tried.
		if (!isAnnotating() || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			PageView pageView = (PageView)this.pageGallery.getSelectedView();
			PdfPage pdfPage = pageView.getPage();
			if(pdfPage != null)
			{
				pageGallery.setCurrentPage(pdfPage);
			}
			
			// volume keys turn pages when enabled in the settings
			if((AccountManager.getInstance().getConfig()).volumeKeyTurnPage && pageGallery != null && pageGallery.getAdapter() != null){
			   if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			       // While a popup animates the key is not consumed.
			       if (popupStack.isAnimating()) {
	                    return false;
	                }
			       
			       // Before the document is loaded, volume keys are swallowed without paging.
			       if (!pdfLoaded)
			       {
			           return true;
			       }
			       // The last index is count minus 1: with 10 pages, position 9 shows the
			       // last-page toast instead of moving.
			       if (pageGallery.getSelectedItemPosition() >= pdfDocument.getLastPageCount() - 1) {
			           APP.showToast(R.string.tip_already_last_page);
			           return true;
			       }
			       pageGallery.moveToNext();
			       return true;
			   }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			       if (popupStack.isAnimating()) {
	                    return false;
	                }
			       
			       if (!pdfLoaded)
			       {
			           return true;
			       }
			       if (pageGallery.getSelectedItemPosition() == 0) {
			           APP.showToast(R.string.tip_already_first_page);
			           return true;
	           }
	         pageGallery.moveToPrevious();
	           return true;
			   }
			}
		}

		// Back without an edit saves, marks the exit, sets result 4, hides the controller and
		// finishes, returning false; during an edit it only ends the edit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.annotationView == null) {
				this.saveProgressOnExit();
				this.exitRequested = true;
				this.setCancelResult();
				this.pauseAnnotation();
				this.finish();
				return false;
			} else {
				this.finishEdit(new AnnotationAction(AnnotationAction.AnnotationActionType.EndEdit));
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	
	}
	 

	final void setCancelResult()
	{
		if (!this.resultSet) {
			this.setResult(4);
			this.resultSet = true;
		}
	}

	@Override
	protected void handleMessage(Message msg)
    {
		switch (msg.what)
		{
			// Opens the rest reminder screen, then re-arms itself: the minutes from MenuLayout
			// times 60000, e.g. 30 gives 1,800,000 ms; zero or less stops the cycle.
			case 451:
				Intent intent = new Intent();
				intent.setClass(this, Activity_RestMinder.class);
				this.startActivity(intent);
				// Pending copies are removed first so at most one reminder stays queued.
				this.handler.removeMessages(451);
				long remindTime = MenuLayout.getRestMinutes();
				if (remindTime > 0L) {
					this.handler.sendEmptyMessageDelayed(451, remindTime * 60 * 1000);
				}
				break;
		}
    }
	
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result = true;
		// With an enabled navigation bar, back while slot 900000000 shows dismisses it, sets
		// result 4 and restores via a task 100 ms later; the event counts as consumed.
		if (this.popupStack.isShowing(900000000)
				&& (DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled)
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			this.popupStack.dismiss(900000000);
			this.setCancelResult();
			this.handler.postDelayed(new DelayedRestoreTask(this), 100L);
		}
		else if ((event.getKeyCode() != KeyEvent.KEYCODE_BACK || this.guideView == null || !this.guideView.dismiss())
				&& !this.popupStack.handleKeyEvent(event))
		{
			// Reached when the key is not a back that closed a guide and popupStack did not take
			// it; a key-down with the annotation popup open only closes that popup.
			if (this.isAnnotating() && this.annotationView.isPopupShowing() && event.getAction() == KeyEvent.ACTION_DOWN)
			{            
				this.annotationView.dismissPopup();
			} 
			else
			{
				int keyCode = event.getKeyCode();
				// With unsaved changes, back, menu and search ask whether to save, and
				// AnnotationSaveDialogListener receives the event; other keys leave result true
				// and are swallowed.
				if ((this.isAnnotating()) && event.getAction() == KeyEvent.ACTION_DOWN && this.annotationView.isModified())
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_MENU:
						case KeyEvent.KEYCODE_SEARCH:
						{
							String title = APP.getString(R.string.ask_tital);
							String message = APP.getString(R.string.tanks_tip_save_anno);
							APP.showButtonDialog(title, message, R.array.alert_btn_d, new AnnotationSaveDialogListener(this, event), null);
							break;
						}
					}
				} 
				else if (this.isAnnotating() && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// With no changes, any key-down ends the edit, then handles a window in slot
					// 900000001 if one shows.
					this.finishEdit(new AnnotationAction(AnnotationAction.AnnotationActionType.EndEdit));
					this.dismissWindowOnKey(event);
				} 
				else if (!this.dismissWindowOnKey(event))
				{
					// Only events no branch above handled reach the default dispatch, which in
					// turn calls onKeyDown and onKeyUp.
					result = super.dispatchKeyEvent(event);
				}
			}
		}
		return result;
	}

	final void stopThumbnailLoading()
	{
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.stop();
		}
		return;
	}

	/**
	 * Does not dismiss the window itself: when slot 900000001 shows it hides the annotation
	 * controller, reapplies full screen and returns true so the key is consumed.
	 */
	private boolean dismissWindowOnKey(KeyEvent event)
	{  
		boolean result = false;
		if (this.popupStack.isShowing(900000001)) {
			this.pauseAnnotation();
			this.applyFullScreen();
			result = true;
		}
		return result;
	}

	public boolean onMenuOpened(int featureId, Menu menu)
	{
		this.showMenuWindow();
		return false;
	}

	final void showMenuWindow()
	{
		// A guide that was showing absorbs the request.
		if ((guideView != null) && guideView.dismiss()) {
			return;
		}
		if (!pdfLoaded) {
			return;
		}
		// Acts as a toggle: a window in slot 900000000 is dismissed instead of opening another.
		if (popupStack.isShowing(900000000)) {
			popupStack.dismiss(900000000);
		} else {
			if (!popupStack.canShow()) {
				return;
			}
			if(annotationView != null)
			{
				// Any open edit ends before the menu appears.
				finishEdit(new AnnotationAction(AnnotationAction.AnnotationActionType.EndEdit));
			}
			
			// The menu content is told whether the current page fits the view width.
			boolean fitsView = !isWiderThanView(((PageView) pageGallery.getSelectedView()).getPage());

			final MenuWindow menu = new MenuWindow(this);
			
			menu.adjustForNavigationBar = (DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled);

			// With the status bar hidden, the saved flags are restored and non-full screen is
			// forced while the menu shows.
			if (!(AccountManager.getInstance().getConfig()).showStatusBar) {
				ScreenFlagHelper.restore(windowFlagState, true);

				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				
				menu.setStyle(MenuLayout.DEFAULT_STYLE);
			}
			menu.setContent(MenuLayout.create(getApplicationContext(), fitsView));
			menu.setOnMenuClickListener(new MenuClickListener(this));
			menu.setDismissListener(new MenuDismissListener(this));
			menu.setOnCloseListener(new MenuCloseListener(this, menu));
			ScreenFlagHelper.prepareForMenu(this);
			
			// MenuShowTask runs after 100 ms when the navigation bar is enabled, otherwise on the
			// next handler turn.
			this.handler.postDelayed(new MenuShowTask(this, menu),
					DeviceHelper.hasNavigationBar(getApplicationContext()) && (AccountManager.getInstance().getConfig()).navigationBarEnabled ? 100L : 0L);
		}
	}

	/**
	 * Same exit steps as the back key, without hiding the annotation controller.
	 */
	protected void exitReader()
	{
		this.saveProgressOnExit();
		this.exitRequested = true;
		this.setCancelResult();
		this.finish();
		return;
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Closes only if no earlier close ran; finish and onStop usually have done it already.
		if(!resourcesReleased)
		this.closeDocument(true); 
		this.activityDestroyed = true;
		return;
	}

	private void pauseAnnotation()
	{
		if (this.annotationController != null) {
			this.annotationController.hide();
		}
		return;
	}

	private void releaseAnnotationController()
	{
		if (this.annotationController != null) {
			this.annotationController.release();
            this.annotationController = null;
		}
		return;
	}

	private void saveProgressOnExit()
	{
		// Errors are logged and swallowed so the exit continues.
		try {

			if (!this.exitRequested) {
				APP.onReaderExit();
			}

			if (!this.exitSaved) {
				this.exitSaved = true;

				this.saveReadPosition();
			}
		} catch (Exception e) {
			LogUtil.error("spy", e.toString());
		}
		return;
	}

	private void saveReadPosition()
	{
		ReadRecord record = this.getReadRecord();
		// Does nothing before the document is shown or after closeDocument has nulled the gallery.
		if (this.pageGallery == null || this.readProgress == null || record == null) {
			return;
		}

		// Stores the first visible position, not the selected one.
		int currentPage = this.pageGallery.getFirstVisiblePosition();
		long currentTime = Calendar.getInstance().getTime().getTime();
		record.setLastReadTime(currentTime);
		record.setPosition(currentPage);
		LogUtil.debug("spy_debug", "read position saved ..." + currentPage);
		ReadRecordManager.getInstance().saveRecord(record, false);
		// Read by onPause when it reports the end of reading.
		this.savedFlag = this.pageGallery.isAtLastPage();
		return;
	}

	protected void initDocumentViews()
	{
		// Marked loaded before the views exist; the remaining setup runs in UiThreadTask on the UI
		// thread.
		pdfLoaded = true;
		PageLayoutState layoutState = new PageLayoutState();
		
		PdfMetaInfo metaInfo = new PdfMetaInfo();
		metaInfo.setPath(filePath);
		pdfDocument.setPdfMeta(metaInfo);
		this.pageAdapter = new PageAdapter(this, pdfDocument, metaInfo, this.readProgress, layoutState);
		pageAdapter.pageChangeListener = new PageChangeListener(this);
		// Thumbnail width is set before prepare and height after it.
		this.thumbnailLoader = new ThumbnailLoader(this.readProgress, this.pdfDocument.getLastPageCount());
		this.thumbnailLoader.setThumbnailWidth(DisplaySettings.getThumbnailWidth());
		this.thumbnailLoader.prepare(pdfDocument, this.readProgress, 0, null);
		this.thumbnailLoader.setThumbnailHeight(DisplaySettings.getThumbnailHeight());
		this.annotationController = new AnnotationController(this, this.pdfDocument, this.thumbnailLoader);
		this.runOnUiThread(new UiThreadTask(this));
	}

	/*------------------------------------------------------------------------*/
	/* 屏幕旋转处理                                                            */
	/*------------------------------------------------------------------------*/

	public void onConfigurationChanged(Configuration newConfig)
	{
        // Once finish has begun, only the base handler runs.
        if (this.finishing) {
            super.onConfigurationChanged(newConfig);
            return;
        }

		// ScreenUtil orientation is read before and after; updatePageSize runs between, so the
		// second read reflects the new metrics.
		boolean isLandscapeBefore = ScreenUtil.isLandscape();
		super.onConfigurationChanged(newConfig);
		this.updatePageSize();

		boolean isLandscapeNow = ScreenUtil.isLandscape();
		// Only a real rotation ends an edit, drops cached pages except the selected one and
		// rebuilds the adapter.
		if (isLandscapeBefore != isLandscapeNow)
		{ 
			if (this.isAnnotating()) {
				this.finishEdit(new AnnotationAction(AnnotationAction.AnnotationActionType.EndEdit));
			}
			PdfPage.recycleExcept(this.getSelectedPosition());
			DocumentCache.clear();
			if (this.pageAdapter != null) {
				this.pageAdapter.reset();
				this.pageAdapter.notifyDataSetChanged();
			}
			this.applyFullScreen();
		}
        return;
	}

	protected void setFullscreenFlag()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		return;
	}

	protected void clearFullscreenFlag()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		return;
	}

	protected void onStart()
	{
		super.onStart();
		// After a stop that kept the document open, this start only rearms the flag.
		if (!this.resumeReady) {   
			
			this.resumeReady = true;
			return;
		} 
		
		this.exitSaved = false;
		this.started = true;    
		this.openDocument();
		if (DeviceHelper.hasNavigationBar(getApplicationContext()))
		{
			// ResumeTask runs 200 ms later on devices with a navigation bar.
			this.handler.postDelayed(new ResumeTask(this), 200L);
		}
		LogUtil.debug("spy_debug", "pdf resource initialized");
		return;
	}

	private int getSelectedPosition()
	{
		// Returns 0 once closeDocument has nulled the gallery.
		return this.pageGallery == null ? 0 : this.pageGallery.getSelectedItemPosition();
	}

	private void openDocument()
	{
		if (!pdfLoaded)
		{
			// Restarts the executor that the last close stopped.
			if (resourcesReleased) {
				BackgroundTasks.executor.start();
				resourcesReleased = false;
			}
			popupStack.clear();
			Pdf.initializeOnce();
			filePath = getIntent().getStringExtra("FilePath");

			// An invalid file shows a toast, sets result 4 and finishes.
			if (!Pdf.isPdfFileValid(this.filePath)) {
				APP.showToast(R.string.tip_openbook_fail);
				this.setCancelResult();
				this.finish();
				return;
			}

			showProgressDialog(getString(R.string.opening_tip)); 
			showOptionsIfIdle();
			applyOrientation();

			// Page size is measured and caches cleared before the layout is set.
			updatePageSize();
			DocumentCache.clear();
			PdfPage.recycleExcept(getSelectedPosition());

			setContentView(R.layout.pdf_reader);
			rootLayout = findViewById(R.id.layoutRoot);

			// Opens the file into DocumentCache with DocumentOpenCallback, then queues the
			// background load.
			DocumentCache.open(this.filePath, new DocumentOpenCallback(this));
			panelContainer = (ViewGroup) findViewById(R.id.panelArea);
			this.applyBrightness(); 
			this.startBackgroundLoad();

			BackgroundTasks.executor.setListener(new ReaderEventListener(this));
		}
		return;
	}

	public void finish()
	{
		// Flagged first so onConfigurationChanged ignores changes during shutdown, and the
		// document is closed before the base finish.
		this.finishing = true;
		this.closeDocument(true);
		super.finish();
		return;
	}
	
	protected void onStop()
    {
		// Keeps the document open while hidden by an edit or the chapter list, and clears
		// resumeReady so onStart skips reopening.
		if (!(this.isAnnotating()) && !(this.chapterListShowing)) {
			this.started = false; 
			this.closeDocument(true);  
			this.popupStack.dismiss(900000000);
			super.onStop();
		} else {
			this.resumeReady = false;

			super.onStop();
		}
       
        return;
    }

	private void closeDocument(boolean closeDoc)
	{
		// Flags are set first so openDocument can reopen later and onDestroy skips a second close.
		this.pdfLoaded = false;
		resourcesReleased = true;
		// The save needs the gallery, so it runs before the gallery is nulled.
		this.saveProgressOnExit();
		PdfPage.recycleExcept(this.getSelectedPosition());
		this.pdfDocument = null;
		
		if(this.pageGallery != null)
		{
		pageGallery.recycle();
        pageGallery.setAdapter(new BlankAdapter(ActivityPDF.this));
        pageGallery = null;
		}
		
		DocumentCache.clear();
		// With the gallery already null, getSelectedPosition returns 0, so this pass keeps page 0.
		PdfPage.recycleExcept(this.getSelectedPosition());
		DocumentTaskRunner.cancelAll();
		if (this.pageAdapter != null) {
			// closeDoc is passed through here; reopenDocument passes false, the other callers
			// true.
			pageAdapter.release(closeDoc);
			pageAdapter = null;
		}
		this.releaseAnnotationController();
		DocumentCache.instance = null;
		// Stopped on every close; openDocument restarts it when resourcesReleased is set.
		BackgroundTasks.executor.stop();
		LogUtil.debug("spy_debug", "pdf resource disposed");
		return;
	}

	private void updatePageSize()
	{ 
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScreenUtil.setScreenWidth(metrics.widthPixels);
		if (!(AccountManager.getInstance().getConfig()).showStatusBar) {
			ScreenUtil.setScreenHeight(metrics.heightPixels );
		}else{
			// With the status bar shown, the usable height loses twice BAR_HEIGHT, e.g. a
			// 1920-pixel display gives 1920 minus 2 times BAR_HEIGHT.
			ScreenUtil.setScreenHeight(metrics.heightPixels - MenuLayout.BAR_HEIGHT * 2);
		}
		   
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ScreenUtil.setPortrait();
		} else
		{
			ScreenUtil.setLandscape();
		}
		return;
	}

	final synchronized void refreshIfDue()
	{
		// Synchronized so concurrent callers queue at most one RefreshTask; a call also needs 5000
		// ms since the last, e.g. one at 3000 ms after one at 0 ms is ignored.
		if (!this.activityDestroyed && !this.refreshing
				&& System.currentTimeMillis() - this.lastRefreshTime >= 5000L) {
			this.lastRefreshTime = System.currentTimeMillis();
			this.refreshing = true;
			this.runOnUiThread(new RefreshTask(this));
		}
	}

	final void reopenDocument()
	{   
		// Saves, closes with closeDoc false, reopens, then clears refreshing so refreshIfDue can
		// fire again.
		if (!this.activityDestroyed) {
			this.saveReadPosition();
			this.closeDocument(false);
			this.openDocument();
			this.refreshing = false;
		}
		return;
	}
	
	private void showGuide(int stageId) {
		// Only stages 3 and 12 are handled; any other stage does nothing.
		switch (stageId) {
		case 3: {
			showGuideOrSkip(stageId, 1001);
		}
			break;

		case 12: {
			showGuideOrSkip(stageId, 1002);
		}
			break;

		}
	}
 
	private void showGuideOrSkip(int stageId, int spKeyId) {
		// The guide is shown when GuideChecker allows it, otherwise any guide still showing is
		// dismissed.
		if (GuideChecker.shouldShow(stageId, spKeyId)) {
			showGuideDelayed(stageId);
		} else {
			dismissGuide();
		}
	}
 
	private void dismissGuide() {
		if (this.guideView != null) {
			this.guideView.dismiss();
			this.guideView = null;
		}
	}

	private void showGuideDelayed(final int stageId) {
		// Posted on rootLayout, which openDocument sets, 100 ms later.
		this.rootLayout.postDelayed(new GuideShowTask(this, stageId), 100L);
	}

 }
