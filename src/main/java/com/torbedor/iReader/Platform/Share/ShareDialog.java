/*
 * Builds a bottom-anchored share dialog whose pager holds styled share cards: a single card for a
 * book review, or four differently styled cards for a note or excerpt. The constructor inflates
 * and wires the views. onCreate then reads the Bundle made by createArguments, creates the pages
 * and fills them through updatePages. Each fill loads the book cover (from a local file or by
 * download), renders a QR code for the book URL and blurs the cover behind one card. Helper
 * listeners get the dialog itself and read or change its package-visible fields (ideaText,
 * editedIdea, imagePath, coverLoaded, activeLayout). Share buttons carry a target tag;
 * postToShareTarget queues the share, submitShareNote posts the original text for a content check,
 * and showShareFailure toasts and closes the dialog.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.AccountUtil;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideHelper;
import com.torbedor.iReader.idea.IdeaImageUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.QrCodeUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * dialog 模式调用分享图片
 */
public class ShareDialog extends Dialog implements ShareTabView.OnTabSelectedListener {
    /**
     * Bundle keys written by createArguments and read back in readArguments and updatePages; the
     * writer and the readers must use the same strings.
     */
    public static final String KEY_TITLE = "Title";
    public static final String KEY_BOOK_NAME = "BookName";
    public static final String KEY_BOOK_ID = "BookId";
    // 分享笔记
    public static final String KEY_IDEA = "Idea"; // 想法内容的key
    /**
     * Compared with IDEA_TYPE_IDEA in readArguments to decide whether the KEY_IDEA text is kept as
     * the original passage.
     */
    public static final String KEY_IDEA_TYPE = "IdeaType";
    public static final String KEY_DIGEST = "Digest"; // 原文
    public static final String KEY_AUTHOR = "Author"; // 作者
    public static final String KEY_BOOK_URL = "BookUrl"; // 下载地址
    public static final String KEY_IMAGE_URL = "ImageUrl"; // 封面url
    public static final String KEY_IMAGE_PATH = "ImagePath"; // 封面path
    public static final String KEY_VOTE_NUM = "VoteNum";// 评星等级
    public static final String KEY_CHAPTER_ID = "ChapterId";
    /**
     * Stored as given by createArguments, so it may be null; readArguments only requests an image
     * when StringUtil.isEmpty reports it non-empty.
     */
    public static final String KEY_IDEA_IMAGE_THUMBNAIL = "IdeaImageThumbnail";
    // 分享类型
    public enum ShareType {
        /**
         * IDEA is also the fallback that initViews chooses when the constructor gets null. It
         * gives four styled pages, and show queues an IdeaImageUploadResult for it. COMMENT gives
         * one page and hides the tab strip.
         */
        SHARE_TYPE_IDEA, // 笔记
        SHARE_TYPE_COMMENT, // 书评
    }

    // 分享目标
    private static final int TARGET_FRIENDS = 1; // 朋友圈
    /**
     * These values are set as tags on the three share buttons, which all share one click listener;
     * postToShareTarget takes such a tag.
     */
    private static final int TARGET_WECHAT = 2; // 微信
    private static final int TARGET_WEIBO = 3; // 微博

    /** 想法类型 */
    private static final int IDEA_TYPE_IDEA = 1;

    /** 水平方向的间距 */
    private int horizontalMargin;

    /** Activity 上下文 */
    Activity activity;

    Bitmap coverBitmap;

    /**
     * The Bundle from the constructor, normally built by createArguments. onCreate reads it, and
     * updatePages reads it again for the vote count, so it must be non-null before the dialog is
     * created.
     */
    Bundle arguments;

    /** 所有的分享页面集合 */
    List<View> pageViews;

    /** 布局进入、出场效果 */
    private int animStyle;
    /**
     * Applied to the window in show together with animStyle; BOTTOM anchors the full-screen window
     * to the lower edge.
     */
    private int gravity;
    private int initialTab;
    ShareCallback shareCallback;

    ShareTabView tabView;
    ViewPager viewPager;

    /** 分享笔记的内容 */
    String ideaText;
    /**
     * Used by loadCover to build a cover download URL when no image URL was supplied.
     */
    String bookId;
    /** 原文内容 */
    String originalIdea;
    /** 书摘数据 */
    private String digest;
    private String bookName;
    /** 原书的 封面 url，path*/
    private String imageUrl;
    private String bookUrl;
    /**
     * May be replaced in updatePages by a cache-directory path derived from imageUrl, and the new
     * value then persists for every later page and call.
     */
    String imagePath;
    private String author;
    private String shareText;
    private String thumbnailUrl; // 想法图片地址
    /** 底部按钮 */
    LinearLayout buttonLayout;
    /** 关闭按钮 */
    private ImageView closeButton;

