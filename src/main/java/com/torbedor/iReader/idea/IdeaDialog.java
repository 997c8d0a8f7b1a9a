/*
 * Bottom-anchored, full-screen dialog in which the user writes an idea, optionally under a quoted
 * summary and an image, and chooses whether only they can see it. Views are inflated in the
 * constructor, and the Bundle from createArguments is read in onCreate to fill the summary, hint,
 * prefilled text and visibility. Submitting flows submit → (login when public) → sendIdea, which
 * either finishes at once or uploads the image first and finishes in handleUploadedImage.
 * finishWithResult dismisses the dialog and hands the trimmed text, summary, visibility and any
 * media to IdeaCallback. Package-visible fields such as forSelf, scrollView and closeButton are
 * shared with the small listener and task classes of this package.
 */
package com.torbedor.iReader.idea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import da.FileUploader;

import java.util.HashMap;

public class IdeaDialog extends Dialog {
    /**
     * Bundle keys written by createArguments and putBookInfo and read back by the get* methods;
     * both sides must use the same names.
     */
    private static final String SUMMARY_KEY = "Summary";
    private static final String CONTENT_KEY = "Content";
    private static final String HINT_KEY = "Hint";
    private static final String ONLY_FOR_SELF_KEY = "OnlyForSelf";
    private static final String ONLINE_BOOK_KEY = "onlineBook";
    private static final String BOOK_ID_KEY = "bookID";
    private static final String BOOK_NAME_KEY = "bookName";
    /**
     * Read from the account config once, when the class is loaded, so later config changes do not
     * alter this default.
     */
    private static final boolean DEFAULT_ONLY_FOR_SELF = AccountManager.getInstance().getConfig().mEnableSendIdeaOnlyForself;
    private static final boolean DEFAULT_ONLINE_BOOK = true;

    /**
     * Optional tip overlay; clicks and close hide it first when it is visible, and every use
     * checks it for null.
     */
    ViewGroup tipView;
    /**
     * True when the idea is only for the user: starts at the config default, is overwritten from
     * the arguments in onCreate, toggled by IdeaClickListener and forced true for offline books
     * and by the self-only tasks.
     */
    boolean forSelf = DEFAULT_ONLY_FOR_SELF;

    public interface IdeaCallback {
        void onResult(String content, String summary, boolean onlyForSelf, IdeaMultiMedia media);
    }

    /**
     * Package-visible so IdeaClickListener can tell clicks apart by comparing the clicked view
     * with it.
     */
    ImageView closeButton;
    private RelativeLayout rootView;
    private TextView summaryView;
    private ImageView imageView;
    private ImageView permissionIcon;
    private TextView permissionText;
    private ZyEditText editText;
    private ZyEditorView editorView;
    private TextView contentTintText;

    /**
     * Read by ScrollToBottomTask to scroll the prefilled text into view.
     */
    ScrollView scrollView;
    private ViewGroup headLayout;
    private ViewGroup summaryLayout;
    /**
     * The visibility toggle; refreshPermissionState disables it for offline books.
     */
    ViewGroup permissionLayout;
    private ViewGroup bottomLayout;

    /**
     * Set in the constructor and applied to the window in show.
     */
    private int gravity;
    private int animStyle;
    private IdeaCallback callback;
    /**
     * Host activity, used for navigation-bar handling, user-interaction forwarding and the alert
     * controller.
     */
    Activity activity;
    private Bundle arguments;
    private FileUploader uploader;

    private IdeaArtwork ideaInfo;

    private String summaryText;
    private String hintText;
    /**
     * Baseline text that close compares against to decide whether to ask before discarding edits.
     */
    private String originalContent;
    private int forAllColor;
    private int forSelfColor;
    private String imagePath;
    /**
     * When false, public sharing is not offered and forSelf is forced true.
     */
    private boolean onlineBook = DEFAULT_ONLINE_BOOK;
    /**
     * Set by submit and cleared by the next touch on the dialog, so true means no touch has come
     * since the last submit.
     */
    public boolean submitted;

    /**
     * Views are inflated at once, so fields like editText are usable before show; the arguments
     * stay unread until onCreate.
     */
    public IdeaDialog(Activity activity, IdeaCallback callback, Bundle arguments) {
        super(activity, R.style.DialogYesDimEnabled);
        this.activity = activity;
        animStyle = R.style.Animation_menuAnim;
        gravity = Gravity.BOTTOM;
        this.callback = callback;
        this.arguments = arguments;
        initViews(activity);
    }

