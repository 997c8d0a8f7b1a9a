/*
 * A full-screen drawing window built on the pen SDK. onShow inflates the layout, wires the menu
 * buttons, creates the pen and eraser setting panels, the surface view and a one-page note
 * document, and then sets the menu state. The drawing can be saved to a file and media-scanned,
 * shared as an image, or written to the publish image path, after which the window closes. The
 * window passes itself to the listener classes it creates and exposes package-level methods for
 * menu animation, button state and setting panels. Detaching from the window closes the surface
 * view and the note document.
 */
package com.torbedor.iReader.idea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsWindow;

import java.io.IOException;

public class WindowImageIdea extends AbsWindow {
    /**
     * Holds the pen and eraser setting panels. spenViewLayout holds the surface view and is passed
     * to both panels when they are built.
     */
    private FrameLayout spenViewContainer;
    private RelativeLayout spenViewLayout;
    private SpenNoteDoc noteDoc;
    SpenSimpleSurfaceView surfaceView;

    SpenPageDoc pageDoc;
    SpenSettingPenLayout penSettingLayout;
    SpenSettingEraserLayout eraserSettingLayout;
    TextView penButton;
    TextView eraserButton;
    TextView undoButton;
    TextView redoButton;
    View toolMenu;
    View bottomMenu;
    // 2: pen input, 1: finger input
    int toolType = 2;
    /**
     * Starts as SHOW. updateMenuVisibility sets DISMISS when the guide flag is unset, and
     * animateMenu sets SHOWING when a show starts.
     */
    ActivityImageIdea.MenuState menuState = ActivityImageIdea.MenuState.SHOW;
    /**
     * Records which setting panel is open. hideSettingPanels reads it to choose the panel to hide,
     * then resets it to NORMAL.
     */
    ActivityImageIdea.PageState settingState = ActivityImageIdea.PageState.NORMAL;

    private String imagePath;
    private String tempPath;
    private com.torbedor.iReader.guide.GuideHelper guideHelper;

    /**
     * These listeners are created while the window is being built, before onShow runs, and each
     * holds a reference to this window.
     */
    private SpenTouchListener preTouchListener = new WindowTouchListener(this);

    private final View.OnClickListener penClickListener = new WindowPenButtonClickListener(this);
    private final View.OnClickListener eraserClickListener = new WindowEraserButtonClickListener(this);
    private final View.OnClickListener undoRedoClickListener = new WindowUndoRedoClickListener(this);
    private String sourceTitle;

    public WindowImageIdea(Context context) {
        super(context);
    }