    /** 微信 */
    private View wechatButton;
    /** 微信朋友圈 */
    private View friendsButton;
    /** 微博 */
    private View weiboButton;
    private View dashDivider;
    /** 二维码 */
    private Bitmap qrBitmap;
    /**
     * Set only by applyEditedStyle, so the blur that loadCover triggers always lands on page 0's
     * layout, whichever page is loading.
     */
    ShareLayout activeLayout;
    FrameLayout rootLayout;
    /**
     * Chooses the image source in blurBackground: true decodes the cached cover file, false
     * decodes the bundled default cover.
     */
    boolean coverLoaded = true;
    ShareAdapter pagerAdapter;
    /**
     * Read once in initViews, only to tint the close icon; updatePages reads the night-mode
     * setting afresh.
     */
    private boolean nightMode = false;
    /** 是否有原文 */
    boolean hasOriginalIdea = false;
    /** 标记正在检查内容 */
    boolean noteChecking = false;
    /** 用户编辑过之后的想法内容 */
    CharSequence editedIdea;

    /** 分享类型 */
    ShareType shareType;
    /** 想法内容分享传进来的 */
    private int ideaType;
    /** 新手引导 */
    private GuideHelper guide;

    /**
     * initViews runs inside the constructor, so every view field exists before onCreate. shareType
     * is assigned first because initViews defaults it and branches on it.
     */
    public ShareDialog(Activity context, int initialTab, ShareCallback callback, Bundle bundle, ShareType shareType) {
        super(context, R.style.DialogYesDimEnabled);
        activity = context;
        animStyle = R.style.Animation_menuAnim;
        gravity = Gravity.BOTTOM;

        this.initialTab = initialTab;
        shareCallback = callback;
        arguments = bundle;
        this.shareType = shareType;

        initViews(activity);
    }

    /**
     * Convenience overload that passes "" as the idea image URL, so readArguments issues no
     * thumbnail request.
     */
    public static Bundle createArguments(String title, String bookName, String bookId, String chapterId,
                                         String ideaContent, String digest, String author, String bookUrl,
                                         String imageUrl, String imagePath, int voteNum, int ideaType) {
        return createArguments(title, bookName, bookId, chapterId, ideaContent, digest, author, bookUrl, imageUrl, imagePath, voteNum, ideaType, "");
    }

    /**
     * 创建传递参数
     *
     * @param digest       书摘内容
     * @param bookUrl      原书下载地址
     * @param imageUrl     图片地址
     * @param imagePath    图片保存路径
     * @param ideaImageUrl 分享的图片地址
     */
    public static Bundle createArguments(String title, String bookName, String bookId, String chapterId,
                                         String ideaContent, String digest, String author, String bookUrl,
                                         String imageUrl, String imagePath, int voteNum, int ideaType,
                                         String ideaImageUrl) {
        // Each string that StringUtil.isEmpty reports empty is stored as "", so readers get a
        // stable value. chapterId and ideaImageUrl are stored unchanged and may be null.
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, StringUtil.isEmpty(title) ? "" : title);
        arguments.putString(KEY_BOOK_NAME, StringUtil.isEmpty(bookName) ? "" : bookName);
        arguments.putString(KEY_BOOK_ID, StringUtil.isEmpty(bookId) ? "" : bookId);
        arguments.putString(KEY_CHAPTER_ID, chapterId);
        arguments.putString(KEY_IDEA, StringUtil.isEmpty(ideaContent) ? "" : ideaContent);
        arguments.putString(KEY_DIGEST, StringUtil.isEmpty(digest) ? "" : digest);
        arguments.putString(KEY_AUTHOR, StringUtil.isEmpty(author) ? "" : author);
        arguments.putString(KEY_BOOK_URL, StringUtil.isEmpty(bookUrl) ? "" : bookUrl);
        arguments.putString(KEY_IMAGE_URL, StringUtil.isEmpty(imageUrl) ? "" : imageUrl);
        arguments.putString(KEY_IMAGE_PATH, StringUtil.isEmpty(imagePath) ? "" : imagePath);
        arguments.putInt(KEY_VOTE_NUM, voteNum);
        arguments.putInt(KEY_IDEA_TYPE, ideaType);
        arguments.putString(KEY_IDEA_IMAGE_THUMBNAIL, ideaImageUrl);

