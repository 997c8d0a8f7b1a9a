package com.torbedor.iReader.bookshelf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.Platform.msg.channel.ConfigChannel;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityPopWindow;
import com.torbedor.iReader.Slide.FileUtil;
import com.torbedor.iReader.Slide.SlideListener;
import com.torbedor.iReader.Slide.UISlideMenu;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.bookshelf.ui.recommend.ViewShelfHeadParent;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MainBaseActivity;
import com.torbedor.iReader.bookshelf.Class.ClassLayoutListener;
import com.torbedor.iReader.bookshelf.Class.ClassRootFrameLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.guide.GuiTextView;
import com.torbedor.iReader.guide.GuideViewDownMagzine;
import com.torbedor.iReader.guide.GuideViewMagzineIntruduce;
import com.torbedor.iReader.guide.GuideViewPreMagzine;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.ReaderHost;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.online.ui.ActivityOnline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bookshelf.InternalBookManager;
import shelfmodel.BookTypeResolver;

/**
 * The reader's home: BookShelfMain with the shelf's grid in the middle, the side menu and the
 * online store beside it. On a first start the bundled books are put on the shelf.
 */
public class ActivityBookShelf extends MainBaseActivity implements View.OnClickListener, ClassLayoutListener {

    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    BookShelfMain shelfMain;
    ViewGridBookShelf shelfView;
    private View editBar;
    private View titleBar;
    private TextView title;
    private ViewGroup overlay;
    ViewShelfHeadParent headParent;
    UISlideMenu slideMenu;
    ClassRootFrameLayout classRoot;
    /** The guide shown now (a full-screen layer over the shelf), or null. */
    FrameLayout guideLayer;
    static final String[] GUIDES = {"guide_shelf", "guide_magazine_pre", "guide_magazine_intro", "guide_magazine_down"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPlayerApplication.getInstance().listActivities.add(this);
        setContentView(R.layout.bookshelf_main);
        shelfMain = (BookShelfMain) findViewById(R.id.bookshelf_main);
        shelfView = (ViewGridBookShelf) findViewById(R.id.bookshelf_grid);
        editBar = findViewById(R.id.bookshelf_edit_bar);
        titleBar = findViewById(R.id.bookshelf_title_bar);
        title = (TextView) findViewById(R.id.bookshelf_title);
        overlay = (ViewGroup) findViewById(R.id.bookshelf_overlay);
        for (int id : new int[]{R.id.bookshelf_menu_button, R.id.bookshelf_class_button, R.id.bookshelf_delete,
                R.id.bookshelf_move, R.id.bookshelf_done})
            findViewById(id).setOnClickListener(this);
        headParent = (ViewShelfHeadParent) findViewById(R.id.bookshelf_head_parent);
        headParent.setBookShelfView(shelfView);
        headParent.updateHeaderHeight();
        slideMenu = (UISlideMenu) findViewById(R.id.bookshelf_menu);
        slideMenu.bindViews(this);
        FileUtil.getInstance().refresh();
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                MenuUtil.titleBarHeight = titleBar.getHeight();
                MenuLayout.TOP_OFFSET = titleBar.getBottom();
            }
        });

        BookShelfController.getInstance().setShelfMode(ShelfMode.Normal);
        BookShelfController.getInstance().setOpenFolder(null);
        InternalBookManager.getInstance().loadInternalBooks();
        InternalBookManager.getInstance().importInternalBooks();
        BookshelfUiHelper.setShelfEnabled(true);
        refreshShelf();
        shelfMain.setSlideListener(new SlideListener() {
            public void onSlideStateChanged(SlideState state) {
                if (state == SlideState.RightBeginOpen && online == null)
                    openStore();
            }
        });
    }

    /** The online store in the left pane, a child screen of the shelf, started when the pane first opens. */
    ActivityOnline online;

    void openStore() {
        Window store = getLocalActivityManager().startActivity("online", new Intent(this, ActivityOnline.class));
        ((ViewGroup) findViewById(R.id.bookshelf_online)).addView(store.getDecorView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        online = (ActivityOnline) getLocalActivityManager().getActivity("online");
    }

    /** While the store beside the shelf is shown, its page's commands (pay, windows) go to it. */
    @Override
    protected void handleMessage(Message msg) {
        if (online != null && isOnlineShown(true))
            online.handler.sendMessage(Message.obtain(msg));
    }

    /**
     * The book-city pop window of the server's config (key 10): fetched on each return to the shelf and
     * shown over it once its page is ready, inside its time window; a pop once shown is not shown again.
     */
    protected BookCityPopWindow popWindow;

    @Override
    protected void onResume() {
        super.onResume();
        headParent.onResume();
        slideMenu.setUser(AccountManager.getInstance().getUserName());
        if (popWindow != null && popWindow.isShowing())
            return;
        if (popWindow != null) {
            popWindow.showIfBookShelf();
            return;
        }
        popWindow = new BookCityPopWindow(null);
        ConfigChannel.getInstance().update("10", new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing())
                            popWindow.showCachedPop();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        headParent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MixPlayerApplication.getInstance().listActivities.remove(this);
    }

    /** A page of the reader's server (its placeholder host sent to the app's server), full screen. */
    public WebView openPage(String url) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        dialog.setContentView(web);
        web.loadUrl(ReaderHost.resolve(url));
        dialog.show();
        return web;
    }

    /** Shows the shelf's rows again, and the edit bar in edit mode. */
    public void refreshShelf() {
        BookShelfController controller = BookShelfController.getInstance();
        shelfView.setRows(controller.loadShelf());
        editBar.setVisibility(isEditMode(false) ? View.VISIBLE : View.GONE);
        String folder = controller.getOpenFolder();
        if (folder == null)
            folder = AccountManager.getInstance().getConfig().currentClass;
        title.setText(TextUtils.isEmpty(folder) ? getString(R.string.bookshelf_title) : folder);
        showNextGuide();
    }

    /**
     * Shows the first guide not yet shown: the shelf's on the first start, the magazine guides once
     * a magazine is on the shelf. A tap anywhere takes it away for good and shows the next.
     */
    void showNextGuide() {
        if (guideLayer != null)
            return;
        boolean magazine = false;
        for (Object row : shelfView.getRows())
            magazine |= row instanceof BookItem && ((BookItem) row).mType == BookTypeResolver.TYPE_MAGAZINE;
        for (final String key : GUIDES) {
            if (SPHelper.getInstance().getBoolean(key, false))
                continue;
            if (!key.equals(GUIDES[0]) && !magazine)
                return;
            guideLayer = new FrameLayout(this);
            guideLayer.addView(makeGuide(key), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            guideLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPHelper.getInstance().setBoolean(key, true);
                    overlay.removeView(guideLayer);
                    guideLayer = null;
                    showNextGuide();
                }
            });
            overlay.addView(guideLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
    }

    private View makeGuide(String key) {
        if (GUIDES[1].equals(key)) {
            GuideViewPreMagzine guide = new GuideViewPreMagzine(this);
            guide.setTipText(getString(R.string.guide_magazine_pre));
            return guide;
        }
        if (GUIDES[2].equals(key)) {
            GuideViewMagzineIntruduce guide = new GuideViewMagzineIntruduce(this);
            guide.setText(getString(R.string.guide_magazine_intro));
            return guide;
        }
        if (GUIDES[3].equals(key)) {
            GuideViewDownMagzine guide = new GuideViewDownMagzine(this);
            guide.setText(getString(R.string.guide_magazine_down));
            guide.startPulse();
            return guide;
        }
        GuiTextView guide = new GuiTextView(this);
        guide.setText(R.string.guide_shelf);
        guide.setPadding(Util.dipToPixel(this, 40), Util.dipToPixel(this, 12), 0, Util.dipToPixel(this, 12));
        guide.play(false);
        return guide;
    }

    /** Whether the shelf is in edit mode (the argument does not change the answer). */
    public boolean isEditMode(boolean checkShelf) {
        return BookShelfController.getInstance().getShelfMode() != ShelfMode.Normal;
    }

    /** Opens the book with the reader its type needs; a book whose file is gone is not opened. */
    public void openBook(BookItem book) {
        if (book.mFile == null || !new File(book.mFile).exists()) {
            APP.showToast(R.string.bookshelf_file_missing);
            return;
        }
        if (book.mType == BookTypeResolver.TYPE_MAGAZINE) {
            LocalSearchBookInfo info = new LocalSearchBookInfo();
            info.mType = book.mType;
            info.mBookPath = book.mFile;
            PlatForm.getInstance().openLocalBook(info, null);
            return;
        }
        // the reader's own opener starts the reader the book's type needs
        Class<?> reader = book.mType == BookTypeResolver.TYPE_PDF ? com.torbedor.iReader.PDF.ui.ActivityPDF.class
                : book.mType == BookTypeResolver.TYPE_HTML || book.mType == BookTypeResolver.TYPE_EPUB
                ? Activity_BookBrowser_HTML.class : Activity_BookBrowser_TXT.class;
        com.torbedor.iReader.read.ui.BookOpener.getInstance().openBook(this, book.mName, book.mFile, reader);
    }

    @Override
    public void onClick(View v) {
        BookShelfController controller = BookShelfController.getInstance();
        int id = v.getId();
        if ("Login".equals(v.getTag()) || "HeadPic".equals(v.getTag())) {
            startActivity(new Intent().setClassName(this, "com.torbedor.iReader.account.Login.ui.LoginActivity"));
        } else if (id == R.id.bookshelf_menu_button) {
            shelfMain.snapToRightMenu();
        } else if (id == R.id.bookshelf_class_button) {
            showClassPanel();
        } else if (id == R.id.bookshelf_done) {
            controller.setShelfMode(ShelfMode.Normal);
            refreshShelf();
        } else if (controller.getSelected().isEmpty() && (id == R.id.bookshelf_delete || id == R.id.bookshelf_move)) {
            APP.showToast(R.string.bookshelf_select_first);
        } else if (id == R.id.bookshelf_delete) {
            controller.deleteBooks(new ArrayList<String>(controller.getSelected()));
            controller.setShelfMode(ShelfMode.Normal);
            refreshShelf();
        } else if (id == R.id.bookshelf_move) {
            showMoveToFolder();
        }
    }

    /** The folders to move the selected books to, and a new one; a tap moves them there. */
    void showMoveToFolder() {
        List<String> folders = BookShelfController.getInstance().queryFolders();
        List<Object> choices = new ArrayList<Object>(folders);
        choices.add(ViewGridBookShelf.newFolderName(folders));
        final ViewGridMoveToFolder grid = new ViewGridMoveToFolder(this);
        grid.setId(R.id.bookshelf_move_grid);
        grid.setRows(choices);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.bookshelf_move);
        dialog.setContentView(grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookShelfController controller = BookShelfController.getInstance();
                controller.moveToFolder(controller.getSelected(), (String) grid.getRows().get(position));
                controller.setShelfMode(ShelfMode.Normal);
                dialog.dismiss();
                refreshShelf();
            }
        });
        dialog.show();
    }

    /** The category panel over the shelf, below the title bar. */
    void showClassPanel() {
        if (classRoot != null)
            return;
        controllerReset();
        classRoot = new ClassRootFrameLayout(this);
        overlay.addView(classRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        classRoot.showClassLayout(titleBar.getBottom(), BookShelfController.getInstance().getSelected());
        classRoot.setListener(this);
    }

    private void controllerReset() {
        BookShelfController.getInstance().setShelfMode(ShelfMode.Normal);
        BookShelfController.getInstance().setOpenFolder(null);
    }

    @Override
    public void onClassRenamed(String from, String to) {
        if (!from.equals(to))
            BookShelfController.getInstance().renameFolder(from, to);
    }

    @Override
    public void onCurrentClassRenamed(String from, String to) {
        Config_General config = AccountManager.getInstance().getConfig();
        config.currentClass = to;
        config.save();
    }

    @Override
    public void onClassRemoved(String name) {
        BookShelfController.getInstance().removeFolder(name);
        Config_General config = AccountManager.getInstance().getConfig();
        if (name.equals(config.currentClass)) {
            config.currentClass = "";
            config.save();
        }
    }

    /** The panel is done: it goes, and the shelf shows the current category. */
    @Override
    public void onDismiss() {
        if (classRoot != null) {
            classRoot.hideKeyboard();
            overlay.removeView(classRoot);
            classRoot = null;
        }
        refreshShelf();
    }

    public boolean isMenuShowing() {
        return shelfMain != null && shelfMain.isRightMenuVisible();
    }

    public boolean isTouchLocked() {
        return !BookshelfUiHelper.isShelfEnabled();
    }

    /** How far the shelf's content starts below the top of the screen (the status bar, if shown). */
    public int getTopOffset() {
        android.graphics.Rect frame = new android.graphics.Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /** Whether the online store beside the shelf is open. */
    public boolean isOnlineShown(boolean any) {
        return shelfMain != null && shelfMain.isOpen(true);
    }

    /** Slides back to the shelf, with the slide (animate) or at once. */
    public void showBookShelf(boolean animate) {
        if (animate)
            shelfMain.startSnapAnimation(true);
        else
            shelfMain.resetMainPosition();
    }

    /** Back leaves edit mode, then the open folder, then the side menu, then the shelf. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BookShelfController controller = BookShelfController.getInstance();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popWindow != null && popWindow.handleBack())
                return true;
            if (classRoot != null) {
                onDismiss();
                return true;
            }
            if (isEditMode(false)) {
                controller.setShelfMode(ShelfMode.Normal);
                refreshShelf();
                return true;
            }
            if (controller.getOpenFolder() != null) {
                controller.setOpenFolder(null);
                refreshShelf();
                return true;
            }
            if (isMenuShowing()) {
                shelfMain.snapToRightMenu();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