    public WindowImageIdea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowImageIdea(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSourceTitle(String title) {
        sourceTitle = title;
    }

    @Override
    protected boolean containsPoint(float x, float y) {
        return false;
    }

    @Override
    public void onShow(int flag) {

        // The steps below depend on their order. initSpenCanvas reads undoButton and redoButton,
        // so findMenuViews must run first. updateMenuVisibility calls selectButton, which hides the
        // setting layouts, so it must run after initSpenSdk has created them.
        ViewGroup contentLayout = (ViewGroup) layoutInflater.inflate(R.layout.activity_image_idea, this);
        spenViewContainer = (FrameLayout) findViewById(R.id.spenViewContainer);
        spenViewLayout = (RelativeLayout) findViewById(R.id.spenViewLayout);

        findMenuViews();
        initSpenSdk();
        findViewById(R.id.download).setOnClickListener(new DownloadClickListener(this));
        findViewById(R.id.share).setOnClickListener(new WindowMenuToggleClickListener(this));
        findViewById(R.id.publish).setOnClickListener(new WindowActionClickListener(this));
        findViewById(R.id.cancel).setOnClickListener(new WindowNoopClickListener(this));
        updateMenuVisibility();
        // The base onShow runs only after the layout, the SDK objects and the listeners are all in
        // place.
        disableAnimation();
        super.onShow(flag);
    }

    protected boolean isDismissOnBack() {
        return false;
    }

    protected boolean isHideOnTouchOutside() {
        return false;
    }

    /**
     * Casts the context, so the window must be built with an Activity context; any other context
     * makes this throw ClassCastException.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * The setting panels are built with this application context, while the surface view and the
     * note document use the Activity.
     */
    private Application getApp() {
        return IreaderApplication.getInstance();
    }

    /**
     * An unsupported-SDK exception goes to SpenErrorHandler. If it returns true, setup stops here.
     * If it returns false, setup continues with the feature flag false, which later selects finger
     * input. Any other failure shows a toast and closes the window.
     */
    private void initSpenSdk() {
        Spen spenPackage = new Spen();
        boolean isSpenFeatureEnabled = false;
        try {
            spenPackage.initialize(getActivity());
            isSpenFeatureEnabled = spenPackage.isFeatureEnabled(0);
        } catch (SsdkUnsupportedException e) {
            if (SpenErrorHandler.processUnsupportedException(getActivity(), e)) {
                return;
            }
        } catch (Exception e1) {
            Toast.makeText(getActivity(), "Cannot initialize Spen.", Toast.LENGTH_SHORT)
                    .show();
            e1.printStackTrace();
            closeWindow();
            return;
        }
        // The panels must exist before initSpenCanvas, which attaches them to the new surface view
        // and applies default settings to them.
        initSettingLayouts();
        initSpenCanvas(isSpenFeatureEnabled);
    }

    private void initSettingLayouts() {
        penSettingLayout = new SpenSettingPenLayout(getApp(), "", spenViewLayout);
        eraserSettingLayout = new SpenSettingEraserLayout(getApp(),
                "", spenViewLayout);
        spenViewContainer.addView(penSettingLayout);
        spenViewContainer.addView(eraserSettingLayout);
    }

    private void initSpenCanvas(boolean isSpenFeatureEnabled) {
        surfaceView = new SpenSimpleSurfaceView(getActivity());
        if (surfaceView == null) {
            Toast.makeText(getActivity(), "Cannot create new SpenSimpleSurfaceView.",
                    Toast.LENGTH_SHORT).show();
            closeWindow();
        }
        surfaceView.setToolTipEnabled(true);
        spenViewLayout.addView(surfaceView);

        // Set the pen setting view which makes it possible to change the pen style in SpenSurfaceView.
        penSettingLayout.setCanvasView(surfaceView);
        eraserSettingLayout.setCanvasView(surfaceView);

        // The note document is sized to the display rectangle from getRectSize; for example, 1080
        // by 1920 gives a 1080 by 1920 document.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Rect rect = new Rect();
        display.getRectSize(rect);
        // Create SpenNoteDoc.
        try {
            noteDoc = new SpenNoteDoc(getActivity(), rect.width(), rect.height());
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Cannot create new NoteDoc", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
            closeWindow();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            closeWindow();
            return;
        }
        // Add a Page to NoteDoc, get an instance, and set it to the member variable.
        pageDoc = noteDoc.appendPage();
        pageDoc.setBackgroundColor(0xFFFFFFFF);
        // Set PageDoc to View.
        pageDoc.clearHistory();
        surfaceView.setPageDoc(pageDoc, true);
        // Apply the settings to View.
        applyDefaultSettings();

        // Set the listener to receive events associated with the color picker.
        surfaceView.setColorPickerListener(colorPickerListener);
        // Set the listener that receives touch events before the View handles them.
        surfaceView.setPreTouchListener(preTouchListener);
        // Set the listener that handles undo / redo history change event.
        pageDoc.setHistoryListener(historyListener);
        // Set the listener that handles the SpenSettingEraserLayout events.
        eraserSettingLayout.setEraserListener(eraserEventListener);

        // A device without the pen feature gets finger input (1) with a toast; otherwise pen input
        // (2) is used. The chosen value goes to setToolTypeAction below.
        if (!isSpenFeatureEnabled) {
            toolType = 1;
            Toast.makeText(getActivity(), "Device does not support Spen. \n You can draw stroke by finger.",
                    Toast.LENGTH_SHORT).show();
        } else {
            toolType = 2;
        }

        // Update the redo / undo buttons.
        undoButton.setEnabled(pageDoc.isUndoable());
        redoButton.setEnabled(pageDoc.isRedoable());
        surfaceView.setToolTypeAction(toolType, 2);

        surfaceView.setOnHoverListener(new WindowStayMenuHoverListener(this));
    }

    /* package */ final void hideSettingPanels() {
        if (settingState != ActivityImageIdea.PageState.NORMAL) {
            if (settingState == ActivityImageIdea.PageState.PEN_SETTING_SHOW) {
                if (penSettingLayout != null && penSettingLayout.isShown()) {
                    penSettingLayout.setVisibility(GONE);
                }
                settingState = ActivityImageIdea.PageState.NORMAL;
            } else if (settingState == ActivityImageIdea.PageState.ERASER_SETTING_SHOW) {
                if (eraserSettingLayout != null && eraserSettingLayout.isShown()) {
                    eraserSettingLayout.setVisibility(GONE);
                }
                settingState = ActivityImageIdea.PageState.NORMAL;
            }
        }
    }

    /**
     * Undo and redo are enabled only when enabled is true and the page history allows the step.
     * pageDoc must already exist.
     */
    final void enableButton(boolean enabled) {
        penButton.setEnabled(enabled);
        eraserButton.setEnabled(enabled);
        undoButton.setEnabled(enabled && pageDoc.isUndoable());
        redoButton.setEnabled(enabled && pageDoc.isRedoable());
    }

    /**
     * Clears the selection on both tool buttons, selects the given view, and always hides both
     * setting panels. settingState is not changed here.
     */
    final void selectButton(View buttonView) {
        penButton.setSelected(false);
        eraserButton.setSelected(false);
        buttonView.setSelected(true);
        hideSettingLayouts();
    }

    private void hideSettingLayouts() {
        if (eraserSettingLayout != null) {
            eraserSettingLayout.setVisibility(GONE);
        }
        if (penSettingLayout != null) {
            penSettingLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns the view's bounds in window coordinates. Example: a view at (0, 1700) that is 1080
     * by 220 gives left 0, top 1700, right 1080 and bottom 1920.
     */
    private RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = (float) location[0];
        float top = (float) location[1];
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = left + view.getWidth();
        rect.bottom = top + view.getHeight();
        return rect;
    }

    /**
     * Undo and redo share one click listener, which gets the clicked view to tell them apart.
     */
    private void findMenuViews() {
        toolMenu = findViewById(R.id.tool_menu);
        bottomMenu = findViewById(R.id.bottom_menu_layout);

        penButton = (TextView) findViewById(R.id.penBtn);
        penButton.setOnClickListener(penClickListener);
        eraserButton = (TextView) findViewById(R.id.eraserBtn);
        eraserButton.setOnClickListener(eraserClickListener);
        undoButton = (TextView) findViewById(R.id.undoBtn);
        undoButton.setOnClickListener(undoRedoClickListener);
        redoButton = (TextView) findViewById(R.id.redoBtn);
        redoButton.setOnClickListener(undoRedoClickListener);
    }

    /**
     * Blue pen of size 10 and eraser of size 30. Each info object goes to both the surface view
     * and its panel, so the panels open showing the settings in use.
     */
    private void applyDefaultSettings() {
        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        penInfo.color = Color.BLUE;
        penInfo.size = 10;
        surfaceView.setPenSettingInfo(penInfo);
        penSettingLayout.setInfo(penInfo);

        SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
        eraserInfo.size = 30;
        surfaceView.setEraserSettingInfo(eraserInfo);
        eraserSettingLayout.setInfo(eraserInfo);
    }

    /**
     * Field initializers run in declaration order during construction, so this listener exists
     * before onShow hands it to the surface view.
     */
    private final SpenColorPickerListener colorPickerListener = new WindowPenColorListener(this);

    /**
     * SHOWING counts as shown, so a show request made while the show animation is still running
     * returns early.
     */
    final boolean isMenuShown() {
        return menuState == ActivityImageIdea.MenuState.SHOW || menuState == ActivityImageIdea.MenuState.SHOWING;
    }

    private void onReady() {
    }

    /** Publish: the drawing goes to the idea's publish image, and the window closes. */
    final void onSaveDone() {
        // The capture is taken before closeWindow, because detaching closes the surface view and
        // sets it to null.
        saveBitmap(surfaceView.captureCurrentView(true), IdeaImageUtil.getPublishImagePath(imagePath));
        closeWindow();
    }

    private final SpenSettingEraserLayout.EventListener eraserEventListener = new WindowEraserClearListener(
            this);

    /**
     * Saves the current drawing to a file through captureImagePath and shares that path in an
     * image request. The default summary fills both text fields of the request.
     */
    final void shareImage() {
        String imageLocationPath = captureImagePath();
        String summary = ShareUtil.getDefault();
        MessageReqImage req = new MessageReqImage(APP.getString(R.string.share_title), summary, summary,
                ShareUtil.getPosReading(), ShareUtil.getTypeImage(), imageLocationPath);
        Share.getInstance().onShare(getActivity(), ShareEnum.NONE, req, new ShareStatus());
    }

    /**
     * Starts with the failure message. A non-empty path switches to the success message with the
     * path and has the media scanner index the file.
     */
    final void saveImage() {
        String filePath = captureImagePath();
        String toast = getResources().getString(R.string.pen_notice_save_image_failed);
        if (!TextUtils.isEmpty(filePath)) {
            toast = getResources().getString(R.string.pen_notice_save_image, filePath);
            IdeaImageUtil.scanImageFile(getActivity(), filePath);
        }
        APP.showToast(toast);
    }

    private void saveBitmap(Bitmap bitmap, String filePath) {
        IdeaImageUtil.saveBitmap(bitmap, filePath);
    }

    private void closeWindow() {
        this.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The surface view is closed before the note document. Each field is set to null so a
        // second detach skips it. An exception from closing the document is only logged.
        super.onDetachedFromWindow();
        if (surfaceView != null) {
            surfaceView.close();
            surfaceView = null;
        }
        if (noteDoc != null) {
            try {
                noteDoc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            noteDoc = null;
        }
    }

    public void onEnterAnimation() {

    }

    public void onCloseAnimation() {

    }

    /**
     * Captures the current canvas and saves it next to imagePath through IdeaImageUtil. saveImage
     * treats an empty returned path as a failed save.
     */
    private String captureImagePath() {

        // Capture view and set the result image to Bitmap
        Bitmap resultImage = surfaceView.captureCurrentView(true);
        return IdeaImageUtil.saveIdeaImage(resultImage, imagePath);
    }

    final private SpenPageDoc.HistoryListener historyListener = new WindowHistoryListener(this);

    /**
     * Detects a pointer held over the tool menu or the bottom menu for longer than holdTime.
     * Example with 200 ms: entering at t=0 records the time, a call at t=150 returns false, a call
     * at t=250 returns true and resets, and the next call in a menu starts timing again. Any call
     * outside both menus resets the timer.
     */
    class TouchHoldTracker {
        long holdTime = 200; // default 200 ms
        long lastTouchTime;

        public void setHoldTime(long holdTime) {
            this.holdTime = holdTime;
        }

        public boolean isHoldElapsed(float x, float y) {
            boolean isTrigger = false;
            // The menu bounds are measured on the first call and then cached in the window's
            // fields, so later layout changes do not update them.
            if (toolMenuRect == null) {
                toolMenuRect = getViewRect(toolMenu);
            }
            if (bottomMenuRect == null) {
                bottomMenuRect = getViewRect(bottomMenu);
            }

            boolean hoverMenu = toolMenuRect.contains(x, y) ||
                    bottomMenuRect.contains(x, y);
            if (!hoverMenu) {
                lastTouchTime = 0;
            } else if (lastTouchTime == 0) {
                lastTouchTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastTouchTime > holdTime) {
                lastTouchTime = 0;
                isTrigger = true;
            }
            return isTrigger;
        }
    }

    private RectF toolMenuRect;
    private RectF bottomMenuRect;
    /* package */ TouchHoldTracker touchTimer;

    /**
     * Selecting the pen also hides both setting panels. If the guide flag is stored as false or is
     * absent, both menus become INVISIBLE, which keeps their layout space, and the state becomes
     * DISMISS; otherwise the state stays SHOW.
     */
    private void updateMenuVisibility() {
        selectButton(penButton);

        String title = sourceTitle;
        boolean showGuideTipInited = SPHelper.getInstance().getBoolean(
                "GUIDE_IDEA_GRAFFITI_SHOW_MENU", false);
        if (!showGuideTipInited) {
            Util.updateViewVisibleState(toolMenu, View.INVISIBLE);
            Util.updateViewVisibleState(bottomMenu, View.INVISIBLE);
            menuState = ActivityImageIdea.MenuState.DISMISS;
        }
    }

    /**
     * A show returns early if the menu is shown or showing, and a hide returns early if it is not.
     * A show sets SHOWING at once, while a hide leaves the state as it is here. Only the top
     * animation gets the listener, which receives the show flag.
     */
    final void animateMenu(boolean show) {

        Animation topAnim;
        Animation bottomAnim;
        if (show) {
            if (isMenuShown()) {
                return;
            }
            menuState = ActivityImageIdea.MenuState.SHOWING;
            topAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_pen_top_menu_show);
            bottomAnim = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.anim_pen_bottom_menu_show);
        } else {
            if (!isMenuShown()) {
                return;
            }
            topAnim = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.anim_pen_top_menu_dismiss);
            bottomAnim = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.anim_pen_bottom_menu_dismiss);
        }

        topAnim.setAnimationListener(new WindowMenuAnimationListener(this, show));
        toolMenu.startAnimation(topAnim);
        bottomMenu.startAnimation(bottomAnim);
    }

}
