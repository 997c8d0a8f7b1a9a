/*
 * Base activity for browsing local files. scanDirectory cancels any running scan, clears the list
 * and starts a FileScanTask with the saved sort type. The scan's handler messages then add files,
 * update the path bar and show progress through handleMessage. Re-sorting or filtering the current
 * list runs a task whose files replace the adapter's list on message 806. The class also builds
 * the fast-access grid dialog, the options dialog and the window menu. Subclasses supply initView
 * and restoreListPosition, which showFileList calls with the position stored for the current path.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowMenu;

import fileitem.BookTypeResolver;
import filelist.FileSelectionListener;
import filelist.FileTypeListener;
import filelist.LocalFileAdapter;
import filelist.ScanProgressListener;
import filetask.FileFilterTask;
import filetask.FileScanTask;
import filetask.FileSortTask;
import filetask.FileTask;
import optionmenu.OptionsMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ActivityLocalBase extends ActivityBase implements FileSelectionListener,
        FileTypeListener {

    protected static final String BOOKSHELF_TAG        = "ireader_torbedor_bookShelf";
    /**
     * Sort type values stored under the "fileSortType" preference. Every read in this class falls
     * back to FILE_TYPE_SORT_TIME when nothing has been saved.
     */
    protected static final int    FILE_TYPE_SORT_NAME  = 1;
    protected static final int    FILE_TYPE_SORT_TIME  = 2;
    protected static final int    FILE_TYPE_SORT_SIZE  = 3;
    public static final int MODE_LIST = 1;
    public static final int MODE_GRID = 2;
    protected FileScanTask        scanTask;
    protected FileTask            sortTask;
    protected TextView            pathView;
    protected TextView            backView;
    protected LocalListView       listView;
    protected LocalFileAdapter    fileAdapter;
    protected BookTypeResolver    currentFile;
    /**
     * Saved list positions keyed by directory path, created in onCreate. showFileList uses 0 for a
     * path with no entry.
     */
    protected Map<String, Integer> pathPositions;

    /** 打开的文件路径 */
    protected String              openPath             = "";

    protected long lastClickTime;
    /**
     * Posted after each file that message 799 adds to the adapter.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);
    protected ScanProgressListener scanListener = new LocalScanListener(this);
    /**
     * Passed to the OptionsMenu when the options dialog is built. onCreate resets it to false.
     */
    protected boolean             searchMode;
    protected View.OnClickListener pathClickListener = new PathClickListener(this);
    /**
     * Set true by message 809 with arg1 equal to 1. While true, message 807 leaves openPath alone,
     * and navigateUp rescans openPath instead of moving to its parent.
     */
    protected boolean             searching;
    protected FastAccessAdapter fastAccessAdapter;
    protected ZYDialog                    dialog;
    ZYDialog                    optionDialog;
    /**
     * File type filter reused when navigateUp and refreshCurrentDir rescan a directory.
     */
    protected String[] fileSuffixes;
    protected LinearLayout headLayout;
    private ProgressDialogHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything can read it, because showFileList looks positions up here.
        pathPositions = new HashMap<String, Integer>();

        Intent intent = getIntent();
        if (null != intent) {
            // getStringExtra returns null when the extra is absent, which replaces the "" default.
            openPath = intent.getStringExtra("openPath");
        }
        searchMode = false;
        progressHelper = new ProgressDialogHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化快速访问栏
     */
    protected void initHeader() {
        headLayout = (LinearLayout) findViewById(R.id.file_local_head_fast);
        pathView = (TextView) this.findViewById(R.id.local_path);
        pathView.setText(openPath);
        backView = (TextView) this
                .findViewById(R.id.local_back);
        backView.setOnClickListener(new BackClickListener(this));
        pathView.setOnClickListener(pathClickListener);
    }

    /**
     * Back navigation has three outcomes, in order. First, leave a search by rescanning openPath.
     * Otherwise, go to a readable parent other than "/". Otherwise, finish. For example,
     * /sdcard/Books scans /sdcard, while /sdcard has the parent "/" and finishes.
     */
    protected void navigateUp() {
        String toPath = getParentPath();
        if (searching) {
            scanDirectory(openPath, fileSuffixes, false);
            searching = false;
        } else if (toPath != null && !toPath.equals("") && !toPath.equals("/")) {
            scanDirectory(toPath, fileSuffixes, false);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Pending handler messages with what 3 are dropped so none arrive after the activity
        // closes.
        getHandler().removeMessages(3);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        switch (keyCode) {
            // The back key always finishes the activity and consumes the event. Moving up a
            // directory only happens through onNavigationClick.
            case KeyEvent.KEYCODE_BACK:
                finish();
                consume = true;
                break;
            default:
                consume = super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets the key event first, and super only sees events it did not handle.
        return mControl.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void handleMessage(Message msg) {
        // result marks whether the code was handled here. Unhandled codes are passed to the base
        // class at the end.
        boolean result = true;
        switch (msg.what) {
            case 799:
                // obj is a BookTypeResolver already built by the scanner. It is appended, and the
                // list refresh is posted instead of run inline.
                BookTypeResolver file = (BookTypeResolver) msg.obj;
                fileAdapter.addFile(file);
                getHandler().post(refreshRunnable);
                break;
            case 803:
                // obj is a path string wrapped in a new, unchecked BookTypeResolver. It is skipped
                // when no adapter exists yet.
                BookTypeResolver addedFile = new BookTypeResolver(new File(((String) msg.obj)));
                addedFile.checked = false;
                if (fileAdapter != null) {
                    fileAdapter.addFile(addedFile);
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            case 804:
                // ArrayList.remove matches with equals, so this new object removes the listed
                // entry only if BookTypeResolver equality treats it as the same file.
                BookTypeResolver deletedFile = new BookTypeResolver(new File(((String) msg.obj)));
                if (fileAdapter != null) {
                    if (fileAdapter.getFiles() != null) {
                        fileAdapter.getFiles().remove(deletedFile);
                    }
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            case 805:
                // arg1 is the number of files added, formatted into the add-to-shelf string before
                // the progress dialog closes.
                APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf),
                        msg.arg1)));
                this.progressHelper.dismissDialog();
                break;

            case 806:
                // sortTask is null after scanDirectory starts a new scan. A late 806 then only
                // closes the dialog and leaves the new list alone.
                if (this.sortTask != null) {
                    this.fileAdapter.setFiles(this.sortTask.files);
                    this.fileAdapter.notifyDataSetChanged();
                }
                this.progressHelper.dismissDialog();
                break;

            case 807:
                // While searching, the path bar keeps showing the directory the search started
                // from.
                if ( !this.searching) {
                    this.openPath = ((String) msg.obj);
                    this.pathView.setText(this.openPath);
                    this.pathView.invalidate();
                }
                break;

            case 809:
                String progressText = (String) msg.obj;
                // arg1 of 1 marks the start of a search and shows a fixed HTML string. Otherwise
                // obj is the text shown.
                if (msg.arg1 == 1) {
                    searching = true;
                    showHtmlProgress(this.getResources().getString(R.string.tip_serch_image));
                } else {
                    showProgress(progressText);
                }
                break;

            case 798:

                // The image subclass uses its own string. arg1 is the count formatted into either
                // string.
                if ((this instanceof ActivityLocalImage)) {
                    showHtmlProgress(Html.fromHtml(String.format(
                            APP.getString(R.string.file_search_curr_image),
                            msg.arg1)));
                } else {
                    showHtmlProgress(Html.fromHtml(String.format(
                            APP.getString(R.string.file_search_curr), msg.arg1)));
                }

                break;

            case 810:
                this.fileAdapter.notifyDataSetChanged();
                break;

            // 813 is accepted with no action, so it never reaches the base handler.
            case 813:
                break;

            default:
                result = false;
                break;
        }

        if (!result)
            super.handleMessage(msg);
    }

    protected void scanDirectory(String target, String[] types, boolean scanSdCard) {
        // Pending 799 messages would add files from the previous scan to the new list, so they and
        // 802 are dropped before the old task is cancelled.
        this.getHandler().removeMessages(802);
        this.getHandler().removeMessages(799);

        // 如果有线程扫描了存储卡就先停止之前所有
        if (this.scanTask != null) {
            this.scanTask.cancel();
        }

        // The SD card must be available and the target must exist and be readable. Otherwise the
        // current list is left as it is and only a toast appears.
        boolean available = StorageUtil.isSdcardAvailable()
                && new File(target).exists() && new File(target).canRead();
        if (available) {
            // The list is cleared and both task references are dropped before the new scan starts,
            // so results from older tasks cannot match the current state.
            clearFileList();
            this.sortTask = null;
            this.scanTask = null;

            this.scanTask = new FileScanTask(target, this.getHandler(), types, scanSdCard);
            this.scanTask.setListener(this.scanListener);
            // The scan runs with the saved sort type, or time order when none has been saved.
            this.scanTask.start(SPHelper.getInstance().getInt("fileSortType",
                    FILE_TYPE_SORT_TIME));
        } else {
            APP.showToast(R.string.file_no_can_read_dir);
        }
    }

    /*
     * 对当前文件列表重新排序
     */
    protected void startRefreshTask() {
        // Sorts the adapter's current list in a FileSortTask. The 806 case in handleMessage copies
        // that task's files back into the adapter.
        this.getHandler().removeMessages(802);

        sortTask = null;
        this.sortTask = new FileSortTask(this.fileAdapter.getFiles(), this
                .getHandler());
        this.sortTask.start(SPHelper.getInstance()
                .getInt("fileSortType", FILE_TYPE_SORT_TIME));
    }

    /**
     * Same flow as startRefreshTask, but with a FileFilterTask over the adapter's current list.
     */
    protected void startFilterTask() {
        this.getHandler().removeMessages(802);

        sortTask = null;
        this.sortTask = new FileFilterTask(this.fileAdapter.getFiles(), this
                .getHandler());
        this.sortTask.start(SPHelper.getInstance()
                .getInt("fileSortType", FILE_TYPE_SORT_TIME));
    }

    /**
     * Replaces the files and clears any selection, then restores the saved scroll position for
     * openPath, or 0 if none was saved.
     */
    protected void showFileList(ArrayList<BookTypeResolver> mFileList) {
        setDialogParam(MODE_LIST);
        if (this.fileAdapter != null) {
            this.fileAdapter.setFiles(mFileList);
            this.fileAdapter.resetSelection();
            this.fileAdapter.notifyDataSetChanged();
        }

        Integer pos = this.pathPositions.get(this.openPath);
        if (pos == null) {
            pos = 0;
        }
        restoreListPosition(pos);
    }

    public void onScanProgress(int percent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    protected void clearFileList() {
        if (fileAdapter != null) {
            this.fileAdapter.setFiles((ArrayList<BookTypeResolver>) null);
        }
    }

    /**
     * Returns null when openPath has no parent or the parent is missing or unreadable. For
     * example, "/" has no parent.
     */
    protected synchronized String getParentPath() {
        String parentPath = null;
        File thisPath = new File(openPath);
        File parentFile = thisPath.getParentFile();
        if (parentFile != null && parentFile.exists() && parentFile.canRead()) {
            parentPath = parentFile.getAbsolutePath();
        }
        return parentPath;
    }

    /**
     * Cancels whichever sort and scan tasks exist. Null tasks are skipped.
     */
    final void clearThreads() {
        LogUtil.log("LOG", "------------clearThread----------------");
        if (sortTask != null) {
            this.sortTask.cancel();
        }

        if (scanTask != null) {
            this.scanTask.cancel();
        }
    }

    @Override
    public void onFileTypesChosen(String[] types) {
        // The options dialog is closed first. A null or empty type list then does nothing else,
        // and any other list scans the whole storage root with scanSdCard true.
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
        if (types != null && types.length != 0) {
            scanDirectory(StorageUtil.getRootPath(), types, true);
        }
    }

    protected void refreshCurrentDir() {
        // Rescans openPath with the stored suffix filter and the list display mode.
        setDialogParam(MODE_LIST);
        scanDirectory(this.openPath, fileSuffixes, false);
    }

    /*
     * 按指定方式排序当前文件列表，并保存排序方式
     */
    protected synchronized void sortFiles(int sortType) {
        // Without an adapter, nothing is sorted and the preference is not saved.
        if (fileAdapter != null) {
            switch (sortType) {
                case FILE_TYPE_SORT_NAME: {
                    // Name and size sorts reset the adapter's groups before sorting in place.
                    fileAdapter.resetGroups();
                    ArrayList<BookTypeResolver> files = fileAdapter.getFiles();
                    if (files != null) {
                        Collections.sort(files, new BookTypeResolver.NameComparator());
                    }
                    break;
                }
                case FILE_TYPE_SORT_TIME: {
                    // When the saved type is already time order, the method returns without
                    // sorting, notifying or saving.
                    if (SPHelper.getInstance().getInt("fileSortType", FILE_TYPE_SORT_TIME) == FILE_TYPE_SORT_TIME) {
                        return;
                    }
                    ArrayList<BookTypeResolver> files = fileAdapter.getFiles();
                    if (files != null) {
                        Collections.sort(files, new BookTypeResolver.TimeComparator());
                    }
                    break;
                }
                case FILE_TYPE_SORT_SIZE: {
                    fileAdapter.resetGroups();
                    ArrayList<BookTypeResolver> files = fileAdapter.getFiles();
                    if (files != null) {
                        Collections.sort(files, new BookTypeResolver.SizeComparator());
                    }
                    break;
                }
                // An unknown sortType sorts nothing, but the list is still notified and the value
                // is saved.
                default:
                    break;
            }
            fileAdapter.notifyDataSetChanged();
            SPHelper.getInstance().setInt("fileSortType", sortType);
        }
    }

    @Override
    public void showFastAccessMenu() {
        // A dialog is built and shown only while dialog is null. Otherwise the call does nothing.
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null) {
                fastAccessAdapter = new FastAccessAdapter(APP.getAppContext());
                fastAccessAdapter.setFileAdapter(fileAdapter);
                View fastAccessGrid = buildFastAccessGrid(fastAccessAdapter);
                dialog = ZYDialog.newDialog(this)
                        .setBackgroundResource(R.color.transparent)
                        .setGravity(Gravity.CENTER)
                        .setContent(fastAccessGrid)
                        .setOnZYItemClickListener(new FastAccessItemClickListener(this))
                        .setOnDismissListener(new FastAccessDismissListener(this))
                        .setCanceledOnTouchOutside(true).create();
                dialog.show();
            }
        }
    }

    private View buildFastAccessGrid(FastAccessAdapter adapter) {
        ViewGroup grid = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.file_grid_fast, null);
        // Grid spacing is 5dp in both directions, converted to pixels for this activity.
        int space = Util.dipToPixel(this, 5);
        GridView labelGroup = (GridView) grid.findViewById(R.id.gridview_label);
        labelGroup.setVerticalSpacing(space);
        labelGroup.setHorizontalSpacing(space);
        labelGroup.setGravity(Gravity.CENTER);
        labelGroup.setVerticalScrollBarEnabled(false);
        labelGroup.setAdapter(adapter);
        // Landscape shows 7 columns and portrait 4. Any other orientation keeps the column count
        // from the layout.
        if (APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            labelGroup.setNumColumns(7);
        } else if (APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            labelGroup.setNumColumns(4);
        }
        ZYDialog.setTagOnZYItemClick(labelGroup);
        return grid;
    }

    protected void showProgress(String msg) {
        // Both progress variants share progressHelper and differ only in the dismiss listener.
        // Showing one replaces whatever message the helper had.
        progressHelper.showDialog(msg, new ProgressDismissListener(this));
    }

    protected void dismissProgress() {
        progressHelper.dismissDialog();
    }

    protected void showHtmlProgress(CharSequence msg) {
        // Only the plain text of msg reaches the dialog, because it is converted with toString.
        progressHelper.showDialog(msg.toString(), new HtmlProgressDismissListener(this));
    }

    protected void dismissHtmlProgress() {
        progressHelper.dismissDialog();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The window menu replaces the system options menu. Returning false stops the system menu
        // from opening.
        showWindowMenu();
        return false;
    }

    private void showWindowMenu() {
        // Acts as a toggle: a second call while the menu is showing dismisses it instead.
        if (mControl.isShowing(900000000)) {
            mControl.dismiss(900000000);
            return;
        }
        if (!mControl.canShow()) {
            return;
        }
        WindowMenu windowMenu = new WindowMenu(this.getApplicationContext());
        windowMenu.setColumnCount(4);
        windowMenu.setItems(IMenu.initLoaclMenu());
        windowMenu.setOnMenuItemClickListener(new WindowMenuCallback(this));
        mControl.show(900000000, windowMenu);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        boolean ret = true;
        // Clicks that Util.inQuickClick reports as too quick are ignored, but the method still
        // returns true.
        if (!Util.inQuickClick()) {
            switch(id)
            {
                case R.id.menu_local_image_scan_more_id:
                    showOptionsDialog();
                    break;
            }
            if(null!=null && ((Object[])null).length!=0){
                ret = super.onToolMenuItemClick(item);
            }
        }
        return ret;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.file_title_manager);
        mToolbar.inflateMenu(R.menu.menu_local_image);
    }

    @Override
    public void onNavigationClick(View v) {
        navigateUp();
    }

    private void showOptionsDialog() {
        // A new OptionsMenu is made on every call, but optionDialog is built only once, with the
        // view of the menu made on that first call.
        OptionsMenu optionsMenu = new OptionsMenu(this.getApplicationContext(), searchMode);
        optionsMenu.setListener(ActivityLocalBase.this);
        if (optionDialog == null) {
            optionDialog = ZYDialog.newDialog(this)
                    .setTheme(R.style.search_Dialog)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setAnimationId(R.style.pop_top_in_animation)
                    .setGravity(Gravity.TOP | Gravity.RIGHT)
                    .setTransparent(true).setDimAmount(0.5f)
                    .setWindowWidth(-2)
                    .setContent(optionsMenu.getView()).setOffsetX(Util.dipToPixel(this, 8))
                    .setOffsetY(getResources().getDimensionPixelSize(R.dimen.general_titlebar_height))
                    .setOnZYKeyCallbackListener(new OptionsKeyCallbackListener(this))
                    .create();
            optionDialog.setOnDismissListener(new OptionsDismissListener(this));
        }
        optionDialog.show();
    }

    /**
     * Called by showFileList with the position saved for openPath, or 0.
     */
    public abstract void restoreListPosition(int pos);

    public abstract void initView();

}
