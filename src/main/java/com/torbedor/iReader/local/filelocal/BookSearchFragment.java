/*
 * Filters a list of indexed files by a typed query and shows the matches in a selectable list,
 * with add-to-shelf, rename, delete and import actions. onCreateView reads the file list and
 * callback from the arguments and builds themed views. bindListeners dereferences searchEdit,
 * which only assembleToolbar assigns, so assembleToolbar must run first. searchBooks rebuilds the
 * shared searchResults list and feeds it to the adapter. The adapter reports selection changes
 * back as handler messages, and these drive selectedCount, the two action buttons and the
 * select-all box. File operations go through the FileIndexManager singleton, with callback objects
 * that hold this fragment.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ImportDialogHelper;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.ToastUtil;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYShowListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class BookSearchFragment extends BaseFragment {
    private View rootView;

    EditText searchEdit;
    ImageView clearButton;
    private ImageView searchIcon;

    ProgressDialogHelper progressHelper;
    AlertDialog menuDialog;

    SearchCallback callback;

    InputMethodManager inputManager;
    private ResumeListener resumeListener;

    ListView searchListView;
    private LinearLayout emptyLayout;
    private TextView promptText;
    private TextView toBookCityButton;
    private TextView bottomButton;
    private TextView addToShelfButton;
    private View topShadowView;
    CheckBox selectAllBox;
    /**
     * Full candidate list from the "list" argument; searches only read it, and it is set to null
     * when navigating away.
     */
    ArrayList<IndexedFile> allFiles;
    /**
     * One list object, cleared and refilled on every search and handed to the adapter each time.
     */
    ArrayList<IndexedFile> searchResults;
    public IndexedFile currentFile;
    public FileIndexAdapter adapter;
    /**
     * Last selection count applied; refreshSelectAll compares it with the adapter's selectable
     * count.
     */
    int selectedCount;
    /**
     * When true and a resumeListener is set, onResume asks that listener to refresh.
     */
    public boolean needRefresh;

    public static BookSearchFragment newInstance() {
        BookSearchFragment fragment = new BookSearchFragment();
        // The presenter is built with this fragment, so it holds a reference back to it.
        fragment.setPresenter(new BookSearchPresenter(fragment));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = View.inflate(getActivity(), R.layout.search_localindex_dialog, null);
        // A fragment recreated from saved state calls finish, but view setup still continues
        // below.
        if (savedInstanceState != null) {
            finish();
        }
        readArguments();
        initViews(rootView);
        // Runs DelayedInitTask on the fragment's handler one second after the view is built.
        getHandler().postDelayed(new DelayedInitTask(this), 1000);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Needs an arguments bundle; a missing "list" leaves allFiles null, and searchBooks then
        // finds nothing, while "callback" must hold a SearchCallback.
        allFiles = (ArrayList<IndexedFile>) arguments.getSerializable("list");
        callback = (SearchCallback) arguments.getSerializable("callback");
    }

    private void initViews(View rootView) {
        searchListView = (ListView) rootView.findViewById(R.id.lv_search_books);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llNotResult);
        promptText = (TextView) rootView.findViewById(R.id.tv_prompt);
        toBookCityButton = (TextView) rootView.findViewById(R.id.bt_search_to_bookcity);

        bottomButton = (TextView) rootView.findViewById(R.id.pop_base);
        bottomButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_shape_button_bg));
        bottomButton.setOnClickListener(new ListLoadClickListener(this));

        addToShelfButton = (TextView) rootView.findViewById(R.id.add2bookshelf);
        addToShelfButton.setOnClickListener(new RefreshClickListener(this));
        addToShelfButton.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.select_local_book_text_color_red));
        addToShelfButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.select_shape_button_bg_red));

        selectAllBox = (CheckBox) rootView.findViewById(R.id.bottom_tab_check_box);
        Drawable checkDrawable = ThemeManager.getInstance().getDrawable(R.drawable.switch_checkbox_selector_0);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first or it would not be drawn.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        selectAllBox.setCompoundDrawables(checkDrawable, null, null, null);

        topShadowView = rootView.findViewById(R.id.top_shadow_view);
        topShadowView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        topShadowView.getLayoutParams().height = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);

        selectAllBox.setOnClickListener(new ToggleAllClickListener(this));

        progressHelper = new ProgressDialogHelper(getActivity());
        // Applies the theme background to rootView, which must already be inflated.
        onThemeChanged(true);
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        toBookCityButton.setOnClickListener(new LaunchSearchClickListener(this));
        searchListView.setOnItemClickListener(new FileItemClickListener(this));
        searchListView.setOnItemLongClickListener(new ResultItemLongClickListener(this));
        APP.setPauseOnScrollListener(searchListView, new ResultScrollListener(this));
    }

    /**
     * Clears any selection, refills searchResults from allFiles, pushes them to the adapter, then
     * switches between the list and the no-result prompt.
     */
    void searchBooks(String mSearchText) {
        if (adapter != null) {
            adapter.clearSelection();
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }

        // Resetting to zero also relabels add-to-shelf and disables both action buttons.
        updateSelectedCount(0);

        // An empty query leaves no results but still shows the (empty) list rather than the
        // no-result prompt.
        if (!TextUtils.isEmpty(mSearchText) && allFiles != null && allFiles.size() > 0) {
            for (IndexedFile file : allFiles) {
                // Directories and entries without a name are never matched.
                if (file.isDirectory() || TextUtils.isEmpty(file.name)) {
                    continue;
                }
                // The name match is case-sensitive; a miss falls through to the uppercased key,
                // and continue keeps a file from being added twice.
                if (file.name.contains(mSearchText)) {
                    searchResults.add(file);
                    continue;
                }
                // Example: query "abc" misses the name "ABC.txt", but matches if upperCaseKey
                // contains "ABC".
                if (!TextUtils.isEmpty(file.upperCaseKey) && file.upperCaseKey.contains(mSearchText.toUpperCase())) {
                    searchResults.add(file);
                }
            }
        }

        if (adapter == null) {
            // Created lazily on the first search, with the fragment handler so the adapter can
            // post MSG_SELECTION back here.
            adapter = new FileIndexAdapter(getActivity(), searchResults, getHandler(), 1, null);
            searchListView.setAdapter(adapter);
        } else {
            adapter.setData(searchResults);
        }

        // The bottom button is enabled only with results, selectable items and at least one
        // selection.
        if (searchResults != null && searchResults.size() > 0 && adapter.getSelectableCount() > 0 && selectedCount > 0) {
            bottomButton.setEnabled(true);
        } else {
            bottomButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mSearchText)) {
            if (searchResults != null && searchResults.size() > 0) {
                searchListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

            } else {
                searchListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // The prompt is built as prefix + query + suffix, and the span below depends on
                // that.
                promptText.setText(APP.getString(R.string.local_search_no_data) + mSearchText.toString() + APP.getString(R.string.search_no_data_other));
                SpannableStringBuilder ssb = new SpannableStringBuilder(promptText.getText().toString());
                // Highlight the search text inside the prompt
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#e8554d"));
                // The span covers only the query, which sits right after the local_search_no_data
                // prefix. With a 4-char prefix and query "abc", it spans [4, 7). This depends on
                // the prompt being built as prefix + query + suffix.
                ssb.setSpan(foregroundColorSpan, (APP.getString(R.string.local_search_no_data).length()),
                        (APP.getString(R.string.local_search_no_data).length() + mSearchText.toString().length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                promptText.setText(ssb);
            }
        } else {
            searchListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Runs after the adapter has the new data, so the select-all box reflects the new
        // selectable count.
        refreshSelectAll();
    }

    /**
     * Stores the count and relabels add-to-shelf; zero disables both action buttons, and any
     * positive count enables them.
     */
    public void updateSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        if (this.selectedCount == 0) {
            addToShelfButton.setText(Html.fromHtml(String.format(APP.getString(R.string.file_add2shelf_gray))));
            addToShelfButton.setEnabled(false);
            bottomButton.setEnabled(false);
        } else {
            // The label is capped: 1500 selected shows 999 using the file_add2shelfjia format.
            if (this.selectedCount > 999) {
                addToShelfButton.setText(Html.fromHtml(String.format(APP.getString(R.string.file_add2shelfjia), 999)));
            } else {
                addToShelfButton.setText(Html.fromHtml(String.format(APP.getString(R.string.file_add2shelf), this.selectedCount)));
            }

            addToShelfButton.setEnabled(true);
            bottomButton.setEnabled(true);
        }
        refreshSelectAll();
    }

    /**
     * Checks the box only when every selectable item is selected. For example, 5 of 5 shows the
     * cancel label checked, while 4 of 5 shows select-all unchecked. With no adapter or nothing
     * selectable, the box is disabled and greyed.
     */
    private void refreshSelectAll() {
        int totalCount = 0;
        if (adapter == null) {
            totalCount = 0;
        } else {
            totalCount = adapter.getSelectableCount();
        }
        if (totalCount > 0) {
            boolean isAllSelected = (selectedCount == totalCount);
            selectAllBox.setTextColor(APP.getAppResources().getColor(R.color.color_common_text_secondary));
            if (isAllSelected) {
                selectAllBox.setText(APP.getString(R.string.public_cancel_select_all));
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setText(APP.getString(R.string.public_select_all));
                selectAllBox.setChecked(false);
            }
            selectAllBox.setEnabled(true);
        } else {
            selectAllBox.setText(APP.getString(R.string.public_select_all));
            selectAllBox.setChecked(false);
            selectAllBox.setEnabled(false);
            selectAllBox.setTextColor(APP.getAppResources().getColor(R.color.color_ffcbcbcb));
        }
    }

    @Override
    public void onThemeChanged(boolean needLoadTheme) {
        super.onThemeChanged(needLoadTheme);
        ThemeUtil.setViewBackground(rootView);
    }

    public final void showProgressDialog(String msg) {
        progressHelper.showDialog(msg, new ProgressDialogCallback(this));
    }

    /**
     * Returns true after showing a toast when the SD card is unavailable or lacks free space;
     * false means storage is usable.
     */
    final boolean checkStorageAvailable() {
        if (!StorageUtil.isSdcardAvailable()) {
            ToastUtil.showToast(R.string.tip_sdcard_error);
            return true;
        } else if (!StorageUtil.hasEnoughFreeSpace()) {
            ToastUtil.showToast(R.string.storage_not_min_freeSpcae);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts as a toggle: if the menu is open, this call only dismisses it. Otherwise it builds the
     * menu, where passing true leaves out key 1 (add to shelf) and keys 2 (rename) and 3 (delete)
     * are always present.
     */
    void showItemMenu(boolean add2Shelf) {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            Map<Integer, String> menuList = new ArrayMap<>();
            if (!add2Shelf) {
                menuList.put(1, APP.getString(R.string.local_item_addshelf));
            }
            menuList.put(2, APP.getString(R.string.local_item_rename));
            menuList.put(3, APP.getString(R.string.local_item_delete));
            mListDialogHelper = new ListDialogHelper(getActivity(), menuList);
            MenuItemClickListener listener = new MenuItemClickListener(this);
            // The dialog is built for each call, from this item's menu.
            menuDialog = mListDialogHelper.buildDialogSys(getActivity(), listener, new MenuDismissListener(this));
            // The menu is shown only if the freshly built dialog is not already showing.
            if (!menuDialog.isShowing()) {
                menuDialog.show();
            }
        }
    }

    /**
     * Renames currentFile, which must be set before calling; the result comes back through
     * RenameCallback.
     */
    final void renameFile() {
        FileIndexManager.getInstance().renameFile(getActivity(), currentFile, new RenameCallback(this));
    }

    /**
     * Only asks for confirmation; ImportConfirmListener carries the files and isDir flag to act
     * on.
     */
    final void importDirectory(ArrayList<IndexedFile> files, boolean isDir) {
        ImportDialogHelper.showConfirmDialog(getActivity(), APP.getString(R.string.tanks_tip), APP.getString(R.string.local_book_import_dir_content),
                new ImportConfirmListener(this, files, isDir));
    }

    final void addToShelf(ArrayList<IndexedFile> files, boolean isDir, boolean showToast) {
        // Results return through SearchResultCallback, which holds this fragment.
        FileIndexManager.getInstance().addToShelf(files, new SearchResultCallback(this), isDir, showToast);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeListener != null && needRefresh) {
            resumeListener.refresh();
        }
    }

    public interface ResumeListener {
        void refresh();
    }

    final void deleteFiles(ArrayList<IndexedFile> files, boolean deleteFile) {
        // deleteFile is passed through to the manager, and results return through
        // DeleteResultCallback.
        FileIndexManager.getInstance().deleteFiles(getActivity(), files, new DeleteResultCallback(this), deleteFile);
    }

    /**
     * Focus is made possible in touch mode and requested before asking the IME. The manager is
     * kept so onNavigationClick can hide the keyboard.
     */
    public void showKeyboard() {
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    /**
     * Reveals the search bar and binds the search field, clear button and search icon; searchEdit
     * is first assigned here.
     */
    @Override
    public void assembleToolbar() {
        rootView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit_id);
        // Setting the cursor color is wrapped so that any Throwable is only printed and toolbar
        // setup continues.
        try {
            Util.setCursorColor(searchEdit, ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        showKeyboard();

        clearButton = (ImageView) rootView.findViewById(R.id.search_clear_btn);
        // The clear button starts hidden.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new SearchClickListener(this));

        searchIcon.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        showKeyboard();
    }

    /**
     * Hides the keyboard only if showKeyboard already fetched the manager, and drops both file
     * lists before finishing.
     */
    @Override
    public void onNavigationClick(View button) {
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mToolbar.getWindowToken(), 0);
        }
        searchResults = null;
        allFiles = null;
        finish();
    }

    public OnZYClickListener createClickListener() {
        return new NavigationDismissListener(this);
    }

    public OnZYShowListener createShowListener() {
        return new DialogShowListener(this);
    }

    public static interface SearchCallback {
        void onRename(String oldPath, String newPath);

        void onDelete(ArrayList<IndexedFile> files);

        void onAddToShelf(ArrayList<IndexedFile> files);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // MSG_SELECTION is consumed even when arg2 is not 1, in which case the count is ignored;
        // other messages go to the superclass.
        switch (msg.what) {
            // Selection count changed; arg2 == 1 applies the new count
            case FileIndexAdapter.MSG_SELECTION:
                int count = msg.arg1;
                if (msg.arg2 == 1) {
                    updateSelectedCount(count);
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled || super.handleMessage(msg);
    }
}
