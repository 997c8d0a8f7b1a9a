/*
 * Hosts a drawing surface over a background image and turns the finished drawing into a saved,
 * shared or published file. onCreate sets the window flags, binds the menu views and then
 * initializes the Spen SDK, which builds a one-page note document. If no page document was
 * created, onCreate returns before wiring the buttons and loading data. loadData applies the
 * background image path from the intent and shows a one-time guide. Save, share and publish each
 * capture the surface as a bitmap and write it to a file. The separate listener classes receive
 * this activity and work through its package-visible fields, such as mMenuState, mPageState, the
 * buttons and the Spen objects. onDestroy releases the setting views, the surface and the note
 * document.
 */
package com.torbedor.iReader.idea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetec.smagazine.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;

/**
 * Lets the user draw over an image with a {@link SpenSimpleSurfaceView} and then save, share or publish the result.
 */
public class ActivityImageIdea extends ActivityBase {
    /**
     * Intent extra keys for the note document size in pixels. They are read only when the intent
     * has extras, and a missing key reads as 0, which makes the activity finish with an error
     * toast.
     */
    public static final String NOTEDOC_WIDTH = "notedoc_width";
    public static final String NOTEDOC_HEIGHT = "notedoc_height";
    /**
     * Set once in initSpenDrawView, either from the intent extras or from the display size.
     */
    public int mNoteDocWidth;
    public int mNoteDocHeight;

    /**
     * Overrides of ActivityBase hooks. Each of the three returns false for this screen.
     */
    protected boolean isSupportGuesture() {
    	return false;
    }