    /**
     * Inflating with a null parent drops the root's layout params, which the lint suppression
     * acknowledges; full-screen sizing is set on the window in show instead.
     */
    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_idea, null);
        setContentView(rootView);

        closeButton = (ImageView) findViewById(R.id.iv_idea_close);
        contentTintText = (TextView) findViewById(R.id.tv_content_tint);
        permissionIcon = (ImageView) findViewById(R.id.iv_for_permission);
        imageView = (ImageView) findViewById(R.id.idea_img);
        editText = (ZyEditText) findViewById(R.id.share_edit_note);
        editorView = (ZyEditorView) findViewById(R.id.zyeditor_view);
        permissionText = (TextView) findViewById(R.id.tv_for_permission);
        summaryView = (TextView) findViewById(R.id.tv_edit_summary);
        summaryLayout = (ViewGroup) findViewById(R.id.ll_edit_summary);
        headLayout = (ViewGroup) findViewById(R.id.ll_head);
        permissionLayout = (ViewGroup) findViewById(R.id.ll_for_permission);
        scrollView = (ScrollView) findViewById(R.id.center_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.ll_bottom);

        // One listener serves both views and tells them apart by identity.
        closeButton.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);

        forSelfColor = context.getResources().getColor(R.color.color_A6222222);
        forAllColor = context.getResources().getColor(R.color.color_FF60a6f8);
    }

    /**
     * Set it before the first show: onCreate runs once and loads the image then, and sendIdea
     * reads the path when sending.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * When set, sendIdea hands this artwork back directly instead of looking at imagePath.
     */
    public void setIdeaInfo(IdeaArtwork ideaInfo) {
        this.ideaInfo = ideaInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window lay out over the whole screen, including the decor area, instead of
        // inside it.
        if (null != getWindow()) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            getWindow().setAttributes(layoutParams);
        }

        // Landscape leaves less height, so the quoted summary is cut to one line instead of two.
        summaryView.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);
        // Wires the editor's control bar to the text field, the tint text and interactListener,
        // whose submit action leads to submit().
        editorView.initControlBar(4, editText, 500, contentTintText, interactListener, true);
        editorView.initBEvent(getBookId(arguments), getBookName(arguments), 4);
        editorView.setVisibility(View.VISIBLE);

        summaryText = getSummary(arguments);
        // An empty summary hides the whole summary row rather than showing a blank line.
        if (StringUtil.isEmpty(summaryText)) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryView.setText(summaryText);
        }

        hintText = getHint(arguments);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }

        // The scroll is posted with a 400 ms delay instead of run now, so it acts after the
        // prefilled text has been laid out.
        originalContent = getContent(arguments);
        if (!TextUtils.isEmpty(originalContent)) {
            editText.setTextFormated(originalContent);
            scrollView.postDelayed(new ScrollToBottomTask(this), 400);
        }

        // onlineBook must be set before refreshPermissionState, which forces forSelf true for
        // offline books; e.g. OnlyForSelf false with onlineBook false still ends up only for self.
        onlineBook = getOnlineBook(arguments);
        forSelf = getOnlyForSelf(arguments);
        refreshPermissionState();

        loadImage(imagePath);
    }

    /**
     * A decode failure is logged and leaves the image view shown but empty instead of aborting
     * onCreate.
     */
    private void loadImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Util.updateViewVisibleState(imageView, View.VISIBLE);

            try {
                Bitmap bitmap = BitmapUtil.decodeFile(imagePath);
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Util.updateViewVisibleState(imageView, View.GONE);
        }
    }

    /**
     * Like loadImage, but loads from a URL through IdeaImageUtil; an empty URL hides the view.
     */
    private void showImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Util.updateViewVisibleState(imageView, View.VISIBLE);
            IdeaImageUtil.loadImageInto(imageView, imageUrl);
        } else {
            Util.updateViewVisibleState(imageView, View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close, so unsaved edits get the discard prompt instead of the dialog's
        // default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its submit action calls submit(); the insert actions do nothing.
     */
    ZyEditorHelper.IInteractListener interactListener = new InteractListener(this);

    /**
     * Online books show the current choice with matching text, colour and icon; offline books
     * force forSelf true, show the only-for-self text and icon, and disable the toggle.
     */
    final void refreshPermissionState() {
        if (onlineBook) {
            if (forSelf) {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                permissionText.setTextColor(forSelfColor);
                permissionIcon.setImageResource(R.drawable.icon_for_self);
            } else {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                permissionText.setTextColor(forAllColor);
                permissionIcon.setImageResource(R.drawable.icon_for_all);
            }
        } else {
            forSelf = true;
            permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
            permissionIcon.setImageResource(R.drawable.icon_for_self);
        }

        permissionLayout.setEnabled(onlineBook);
    }

    @Override
    public void show() {
        // Sizing, gravity and animation are applied only when not already showing; the cancel and
        // dismiss listeners are set on every call.
        if (!isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = gravity;
            getWindow().setAttributes(lp);
            if (0 != animStyle) {
                getWindow().setWindowAnimations(animStyle);// 添加动画
            }
        }

        setOnCancelListener(new CancelNavListener(this));
        setOnDismissListener(new DismissNavListener(this));

        // An exception from super.show is logged instead of thrown to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an event with tg "1" when the trimmed text is non-empty, then sends at once for an
     * only-for-self idea; a public idea goes through LoginHelper, which receives three runnables:
     * SubmitTask sends as is, LoginPromptTask shows a prompt that can resend as only-for-self, and
     * SelfOnlySubmitTask sends as only-for-self. Which one runs is up to LoginHelper.
     */
    public void submit() {
        submitted = true;

        HashMap<String, String> map = new HashMap<>();
        String tg = "0";
        if (editText.getTextFormated().trim().length() > 0) {
            tg = "1";
        }
        map.put("tg", tg);
        map.put("uname", AccountManager.getInstance().getUserName());
        BEvent.event("idear_complete", map);

        if (forSelf) {
            sendIdea();
        } else {
            LoginHelper.login("idea", new SubmitTask(this), new LoginPromptTask(this),
                    APP.getString(R.string.dialog_idea_content_login),
                    APP.getString(R.string.dialog_idea_content_phone), editText.getTextFormated().trim(),
                    new SelfOnlySubmitTask(this));
        }
    }

    /**
     * Picks the media in order: a preset ideaInfo, no image at all, an image while offline (kept
     * as its local path), or an image while online, which is uploaded and finishes later in
     * handleUploadedImage.
     */
    final void sendIdea() {
        if (null != ideaInfo) {
            // Fills missing originals from the shown values, e.g. an empty artworkOri with artwork
            // set takes artwork's value, so the result carries both fields.
            if (TextUtils.isEmpty(ideaInfo.artworkOri)) {
                ideaInfo.artworkOri = ideaInfo.artwork;
            }
            if (TextUtils.isEmpty(ideaInfo.thumbnailOri)) {
                ideaInfo.thumbnailOri = ideaInfo.thumbnail;
            }
            finishWithResult(ideaInfo);
        } else if (TextUtils.isEmpty(imagePath)) {
            // 无图片，直接发布
            finishWithResult(null);
        } else if (!NetworkUtil.isNetworkAvailable()) {
            IdeaArtwork artwork = new IdeaArtwork(101);
            artwork.localPath = imagePath;
            finishWithResult(artwork);
        } else {
            uploadImage();
        }
    }

    /**
     * Dismisses before calling back, so the callback runs after the dialog has closed; a null
     * imageInfo gives null media.
     */
    private void finishWithResult(IdeaArtwork imageInfo) {
        IdeaMultiMedia ideaInfo = null;
        if (null != imageInfo) {
            ideaInfo = new IdeaMultiMedia();
            ideaInfo.setArtwork(imageInfo);
            ideaInfo.penName = IdeaImageUtil.getSamsungPenName();
        }
        dismiss();
        if (null != callback) {
            // The text is trimmed, so leading and trailing whitespace never reaches the callback.
            callback.onResult(editText.getTextFormated().trim(), summaryText, forSelf, ideaInfo);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog window takes the input, so the activity's own dispatch never sees it; each
        // key, touch and trackball event is forwarded to onUserInteraction here.
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Cleared before dispatch, so a tap on the submit control ends with submitted true, as the
        // click then runs submit.
        submitted = false;
        notifyUserInteraction();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(event);
    }

    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

    /**
     * A null Bundle gives ""; otherwise the stored value is returned, null when the key was never
     * put.
     */
    public String getSummary(Bundle arguments) {
        return arguments == null ? "" : arguments.getString(SUMMARY_KEY);
    }

    public String getContent(Bundle arguments) {
        return arguments == null ? "" : arguments.getString(CONTENT_KEY);
    }

    public String getHint(Bundle arguments) {
        return arguments == null ? "" : arguments.getString(HINT_KEY);
    }

    /**
     * A null Bundle or a missing key both fall back to the default.
     */
    public boolean getOnlyForSelf(Bundle arguments) {
        return arguments == null ? DEFAULT_ONLY_FOR_SELF : arguments.getBoolean(ONLY_FOR_SELF_KEY, DEFAULT_ONLY_FOR_SELF);
    }

    public boolean getOnlineBook(Bundle arguments) {
        return arguments == null ? DEFAULT_ONLINE_BOOK : arguments.getBoolean(ONLINE_BOOK_KEY, DEFAULT_ONLINE_BOOK);
    }

    /**
     * Defaults to "" for a null Bundle and for a missing key.
     */
    private String getBookId(Bundle arguments) {
        return arguments == null ? "" : arguments.getString(BOOK_ID_KEY, "");
    }

    private String getBookName(Bundle arguments) {
        return arguments == null ? "" : arguments.getString(BOOK_NAME_KEY, "");
    }

    /**
     * Adds the book id and name used by the editor's event tracking; does nothing for a null
     * Bundle, and must be done before the first show, when onCreate reads them.
     */
    public static void putBookInfo(Bundle arguments, String bookId, String bookName) {
        if (arguments != null) {
            arguments.putString(BOOK_ID_KEY, bookId);
            arguments.putString(BOOK_NAME_KEY, bookName);
        }
    }

    /**
     * Strings StringUtil reports as empty are stored as "", so bundles built here hold a value for
     * content and summary.
     */
    public static Bundle createArguments(String summary, String content, boolean onlyForSelf, boolean onlineBook) {
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, StringUtil.isEmpty(content) ? "" : content);
        bundle.putString(SUMMARY_KEY, StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putBoolean(ONLY_FOR_SELF_KEY, onlyForSelf);
        bundle.putBoolean(ONLINE_BOOK_KEY, onlineBook);
        return bundle;
    }

    /**
     * Same as createArguments, with the hint stored the same way.
     */
    public static Bundle createArgumentsWithHint(String summary, String hint, String content, boolean onlyForSelf,
                                                 boolean onlineBook) {
        Bundle bundle = createArguments(summary, content, onlyForSelf, onlineBook);
        bundle.putString(HINT_KEY, StringUtil.isEmpty(hint) ? "" : hint);
        return bundle;
    }

    /**
     * These forward the host's resume, pause and multi-window changes to the editor view.
     */
    public void onResumeEditor() {
        editorView.onResume();
    }

    public void onPauseEditor() {
        editorView.onPause();
    }

    public void notifyMultiWindowMode(boolean isInMultiWindowMode) {
        editorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void setCallback(IdeaCallback callback) {
        this.callback = callback;
    }

    /**
     * When a tip is showing, only the tip is hidden. Otherwise the trimmed current text is
     * compared with originalContent: a change asks for confirmation, with DismissTask as the
     * confirm action, and no change dismisses at once. E.g. original "abc" and current "abc " trim
     * to equal, so it closes without asking.
     */
    final void close() {
        BEvent.event("idear_close");

        if (null != tipView && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            if (!originalContent.equals(editText.getTextFormated().trim())) {
                showConfirmDialog(APP.getString(R.string.abandon_change),
                        APP.getString(R.string.dialog_idea_content_close), R.array.alert_btn_d,
                        new DismissTask(this));
            } else {
                dismiss();
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initViews attaches it.
     */
    View.OnClickListener clickListener = new IdeaClickListener(this);


    /**
     * Does nothing unless the host is an ActivityBase; the footer listener is set before
     * showDialog so the confirm event reaches the runnable.
     */
    public void showConfirmDialog(String title, String message, int btn, final Runnable runnable) {
        if (activity != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getAlertDialogController().setListenerResult(new ConfirmListener(this, runnable));
            ((ActivityBase) activity).getAlertDialogController().showDialog(activity, message, title, btn);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shows a progress dialog that UploadListener hides when it reports failure or a finished
     * upload.
     */
    private void uploadImage() {
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        uploader = new FileUploader();
        uploader.setCallback(new UploadListener(this));
        String url = URL.appendURLParam(URL.URL_IDEA_IMAGE_UPLOAD);
        uploader.upload(imagePath, url, "upfile", false);
        uploader.start();
    }

    /**
     * On success the artwork is built from the response body, keeps the local path and finishes
     * the dialog; on failure a toast is shown and the dialog stays open with its text.
     */
    void handleUploadedImage(String result) {
        IdeaResponse response = new IdeaResponse();
        response.parseResponse(result);

        if (response.isSuccess()) {
            IdeaArtwork imageInfo = IdeaArtwork.fromJson(response.body);
            imageInfo.localPath = imagePath;
            finishWithResult(imageInfo);
        } else {
            APP.showToast(R.string.notice_idea_image_upload_failed);
        }
    }
}