        return arguments;
    }

    /**
     * The root is inflated without a parent and becomes the dialog content. The rest of this
     * method only finds views and attaches listeners; no argument data is read yet.
     */
    private void initViews(Context context) {
        FrameLayout rootLayout = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.share_card, null);
        setContentView(rootLayout);
        this.horizontalMargin = Util.dipToPixel(context, 37);

        nightMode = AccountManager.getInstance().getConfig().nightMode;
        this.rootLayout = rootLayout;
        buttonLayout = (LinearLayout) rootLayout.findViewById(R.id.share_btn_layout);
        tabView = (ShareTabView) rootLayout.findViewById(R.id.share_book_tabhost);
        closeButton = (ImageView) rootLayout.findViewById(R.id.share_close_btn);

        wechatButton = rootLayout.findViewById(R.id.btn_share_wechat);
        friendsButton = rootLayout.findViewById(R.id.btn_share_friends);
        weiboButton = rootLayout.findViewById(R.id.btn_share_weibo);
        dashDivider = rootLayout.findViewById(R.id.share_dash_divider);

        // The tag is the only thing telling the three buttons apart, because they share
        // tabClickListener.
        wechatButton.setTag(TARGET_WECHAT);
        friendsButton.setTag(TARGET_FRIENDS);
        weiboButton.setTag(TARGET_WEIBO);

        wechatButton.setOnClickListener(tabClickListener);
        friendsButton.setOnClickListener(tabClickListener);
        weiboButton.setOnClickListener(tabClickListener);

        tabView.setOnTabSelectedListener(this);
        closeButton.setOnClickListener(new CloseClickListener(this));
        viewPager = (ViewPager) rootLayout.findViewById(R.id.share_book_viewpager);
        // With at most four pages, an offscreen limit of 4 keeps every page attached, so
        // updatePages can change pages that are not on screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new SharePageChangeListener(this));

        // 设置默认的分享类型
        if (null == shareType) {
            // A null share type is treated as a note share; the page count in createPages and the
            // branches in updatePages rely on this field being non-null.
            shareType = ShareType.SHARE_TYPE_IDEA;
        }

        switch (shareType) {
            case SHARE_TYPE_COMMENT:
                // 如果当前是书评，隐藏分享目标选择 TabPage
                tabView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both branches load the same close icon. Night mode applies the night color filter, and
        // day mode sets the filter to null explicitly so the icon shows untinted.
        if (nightMode) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.share_close);
            drawable.setColorFilter(Util.getNightModeColorFilter());
            closeButton.setImageDrawable(drawable);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.share_close);
            drawable.setColorFilter(null);
            closeButton.setImageDrawable(drawable);
        }

    }



    /**
     * Order matters here. readArguments fills the fields that updatePages renders.
     * updatePages(true) puts pages that have an original passage into the loading state. The
     * adapter is attached only after the pages are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        pagerAdapter = new ShareAdapter(createPages());
        updatePages(true);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * For any ideaType other than IDEA_TYPE_IDEA, the KEY_IDEA text is kept as originalIdea and
     * hasOriginalIdea is set. For example, type 2 keeps the text, while type 1 leaves originalIdea
     * null and the flag false.
     */
    private void readArguments() {
        bookId = arguments.getString(KEY_BOOK_ID);
        ideaText = arguments.getString(KEY_IDEA);
        imagePath = arguments.getString(KEY_IMAGE_PATH);
        digest = arguments.getString(KEY_DIGEST);
        bookName = arguments.getString(KEY_BOOK_NAME);
        imageUrl = arguments.getString(KEY_IMAGE_URL);
        bookUrl = arguments.getString(KEY_BOOK_URL);
        author = arguments.getString(KEY_AUTHOR);
        ideaType = arguments.getInt(KEY_IDEA_TYPE);
        // 获取分享的想法图片,没有图片则是null
        thumbnailUrl = arguments.getString(KEY_IDEA_IMAGE_THUMBNAIL);
        // 保存原文内容
        if (IDEA_TYPE_IDEA != ideaType) {
            originalIdea = ideaText;
            hasOriginalIdea = true;
        }
        // ideaText is cleared for every idea type, so the first updatePages always hides the idea
        // area and the edited text views.
        ideaText = "";
        // 请求图片
        if (!StringUtil.isEmpty(thumbnailUrl)) {
            // The thumbnail is fetched through Volley into a cache file named from its URL;
            // IdeaInfo receives the dialog and that file path for the result.
            String saveFile = IdeaImageUtil.getCachedImagePath(thumbnailUrl);
            VolleyLoader.getInstance().get(thumbnailUrl, saveFile, new IdeaInfo(this, saveFile));
        }
    }

    /**
     * Window size, gravity and animation are set only when the dialog is not already showing. The
     * cancel and dismiss listeners are re-attached on every call.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            if (animStyle != 0) {
                getWindow().setWindowAnimations(animStyle);
            }
            // 要求显示想法分享时
            if (shareType == ShareType.SHARE_TYPE_IDEA) {
                // Posted on the pager's handler with a 250 ms delay, so IdeaImageUploadResult runs
                // after the dialog window is up.
                viewPager.postDelayed(new IdeaImageUploadResult(this), 250);
            }
        }
        setOnCancelListener(new ShareCancelListener(this));
        setOnDismissListener(new ShareDismissListener(this));
        super.show();
    }

    /**
     * Events consumed by the dialog do not pass through the Activity's dispatch methods, so each
     * override reports them through Activity.onUserInteraction itself.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

    /**
     * Moves one page at a time toward the target. The current index is taken modulo 4: if the
     * current item is 6, current is 2, and going to page 0 gives delta -2, two single steps back
     * to item 4.
     */
    @Override
    public void goToPage(int whichPage) {
        int current = viewPager.getCurrentItem() % 4;
        int delta = whichPage - current;
        int times = delta > 0 ? delta : -delta;
        for (int i = 0; i < times; i++) {
            int next = viewPager.getCurrentItem() + (delta > 0 ? 1 : -1);
            viewPager.setCurrentItem(next);
        }
    }

    /**
     * A field initializer, so it runs before the constructor body and is non-null when initViews
     * attaches it to the buttons.
     */
    private View.OnClickListener tabClickListener = new ShareClickListener(this);


    /**
     * 应用编辑风格
     */
    private void applyEditedStyle(RelativeLayout top,
                                  TextView summaryIconView, TextView editContentView,
                                  TextView contentView, TextView authorView,
                                  ShareLayout layout, View topLayout,
                                  View dashDivider, ImageView cornerFlower,
                                  View decorateBar,
                                  String coverPath) {
        // Style of page 0: a white card with blur turned on. It is the only style that records its
        // layout into activeLayout, so it decides where blurBackground draws.
        summaryIconView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 15), 0, 0);
        editContentView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_primary));
        contentView.setTextColor(getContext().getResources()
                .getColor(R.color.color_common_text_secondary));
        editContentView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_share_content_bgt));
        authorView.setTextColor(getContext().getResources()
                .getColor(R.color.color_common_text_secondary));
        activeLayout = layout;
        layout.setIdeaFrame(false);
        layout.setBlurEnabled(true);
        layout.setBackgroundResource(R.color.white);
        editContentView.setBackgroundResource(R.drawable.shape_share_edit_sytle2_bg);
        topLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);
        cornerFlower.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);

        // With no idea text, the 15 dp top margin set above is raised to 18 dp.
        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }

    }

    /**
     * 封面 风格
     */
    private void applyCoverStyle(RelativeLayout top,
                                 TextView summaryIconView, TextView editContentView,
                                 TextView contentView, TextView authorView,
                                 ShareLayout layout, View topLayout,
                                 View dashDivider, ImageView cornerFlower,
                                 View decorateBar) {
        // Style of page 1: an off-white card with no blur and no idea frame. The edit area loses
        // its background drawable.
        summaryIconView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        editContentView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_primary));
        contentView.setTextColor(getContext().getResources()
                .getColor(R.color.color_common_text_secondary));
        authorView.setTextColor(getContext().getResources()
                .getColor(R.color.color_common_text_secondary));
        layout.setIdeaFrame(false);
        layout.setBlurEnabled(false);
        layout.setBackgroundResource(R.color.share_color_fefff9);
        editContentView.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);
        // Size of the corner ornament. Up to 1080 px of display width: width = (display − 30 dp) ×
        // 0.33 and height = width / 1.98. At 1080 px and density 3 this gives (1080 − 90) × 0.33 =
        // 326 px wide and 164 px high. Wider displays fix the height at 53 dp instead, and width =
        // height × 1.98.
        RelativeLayout.LayoutParams summaryParams = (RelativeLayout.LayoutParams) cornerFlower.getLayoutParams();
        if (DeviceInfo.getDisplayWidth() <= 1080) {
            summaryParams.width = (int) ((DeviceInfo.getDisplayWidth()
                    - Util.dipToPixel(getContext(), 30)) * 0.33f);
            summaryParams.height = (int) (summaryParams.width / 1.98f);
        } else {
            summaryParams.height = Util.dipToPixel(getContext(), 53);
            summaryParams.width = (int) (summaryParams.height * 1.98f);
        }

        cornerFlower.setLayoutParams(summaryParams);

        // Without idea text the card turns compact and takes an 18 dp top margin. The ornament is
        // made visible only when idea text is present.
        if (StringUtil.isEmpty(ideaText)) {
            layout.setCompact(true);
            ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        } else {
            layout.setCompact(false);
            cornerFlower.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 应用想法风格
     */
    private void applyIdeaStyle(RelativeLayout top,
                                TextView summaryIconView, TextView editContentView,
                                TextView contentView, TextView authorView,
                                ShareLayout layout, View topLayout,
                                View dashDivider, ImageView cornerFlower,
                                View decorateBar) {
        // Style of page 2: the idea frame is on, and the edit area gets the idea text color and a
        // framed background.
        summaryIconView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 15), 0, 0);
        editContentView.setTextColor(getContext().getResources().getColor(R.color.share_color_idea_1));
        contentView.setTextColor(getContext().getResources()
                .getColor(R.color.color_common_text_secondary));
        authorView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        layout.setIdeaFrame(true);
        layout.setBlurEnabled(false);
        layout.setBackgroundResource(R.color.share_color_fffffdfd);
        editContentView.setBackgroundResource(R.drawable.shape_share_sytle1_bg);
        topLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(View.GONE);
        cornerFlower.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);

        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }

    }

    /**
     * 应用 深色 风格
     */
    private void applyDarkStyle(RelativeLayout top,
                                TextView summaryIconView, TextView editContentView,
                                TextView contentView, TextView authorView,
                                ShareLayout layout, View topLayout,
                                View dashDivider, ImageView cornerFlower,
                                View decorateBar, View qrCodeView) {
        // Style of page 3: a dark card with brown-toned text and no padding around the QR code.
        // The dashed divider shows only when there is idea text.
        summaryIconView.setTextColor(getContext().getResources().getColor(R.color.share_color_ff665d4d));
        editContentView.setTextColor(getContext().getResources().getColor(R.color.share_color_ff95805a));
        contentView.setTextColor(getContext().getResources()
                .getColor(R.color.share_color_ff665d4d));
        authorView.setTextColor(getContext().getResources()
                .getColor(R.color.share_color_ff665d4d));
        qrCodeView.setPadding(0, 0, 0, 0);
        layout.setIdeaFrame(false);
        layout.setBlurEnabled(false);
        layout.setBackgroundResource(R.color.share_color_dark);
        editContentView.setBackgroundDrawable(null);
        topLayout.setBackgroundDrawable(null);
        dashDivider.setVisibility(TextUtils.isEmpty(ideaText) ? View.GONE : View.VISIBLE);
        cornerFlower.setVisibility(View.GONE);
        decorateBar.setVisibility(View.INVISIBLE);

        if (StringUtil.isEmpty(ideaText)) {
            ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(0, Util.dipToPixel(getContext(), 18), 0, 0);
        }

    }

    /**
     * 传入一个 View 并返回它的 cache
     */
    Bitmap captureView(View v) {
        // Reuses the view's current width as an exact width and leaves the height unspecified, so
        // the capture covers the full content height. The width must come from an earlier layout.
        // The Bitmap returned is the view's own drawing cache.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 创建分享页面
     */
    public List<View> createPages() {
        // Pages are built once and then reused, so later calls return the same views that the
        // adapter holds.
        if (pageViews != null) {
            return pageViews;
        }
        pageViews = new ArrayList<View>();
        // A review share gets one page. Every other share type gets four, and their indexes 0–3
        // select the styles in updatePages.
        int count = (ShareType.SHARE_TYPE_COMMENT == shareType) ? 1 : 4;
        for (int i = 0; i < count; i++) {
            View editedView = View.inflate(getContext(), R.layout.share_edit_item, null);
            editedView.findViewById(R.id.share_book_scroll_layout).setOnTouchListener(new ScrollTouchListener(this));
            pageViews.add(editedView);
        }
        return pageViews;
    }

    /**
     * 刷新页面
     */
    public void updatePages(boolean shouldReload) {
        ShareLayout layout;
        View topLayout;
        ImageView cornerFlower;
        TextView summaryIconView;
        ShareTextView editContentView;
        RatingBar ratingBar;
        View decorateBar;
        View dashDivider;
        ImageView bookIcon;
        RelativeLayout top;
        TextView contentView;
        TextView authorView;
        TextView bookNameView;
        ProgressBar progressBar;
        ImageView qrCodeView;
        // w106_6 is the height limit for placing the book name beside the cover. textViewHeight is
        // measured at most once per call, from the first page that reaches the measurement.
        int w106_6 = Util.dipToPixel(getContext(), 106.6f);
        int textViewHeight = 0;
        int count = pageViews.size();
        for (int i = 0; i < count; i++) {
            View view = pageViews.get(i);

            layout = (ShareLayout) view.findViewById(R.id.share_layout);
            topLayout = view.findViewById(R.id.share_edit_top_layout);
            cornerFlower = (ImageView) view.findViewById(R.id.share_corner_flower);
            summaryIconView = (TextView) view.findViewById(R.id.share_edit_summary_icon);
            editContentView = (ShareTextView) view.findViewById(R.id.share_edit_note);
            // Text decoration is turned on only for the edited-style and idea-style pages.
            if (0 == i || 2 == i) {
                editContentView.setDecorated(true);
            }
            ratingBar = (RatingBar) view.findViewById(R.id.share_rating_bar_view);
            decorateBar = view.findViewById(R.id.share_top_layout_decorate_bar);
            dashDivider = view.findViewById(R.id.share_dash_divider);
            top = (RelativeLayout) view.findViewById(R.id.share_cover_layout);
            bookIcon = (ImageView) view.findViewById(R.id.share_book_cover);
            contentView = (TextView) view.findViewById(R.id.share_edit_content);
            authorView = (TextView) view.findViewById(R.id.share_edit_content_author);
            bookNameView = (TextView) view.findViewById(R.id.share_book_name);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
            qrCodeView = (ImageView) view.findViewById(R.id.share_book_drcode);

            if (StringUtil.isEmpty(ideaText)) {
                ((LinearLayout.LayoutParams) top.getLayoutParams()).setMargins(Util.dipToPixel(getContext(), 20), Util.dipToPixel(getContext(), 18), 0, 0);
            }

            // If filling one page fails, the error is printed and the loop still runs the
            // loading-state block below and the remaining pages.
            try {
                switch (shareType) {
                    case SHARE_TYPE_COMMENT:
                        // 书评：分享书评
                        summaryIconView.setText(getContext().getResources().getString(R.string.share_my_comment));
                        topLayout.setVisibility(View.VISIBLE);
                        // 作者
                        authorView.setVisibility(View.VISIBLE);
                        authorView.setTextSize(10f);
                        // 评星等级
                        if (0 < arguments.getInt(KEY_VOTE_NUM)) {
                            ratingBar.setVisibility(View.VISIBLE);
                            ratingBar.setRating(arguments.getInt(KEY_VOTE_NUM));
                        }
                        // 书评内容
                        if (StringUtil.isEmpty(bookName)) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            // Text longer than 200 characters becomes its first 197 characters
                            // plus "...": a 250-character name shows as exactly 200 characters.
                            contentView.setText(bookName.length() > 200 ? bookName.substring(0, 197) + "..." : bookName);
                        }
                        authorView.setText(author + " 著");
                        authorView.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
                        break;
                    case SHARE_TYPE_IDEA:
                        // 想法：分享书摘
                        // 如果不带想法，那么就隐藏中央相关区域
                        if (StringUtil.isEmpty(ideaText)) {
                            topLayout.setVisibility(View.GONE);
                            decorateBar.setVisibility(View.INVISIBLE);
                        } else {
                            topLayout.setVisibility(View.VISIBLE);
                            decorateBar.setVisibility(View.VISIBLE);
                        }
                        // 书摘卡片内容
                        if (StringUtil.isEmpty(digest)) {
                            // 如果不带书摘，那么就隐藏中央相关区域
                            contentView.setVisibility(View.GONE);
                        } else {
                            // The digest uses the same 200-character cut as the review text above:
                            // 197 characters plus "...".
                            contentView.setText(digest.length() > 200 ? digest.substring(0, 197) + "..." : digest);
                        }
                        // 书摘卡片的书名信息
                        bookNameView.setText(getContext().getResources().getString(R.string.share_bookname_tip, bookName));
                        // 计算书摘卡片的内容高度
                        if (0 == textViewHeight) {
                            // Measured at the display width minus 2 × 37 dp, 2 × 20 dp and 10 dp.
                            // At 1080 px and density 3 that is 1080 − 222 − 120 − 30 = 708 px,
                            // with the height left open.
                            contentView.measure(
                                    View.MeasureSpec.makeMeasureSpec(
                                            DeviceInfo.getDisplayWidth()
                                                    - Util.dipToPixel(getContext(), 37) * 2
                                                    - Util.dipToPixel(getContext(), 20) * 2
                                                    - Util.dipToPixel(getContext(), 10),
                                            View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            textViewHeight = contentView.getMeasuredHeight();
                        }
                        // 设置书名信息的起始位置
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookNameView.getLayoutParams();
                        // A digest shorter than 106.6 dp puts the book name to the right of the
                        // cover with an 8 dp margin. A taller one keeps the name's own position
                        // with a 20 dp left margin.
                        if (textViewHeight < w106_6) {
                            layoutParams.leftMargin = Util.dipToPixel(getContext(), 8);
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.share_book_cover);
                        } else {
                            layoutParams.leftMargin = Util.dipToPixel(getContext(), 20);
                        }
                        bookNameView.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }

                // 设置样式
                switch (i) {
                    case 0:
                        applyEditedStyle(top, summaryIconView, editContentView,
                                contentView, bookNameView,
                                layout, topLayout, dashDivider,
                                cornerFlower, decorateBar,
                                imagePath);
                        break;
                    case 1:
                        applyCoverStyle(top, summaryIconView, editContentView,
                                contentView, bookNameView,
                                layout, topLayout, dashDivider,
                                cornerFlower, decorateBar);
                        break;
                    case 2:
                        applyIdeaStyle(top, summaryIconView, editContentView,
                                contentView, bookNameView,
                                layout, topLayout, dashDivider,
                                cornerFlower, decorateBar);
                        break;
                    case 3:
                        applyDarkStyle(top, summaryIconView, editContentView,
                                contentView, bookNameView,
                                layout, topLayout, dashDivider,
                                cornerFlower, decorateBar,
                                qrCodeView);
                        break;
                    default:
                        break;
                }

                boolean isNight = AccountManager.getInstance().getConfig().nightMode;// 当前是否是夜间
                // The QR code is tinted only on page 3 and only when night mode is off. For
                // example, day mode on page 3 gives true, while any other page, or night mode,
                // gives false.
                isNight = (isNight || i != 3) ? false : !isNight;
                if (TextUtils.isEmpty(imagePath)) {
                    // The generated path is stored in the field, so the same cache file name,
                    // built from imageUrl's hash, serves every later page and call.
                    imagePath = PATH.getCacheDir() + imageUrl.hashCode();
                }
                // Called for each page, so a missing cover file can start one download per page.
                // Each download gets its own CoverDownloadListener for that page's image view.
                loadCover(bookIcon, imageUrl, imagePath);
                setCoverNightMode(qrCodeView, isNight);
                // Idea text over 500 characters is cut to 497 characters plus "...". Edited text
                // is cut only when it is Spanned and ZyEditText.getLength reports more than 500;
                // any other CharSequence is shown whole.
                int contentLength = 500;
                // 分享的内容
                if (StringUtil.isEmpty(ideaText)) {
                    editContentView.setVisibility(View.GONE);
                } else {
                    if (null == editedIdea) {
                        editContentView.setText(ideaText.length() > contentLength ?
                                ideaText.substring(0, contentLength - 3) + "..." : ideaText);
                    } else {
                        SpannableStringBuilder editedContent;
                        if (editedIdea instanceof Spanned && ZyEditText.getLength(Spanned.class.cast(editedIdea)) > contentLength) {
                            SpannableStringBuilder builder = SpannableStringBuilder.valueOf((editedIdea.subSequence(0, contentLength - 3)));
                            builder.append("...");
                            editedContent = builder;
                        } else {
                            editedContent = SpannableStringBuilder.valueOf(editedIdea);
                        }
                        editContentView.setText(editedContent);
                    }
                    editContentView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The loading state applies only when there is an original passage. With shouldReload
            // false, the cover, digest and book name are all set visible again, including a
            // content view that an empty digest had hidden above.
            if (hasOriginalIdea && !StringUtil.isEmpty(originalIdea)) {
                // 要求加载态时，显示 ProgressBar
                if (shouldReload) {
                    progressBar.setVisibility(View.VISIBLE);
                    bookIcon.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.INVISIBLE);
                    bookNameView.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    bookIcon.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    bookNameView.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private Bitmap createQrCode(String content, String coverPath) {

        // The QR code is 256 × 256, drawn in black with the note_share drawable as its logo; the
        // cover path is also passed to QrCodeUtil.
        Bitmap logoBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.note_share);
        try {
            qrBitmap = QrCodeUtil.createQrCode(content, 256, 256,
                    Color.BLACK, logoBitmap, coverPath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return qrBitmap;
    }

    private void loadCover(final ImageView imageView, String imageUrl, String imagePath) {
        // When the cover file is missing and no image URL was given, the URL is built from bookId;
        // the download then writes to imagePath, and CoverDownloadListener handles the result.
        if (!FileUtil.isExist(imagePath)) {
            if (StringUtil.isBlank(imageUrl) && !StringUtil.isBlank(bookId)) {
                imageUrl = URL.URL_COVER_DOWNLOAD + bookId;
                imageUrl = URL.appendURLParam(imageUrl);
            }
            HttpRequest request = new HttpRequest();
            request.setOnHttpEventListener(new CoverDownloadListener(this, imageView));
            String url = imageUrl;
            request.download(url, imagePath);

        } else {
            // A cover already on disk counts as loaded. It is decoded through the Volley cache and
            // set only if BitmapUtil.isRecycled reports it usable. The blur always goes to
            // activeLayout, not to this page's layout.
            coverLoaded = true;
            if (!StringUtil.isEmpty(imagePath)) {
                Bitmap bitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (!BitmapUtil.isRecycled(bitmap)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            blurBackground(activeLayout, imagePath);
        }
    }

    private void setCoverNightMode(ImageView qrCodeView, boolean needNightMode) {
        // Builds the QR code for bookUrl, passing the current imagePath, and puts it into the
        // given view, tinted or plain.
        setCoverBitmap(qrCodeView, createQrCode(bookUrl, imagePath), needNightMode);
    }

    private void setCoverBitmap(ImageView coverView,
                                Bitmap bitmap,
                                boolean needNightMode) {
        // An image for which BitmapUtil.isRecycled reports true is skipped, and the view keeps its
        // current image.
        if (!BitmapUtil.isRecycled(bitmap)) {
            if (needNightMode) {
                setNightCover(coverView, bitmap);
            } else {
                coverView.setImageBitmap(bitmap);
            }
        }
    }

    private void setNightCover(ImageView coverView,
                               Bitmap bitmap) {
        // The bitmap is wrapped in a BitmapDrawable so the night color filter can be applied
        // without changing the bitmap itself.
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setColorFilter(Util.getNightModeColorFilter());
        coverView.setImageDrawable(drawable);
    }

    public void blurBackground(ShareLayout layout, String coverPath) {
        Bitmap cover;
        // coverLoaded selects the cached cover file or the bundled default cover. If
        // BitmapUtil.isRecycled rejects the result, nothing is blurred.
        if (coverLoaded) {
            cover = VolleyLoader.getInstance().get(coverPath, 0, 0);
        } else {
            cover = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_book_default_cover_icon);
        }
        if (BitmapUtil.isRecycled(cover)) {
            return;
        }
        cover = ImageBlur.blur(cover, 30, 40, 5);
        if (null != layout && null != cover) {
            layout.setBlurBitmap(cover);
        }
    }

    /**
     * 提交检测笔记内容接口
     */
    final void submitShareNote() {
        // noteChecking is set before the request goes out. The body holds originalIdea under
        // "content" plus the signing parameters added by AccountUtil, form-encoded by
        // buildQueryString. A null originalIdea is dropped by that encoding.
        noteChecking = true;
        String url = URL.appendURLParam(URL.URL_SHARE_NOTE_CHECK);
        ArrayMap<String, String> content = new ArrayMap<String, String>();
        content.put("content", originalIdea);
        AccountUtil.addSignParams(content);
        NoteCheckListener listener = new NoteCheckListener(this);
        try {
            PluginRely.postUrlString(false, url, listener, null, buildQueryString(content));
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            showShareFailure();
        }
    }

    /**
     * 将map型转为请求参数型
     */
    public static final String buildQueryString(Map<String, String> data) {
        // Entries that are null, or that have an empty key or value, are skipped. Values are
        // encoded with the single-argument URLEncoder.encode, which uses the platform default
        // charset. Example: {content: "a b", sign: ""} gives "content=a+b" once the trailing "&"
        // is removed.
        StringBuilder url = new StringBuilder(10);
        url.setLength(0);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            url.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }
        String query = url.toString();
        // When every entry was skipped, the result is "" rather than an attempt to strip an "&"
        // that does not exist.
        if (query.length() < 1) {
            return "";
        }
        return query.substring(0, query.length() - 1);
    }

    final void postToShareTarget(int tag) {
        // Queues a ShareTask for the chosen target tag through IreaderApplication.post; the share
        // runs there, not within this click.
        IreaderApplication.getInstance().post(new ShareTask(this, tag));
    }

    final void showShareFailure() {
        // dismiss is called only when the dialog is showing, so this method can also run after the
        // dialog has closed.
        PluginRely.showToast(R.string.share_note_check_fail);
        if (isShowing()) {
            dismiss();
        }
    }
}