    protected boolean isShowActionBar() {
    	return false;
    }

    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Order matters here. initView must run before initWidget, because initSpen adds views to
    	// mSpenViewContainer and mSpenViewLayout and enables mUndoBtn and mRedoBtn, and initView
    	// looks all of these up.
    	super.onCreate(savedInstanceState);
        setStatusBar();
    	setContentView(R.layout.activity_image_idea);
        initView();
        initWidget();
        // mSpenPageDoc stays null when initSpen stopped early (a handled unsupported-SDK
        // exception, any other exception, or a zero size). Both setupListener and loadData use the
        // page document, so they are skipped in that case.
        if (mSpenPageDoc == null) {
            return;
        }
        setupListener();
        loadData();
    }

    /**
     * Shows or hides the system bar according to the reading config.
     */
    private void setStatusBar(){
        // When the config hides the status bar, the window is forced fullscreen. Otherwise it is
        // forced non-fullscreen with a stable layout and, where supported, a status bar tinted
        // with read_menu_bg.
        if (!AccountManager.getInstance().getConfig().showStatusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Window.setStatusBarColor exists only from API 21.
            if(Build.VERSION.SDK_INT >= 21){
                getWindow().setStatusBarColor(getResources().getColor(R.color.read_menu_bg));
            }
        }
    }

	public boolean isSetStatusBarColorKITKAT() {
		return false;
	}

	private void initView() {
        // The container later receives the pen and eraser setting panels, and the relative layout
        // receives the drawing surface.
        mSpenViewContainer = (FrameLayout) this.findViewById(R.id.spenViewContainer);
        mSpenViewLayout = (RelativeLayout) this.findViewById(R.id.spenViewLayout);
        initFunctionView();
    }

    private void initWidget() {
        // This inset grows the menu hit rectangles in getViewPosRectF, so a hover near a menu edge
        // still counts as over the menu.
        mInsetValue = getResources().getDimensionPixelOffset(R.dimen.pen_menu_hover_inset);
        initSpen();
    }

    private void setupListener() {
        findViewById(R.id.download).setOnClickListener(new ImageIdeaSaveClickListener(this));
        findViewById(R.id.share).setOnClickListener(new ImageIdeaShareClickListener(this));
        findViewById(R.id.publish).setOnClickListener(new ImageIdeaPublishClickListener(this));
        findViewById(R.id.cancel).setOnClickListener(new ImageIdeaBackClickListener(this));
    }

    private void loadData() {
        // Pen is the default tool. selectButton also hides both setting panels.
        selectButton(mPenBtn);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The same extras bundle also carries the document size, which initSpenDrawView reads.
            // Without extras the page keeps the white background set there.
            String bgPath = bundle.getString("KEY_PATH");
            mIdeaImageFileName = bundle.getString("KEY_IDEA_IMAGE_FILE_NAME");
            mFrom = bundle.getString("KEY_FROM");
            mSpenPageDoc.setBackgroundImage(bgPath);
            // Redraws the surface so the new background appears.
            mSpenSimpleSurfaceView.update();
        }

        // First launch only: both menus are made invisible and mMenuState becomes DISMISS, so
        // isMenuShow returns false and a later showMenu(true) can bring them back. The flag is
        // then stored, so later launches skip the guide.
        boolean hasShown = SPHelper.getInstance().getBoolean("GUIDE_IDEA_GRAFFITI_SHOW_MENU", false);
        if (!hasShown) {
        	Util.updateViewVisibleState(mTopMenuLayout, View.INVISIBLE);
        	Util.updateViewVisibleState(mBottomMenuLayout, View.INVISIBLE);

        	mMenuState = MenuState.DISMISS;
        	showGuide();

        	SPHelper.getInstance().setBoolean("GUIDE_IDEA_GRAFFITI_SHOW_MENU", true);
        }
    }

    final void clickShare() {
    	// Writes a new copy of the current drawing on each share, and the resulting path goes into
    	// the image share request.
    	String savePath = saveCurBitmap2Local();
    	String share = ShareUtil.getDefault();
    	MessageReqImage reqImage = new MessageReqImage(getString(R.string.share_title), share, share,
    			ShareUtil.getPosReading(), ShareUtil.getTypeImage(), savePath);
    	Share.getInstance().onShare(this, ShareEnum.NONE, reqImage, new ShareStatus());
    }

    /**
     * Taken from the intent in loadData. It names the file written by both save and share.
     */
    private String mIdeaImageFileName;
    final void clickSave() {
    	// An empty or null path means the write failed, so the failure message stays. Otherwise
    	// the message includes the saved path.
    	String filePath = saveCurBitmap2Local();

    	String msg = getResources().getString(R.string.pen_notice_save_image_failed);
    	if(!TextUtils.isEmpty(filePath)) {
    		msg = getResources().getString(R.string.pen_notice_save_image, filePath);

            // make the saved image visible to the gallery
            IdeaImageUtil.scanImageFile(this, filePath);
    	}
    	
    	APP.showToast(msg);    	
    }

    /**
     * Read from the intent in loadData and returned unchanged in the publish result.
     */
    private String mFrom;

    final void clickPublish() {
        // Publish writes to the path from getPublishImagePath rather than to the saved-copy
        // location, then returns that path with RESULT_OK and finishes.
        Bitmap bitmap = mSpenSimpleSurfaceView.captureCurrentView(true);

        String filePath = IdeaImageUtil.getPublishImagePath(mIdeaImageFileName);
        saveIdeaImageBackground(bitmap, filePath);

        // hand the published image back to the caller
        Intent intent = new Intent();
        intent.putExtra("KEY_PATH", filePath);
        intent.putExtra("KEY_FROM", mFrom);

        setResult(Activity.RESULT_OK, intent);

        this.finish();
    }

    private void saveIdeaImageBackground(Bitmap bitmap, String fileName) {
        IdeaImageUtil.saveBitmap(bitmap, fileName);
    }

    /**
     * Captures the surface and writes it under mIdeaImageFileName. clickSave treats an empty
     * returned path as a failure.
     */
    private String saveCurBitmap2Local() {
        Bitmap bitmap = mSpenSimpleSurfaceView.captureCurrentView(true);
        return IdeaImageUtil.saveIdeaImage(bitmap, mIdeaImageFileName);
    }

    /**
     * Initializes the Spen SDK, then the setting views and the drawing view.
     */
    private void initSpen() {
        // If SsdkUnsupportedException is thrown and the handler returns true, setup stops with no
        // views or document. If the handler returns false, setup continues with
        // isSpenSdkInitialized false, so drawing falls back to finger input. Any other exception
        // finishes the activity.
        Spen spenPackage = new Spen();
        boolean isSpenSdkInitialized = false;
        try {
            spenPackage.initialize(this);
            isSpenSdkInitialized = spenPackage.isFeatureEnabled(Spen.DEVICE_PEN);
        } catch (SsdkUnsupportedException e) {
            if (SpenErrorHandler.processUnsupportedException(this, e)) {
                return;
            }
        } catch (Exception e1) {
            Toast.makeText(this, "Cannot initialize Spen.", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
            finish();
            return;
        }

        // The setting panels must exist before initSpenDrawView, which attaches the canvas to both
        // of them.
        initPenSettingView();

        initSpenDrawView(isSpenSdkInitialized);
    }

    private void initPenSettingView() {
        // Both panels are anchored to mSpenViewLayout but added to the FrameLayout container. That
        // is why their generated layout params can be cast to FrameLayout.LayoutParams and
        // centered.
        mPenSettingView = new SpenSettingPenLayout(getApplicationContext(), "", mSpenViewLayout);
        mEraserSettingView = new SpenSettingEraserLayout(getApplicationContext(), "", mSpenViewLayout);
        mSpenViewContainer.addView(mPenSettingView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPenSettingView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mPenSettingView.setLayoutParams(lp);

        mSpenViewContainer.addView(mEraserSettingView);
        lp = (FrameLayout.LayoutParams) mEraserSettingView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mEraserSettingView.setLayoutParams(lp);

    }

    /**
     * Creates the SpenSimpleSurfaceView, a SpenNoteDoc of the requested size and one page to draw on.
     */
    private void initSpenDrawView(boolean isSpenSdkInitialized) {
        mSpenSimpleSurfaceView = new SpenSimpleSurfaceView(this);
        if (mSpenSimpleSurfaceView == null) {
            Toast.makeText(this, "Cannot create new SpenSimpleSurfaceView.", Toast.LENGTH_SHORT).show();
            finish();
        }
        mSpenSimpleSurfaceView.setToolTipEnabled(true);
        mSpenViewLayout.addView(mSpenSimpleSurfaceView);
        mPenSettingView.setCanvasView(mSpenSimpleSurfaceView);

        mEraserSettingView.setCanvasView(mSpenSimpleSurfaceView);

        // document size comes from the intent, or else from the display
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mNoteDocWidth = bundle.getInt(NOTEDOC_WIDTH);
            mNoteDocHeight = bundle.getInt(NOTEDOC_HEIGHT);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Rect rect = new Rect();
            display.getRectSize(rect);
            mNoteDocWidth = rect.width();
            mNoteDocHeight = rect.height();
        }

        try {
            // A zero dimension is rejected before SpenNoteDoc is constructed, and the activity
            // finishes.
            if (mNoteDocWidth == 0 || mNoteDocHeight == 0) {
                APP.showToast(R.string.spen_create_error);
                finish();
                return;
            }
            mSpenNoteDoc = new SpenNoteDoc(this, mNoteDocWidth, mNoteDocHeight);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot create new NoteDoc", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Creates the single page. History is cleared after the white background is set, so the
        // undo stack starts empty.
        mSpenPageDoc = mSpenNoteDoc.appendPage();
        mSpenPageDoc.setBackgroundColor(Color.WHITE);
		mSpenPageDoc.clearHistory();

        // The listeners are attached after setPageDoc, so they observe the page shown on the
        // surface.
        mSpenSimpleSurfaceView.setPageDoc(mSpenPageDoc, true);
        initSettingInfo();
        mSpenSimpleSurfaceView.setColorPickerListener(mColorPickerListener);
        mSpenSimpleSurfaceView.setPreTouchListener(onPreTouchSurfaceViewListener);
        mSpenPageDoc.setHistoryListener(mHistoryListener);
        mEraserSettingView.setEraserListener(mEraserListener);

        // Finger input is used when the device pen feature is unavailable or the SDK check failed.
        // Otherwise the pen tool is used.
        if (!isSpenSdkInitialized) {
            mToolType = SpenSimpleSurfaceView.TOOL_FINGER;
            Toast.makeText(this, "Device does not support Spen. \n You can draw stroke by finger.", Toast.LENGTH_SHORT).show();
        } else {
            mToolType = SpenSimpleSurfaceView.TOOL_SPEN;
        }
        // The history was just cleared, so both buttons start out disabled.
        mUndoBtn.setEnabled(mSpenPageDoc.isUndoable());
        mRedoBtn.setEnabled(mSpenPageDoc.isRedoable());
        // Binds the chosen input type to stroke drawing.
        mSpenSimpleSurfaceView.setToolTypeAction(mToolType, SpenSimpleSurfaceView.ACTION_STROKE);
        mSpenSimpleSurfaceView.setOnHoverListener(new ImageIdeaStayMenuHoverListener(this));
    }


    private void initFunctionView() {
        mTopMenuLayout = findViewById(R.id.tool_menu);
        mBottomMenuLayout = findViewById(R.id.bottom_menu_layout);

        // Undo and redo share one listener, which must tell the two views apart.
        mPenBtn = (TextView) findViewById(R.id.penBtn);
        mPenBtn.setOnClickListener(mPenBtnClickListener);
        mEraserBtn = (TextView) findViewById(R.id.eraserBtn);
        mEraserBtn.setOnClickListener(mEraserBtnClickListener);
        mUndoBtn = (TextView) findViewById(R.id.undoBtn);               //undo
        mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
        mRedoBtn = (TextView) findViewById(R.id.redoBtn);               //redo
        mRedoBtn.setOnClickListener(undoNredoBtnClickListener);
    }

    /**
     * setInfo() updates the setting UI views, setPenSettingInfo() updates the SpenSimpleSurfaceView;
     * both get the same info.
     */
    private void initSettingInfo() {
        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        // Default pen is blue at size 10 and the default eraser is size 30. The surface and the
        // setting panels receive the same values.
        penInfo.color = Color.BLUE;
        penInfo.size = 10;
        mSpenSimpleSurfaceView.setPenSettingInfo(penInfo);
        mPenSettingView.setInfo(penInfo);
        SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
        eraserInfo.size = 30;
        mSpenSimpleSurfaceView.setEraserSettingInfo(eraserInfo);
        mEraserSettingView.setInfo(eraserInfo);
    }

    /**
     * Hides whichever panel mPageState records and resets the state to NORMAL, even if that panel
     * was already hidden. In NORMAL state nothing happens.
     */
    final void checkAndHideSettingView() {
        if (mPageState != PageState.NORMAL) {
            if (mPageState == PageState.PEN_SETTING_SHOW) {
                if (mPenSettingView != null && mPenSettingView.isShown()) {
                    mPenSettingView.setVisibility(View.GONE);
                }
                mPageState = PageState.NORMAL;
            } else if (mPageState == PageState.ERASER_SETTING_SHOW) {
                if (mEraserSettingView != null && mEraserSettingView.isShown()) {
                    mEraserSettingView.setVisibility(View.GONE);
                }
                mPageState = PageState.NORMAL;
            }
        }
    }

    /**
     * Undo and redo also follow the page history. For example, with isEnable true and an empty
     * history, undo stays disabled.
     */
    final void enableButton(boolean isEnable) {
        mPenBtn.setEnabled(isEnable);
        mEraserBtn.setEnabled(isEnable);
        mUndoBtn.setEnabled(isEnable && mSpenPageDoc.isUndoable());
        mRedoBtn.setEnabled(isEnable &&  mSpenPageDoc.isRedoable());
    }

    /**
     * Keeps pen and eraser mutually exclusive and hides both panels directly. mPageState is not
     * changed here.
     */
    final void selectButton(View v) {
        mPenBtn.setSelected(false);
        mEraserBtn.setSelected(false);
        v.setSelected(true);
        closeSettingView();
    }

    private void closeSettingView() {
        mEraserSettingView.setVisibility(View.GONE);
        mPenSettingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Each resource is null-checked because onCreate can stop before creating it. Closing the
        // note document can throw, so that error is caught and only logged.
        super.onDestroy();
        if (mPenSettingView != null) {
            mPenSettingView.close();
        }
        if (mEraserSettingView != null) {
            mEraserSettingView.close();
        }

        if (mSpenSimpleSurfaceView != null) {
            mSpenSimpleSurfaceView.close();
            mSpenSimpleSurfaceView = null;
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
     * Default value, which initSpenDrawView overwrites with the finger or pen tool.
     */
    int mToolType = SpenSimpleSurfaceView.TOOL_SPEN;
    View mTopMenuLayout;
    View mBottomMenuLayout;
    TextView mPenBtn;
    TextView mEraserBtn;
    TextView mUndoBtn;
    TextView mRedoBtn;
    private FrameLayout mSpenViewContainer;
    private RelativeLayout mSpenViewLayout;
    SpenSettingPenLayout mPenSettingView;
    SpenSettingEraserLayout mEraserSettingView;
    private SpenNoteDoc mSpenNoteDoc;

    SpenPageDoc mSpenPageDoc;

    SpenSimpleSurfaceView mSpenSimpleSurfaceView;

    /**
     * showMenu sets SHOWING, and loadData sets DISMISS on the first launch. isMenuShow treats both
     * SHOW and SHOWING as shown.
     */
    enum MenuState {
        SHOWING,
        SHOW,
        DISMISSING,
        DISMISS
    }
    MenuState mMenuState = MenuState.SHOW;

    enum PageState {
        PEN_SETTING_SHOW,
        ERASER_SETTING_SHOW,
        NORMAL
    }
    PageState mPageState = PageState.NORMAL;
    StayMenuAreaHelper mStayMenuAreaHelper;

    private SpenTouchListener onPreTouchSurfaceViewListener = new ImageIdeaTouchListener(this);

    /**
     * Each direction is a no-op if the menus are already in, or moving to, that state. Only the
     * top animation carries the listener that receives the show flag. The dismiss path leaves
     * mMenuState unchanged here.
     */
    final void showMenu(boolean show) {
        Animation topMenuAnimation;
        Animation bottomMenuAnimation;
        if (show) {
            if (isMenuShow()) {
                return;
            }
            mMenuState = MenuState.SHOWING;
            topMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pen_top_menu_show);
            bottomMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pen_bottom_menu_show);
        } else {
            if (!isMenuShow()) {
                return;
            }
            topMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pen_top_menu_dismiss);
            bottomMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pen_bottom_menu_dismiss);
        }

        topMenuAnimation.setAnimationListener(new ImageIdeaMenuAnimationListener(this, show));
        mTopMenuLayout.startAnimation(topMenuAnimation);
        mBottomMenuLayout.startAnimation(bottomMenuAnimation);
    }

    final boolean isMenuShow() {
        return (mMenuState == MenuState.SHOW || mMenuState == MenuState.SHOWING) ? true : false;
    }

    /**
     * Reports whether a point has stayed over one of the menus longer than the threshold.
     */
    class StayMenuAreaHelper {
        /**
         * Milliseconds a point must remain over a menu before the helper reports a stay.
         */
        long stayThreshold = 150;
        long lastStayTime;

        public void setStayThreshold(long threshold) {
            stayThreshold = threshold;
        }

        /**
         * The first call inside a menu records the time and returns false. A later call inside
         * returns true once more than stayThreshold has passed, and resets the timer. For example,
         * entering at 1000 ms gives false, 1100 ms gives false and 1200 ms gives true. Leaving the
         * menus resets the timer.
         */
        public boolean isStayingInMenu(float x, float y) {
            boolean stayed = false;
            // The menu rectangles are computed on the first call and then cached for the
            // activity's lifetime.
            if (mTopMenuRectF == null) {
                mTopMenuRectF = getViewPosRectF(mTopMenuLayout);
            }
            if (mBottomMenuRectF == null) {
                mBottomMenuRectF = getViewPosRectF(mBottomMenuLayout);
            }

            // x and y are compared in screen coordinates, because getViewPosRectF uses
            // getLocationOnScreen.
            boolean isTouchMenu = (mTopMenuRectF.contains(x, y) || mBottomMenuRectF.contains(x, y)) ? true : false;
            if (!isTouchMenu) {
                lastStayTime = 0;
            } else {
                if (lastStayTime == 0) {
                    lastStayTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastStayTime > stayThreshold) {
                        lastStayTime = 0;
                        stayed = true;
                    }
                }
            }
            return stayed;
        }
    }

    /**
     * Screen bounds of the view, enlarged by the hover inset.
     */
    private RectF getViewPosRectF(View view) {
        // A negative inset enlarges the rectangle. For example, a view at (0, 100) of size 1080 x
        // 120 with an inset of 20 gives the rectangle (-20, 80, 1100, 240).
        int[] windowLocations = new int[2];
        view.getLocationOnScreen(windowLocations);
        RectF rect = new RectF();
        rect.left = windowLocations[0];
        rect.top = windowLocations[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        rect.inset(-mInsetValue, -mInsetValue);
        return rect;
    }

    private RectF mTopMenuRectF;
    private RectF mBottomMenuRectF;
    private int mInsetValue;

    private final View.OnClickListener mPenBtnClickListener = new ImageIdeaPenButtonClickListener(this);

    private final View.OnClickListener mEraserBtnClickListener = new ImageIdeaEraserButtonClickListener(this);

    private final View.OnClickListener undoNredoBtnClickListener = new ImageIdeaUndoRedoClickListener(this);

    private final SpenColorPickerListener mColorPickerListener = new ImageIdeaPenColorListener(this);

    private final SpenSettingEraserLayout.EventListener mEraserListener = new ImageIdeaClearAllListener(this);

    // HistoryListener of SpenPageDoc
    private final SpenPageDoc.HistoryListener mHistoryListener = new ImageIdeaHistoryListener(this);

    
    
    /**
     * Back does not finish directly. It asks for confirmation through the dialog.
     */
    @Override
    public void onBackPressed() {
        alertBackDialog();
    }

    private void alertBackDialog() {
        String title = APP.getString(R.string.notice);
        String msg = APP.getString(R.string.notice_exit_drawing);
        getAlertDialogController().showDialog(this, msg, title);
        // The result listener is registered on the shared controller right after the dialog is
        // shown.
        getAlertDialogController().setListenerResult(new ImageIdeaFooterListener(this));
    }

    private GuideHelper mGuideUi;
    public RelativeLayout mGuide;
    public View mClose;

    private void showGuide() {
        if (mGuideUi == null) {
            mGuideUi = new GuideHelper();
        }
        // The guide appears 300 ms later through the container's message queue.
        mSpenViewContainer.postDelayed(new ImageIdeaShowGraffitiMenuTask(this), 300);
    }

    public void showGraffitiMenu() {
        // The guide views are looked up, shown and wired only on the first call. Later calls do
        // nothing.
        if (mGuide == null) {
            mGuide = (RelativeLayout)findViewById(R.id.guide_layout);
            mClose = findViewById(R.id.close);
            mGuide.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new ImageIdeaGuideHideClickListener(this));
            mGuide.setOnClickListener(new ImageIdeaGuideDismissClickListener(this));
        }
    }
}
