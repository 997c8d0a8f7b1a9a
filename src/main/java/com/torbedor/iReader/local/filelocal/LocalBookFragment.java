/*
 * Runs a two-page screen for finding book files on device storage. Page 0 lists the files found by
 * a background scan (FileScanner and FileIndexManager), and page 1 browses folders, starting from
 * the storage roots. onCreateView reads the arguments and builds the views; onFilesLoaded then
 * prepares the data and listeners, starts or waits for the scan, and fills the folder page.
 * Adapter messages, the bottom bar and the select-all toggles all share the selection counters.
 * Search filters the scanned list into a separate result list. Wifi send mode, as reported by the
 * presenter, drops delete and context menus and adds a transfer banner.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.read.ui.BookOpener;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ImportDialogHelper;
import com.torbedor.iReader.bookshelf.ui.PluginInstallHelper;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.FileScanner;
import com.torbedor.iReader.local.fileindex.IndexPopupMenu;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.office.OfficeOpener;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LocalBookPresenter;
import com.torbedor.iReader.ui.view.OverScrollListView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.widget.BottomNavigationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import localfile.BookEntry;
import fileitem.BookTypeResolver;
import pathtree.PathTreePopup;
import pluginupdate.PluginUpdateChecker;

/**
 * Implements IndexItemClickListener.Screen so that the index list's click listener can pass taps
 * back through onIndexItemClick and onIndexItemLongClick. Most listeners here are separate classes
 * built with this fragment, and they call its package-private methods.
 */
public class LocalBookFragment extends BaseFragment<LocalBookPresenter> implements IndexItemClickListener.Screen {
	public static final String IS_FROM_WIFI_SEND_BOOK = "IS_FROM_WIFISENDBOOK";
	public static final String WIFI_SERVER_URL = "WIFI_SERVER_URL";
	/**
	 * Transfer banner that updateSendingProgress reveals; while it is visible, searchBooks also
	 * moves the result list down by the banner's height.
	 */
	View wifiSendingView;

    // pages of the view pager
    private View indexPageView;
    /**
     * initData adds the two pages to viewPager in this order, index page first, so tabIndex 0 is
     * the scanned-file page and 1 is the folder page.
     */
    private View localPageView;

    // different mode views
    FileLocalListView localListView;
    FileIndexListView indexListView;

    private LinearLayout quickHeadLayout;

    // UI fields
    TextView pathView;
    private TextView backView;
    ZYViewPager viewPager;
    TextView titleView;
    ImageView searchClearButton;
    OverScrollListView searchListView;

    // progress dialog
    ProgressDialogHelper progressDialog;

    com.torbedor.iReader.local.fileindex.FileScanner fileIndexTaskA;
    com.torbedor.iReader.local.fileindex.FileScanner fileIndexTaskB;

    // file lists
    ArrayList<com.torbedor.iReader.local.fileindex.IndexedFile> allIndexBooks;
    /**
     * Entries of the storage-root list, as set by loadScanDirs; deleteIndexBooks and
     * importLocalByName pass it on to BookOpener together with the chosen entries.
     */
    ArrayList<BookTypeResolver> allLocalFiles;

    // search results
    ArrayList<com.torbedor.iReader.local.fileindex.IndexedFile> searchResults;

    // loading state
    TextView loadingView;
    View emptyView;

    // top-level directories
    private String[] scanDirs;
    // scan paths array
    private String[] scanPaths;
    /**
     * Set only in onFilesLoaded; until then, or while a scan runs, the search menu item just shows
     * a toast.
     */
    private boolean scanFinished;

    /**
     * Switched by enterSearchMode and exitSearchMode; both navigation click and back press leave
     * search first before doing anything else.
     */
    private boolean inSearchMode;

    // search UI
    EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private ImageView searchIcon;
    private TextView searchPromptView;
    private TextView searchToBookCityButton;

    // empty and no-result views
    private View emptyResultView;

    // bottom navigation
    BottomNavigationLayout bottomLayout;

    // pending fields
    boolean pendingIndexRefresh = false;
    /**
     * A book opened from the index list sets pendingIndexRefresh, and an office file sets
     * pendingLocalRefresh. On the next resume, refreshBookStatus clears one flag and marks that
     * book as on the shelf in both lists if the database now has it.
     */
    boolean pendingLocalRefresh = false;

    /**
     * Position of the folder page; isRoot true means the storage-root list is shown, with an empty
     * path.
     */
    PathState pathState;

    /**
     * Last query, kept so that updateSearchEmptyState can quote it in the no-result prompt.
     */
    private String searchKeyword;

    // adapters
    LocalBookFileAdapter localAdapter;
    /**
     * Adapter of the scanned-file page; the search list gets its own adapter, created on the first
     * non-empty query.
     */
    FileIndexAdapter indexAdapter;
    /**
     * Holds items taken from allIndexBooks itself, so checking an item in the results also checks
     * it in the full list.
     */
    FileIndexAdapter searchAdapter;

    // current items
	BookTypeResolver currentLocalFile;
	/**
	 * Last tapped or long-pressed scanned item; the context menu, importCurrentIndexItem and
	 * refreshBookStatus read it.
	 */
	IndexedFile currentIndexItem;

    /**
     * Updated from countSelectedInList by FileIndexAdapter selection messages and by
     * refreshSelectionState, and shown by updateFileTabCount.
     */
    int selectedLocalCount;
    /**
     * Page shown: 0 for scanned files, 1 for folders. It comes from the "tab" argument, a saved
     * state overrides it, and onSaveInstanceState stores it.
     */
    int tabIndex;

    /**
     * Updated by LocalBookFileAdapter selection messages, and also by FileIndexAdapter ones while
     * search results are visible; updateIndexTabCount shows it.
     */
    int selectedIndexCount;

    private View searchLayout;

    // menu
    SearchMenu searchMenu;

    /**
     * Built on the first showTitleMenu call and reused afterwards.
     */
    ZYDialog searchDialog;

    SortMenu sortMenu;
    /**
     * Built on the first onMenuOpened call and reused afterwards.
     */
    ZYDialog sortDialog;

    /**
     * Repeating icon animation during a transfer; it is cancelled when the transfer ends and in
     * onDestroy.
     */
    private ValueAnimator sendingAnimator;
	String bookName;
	/**
	 * Base folder that the shown path is made relative to; it is empty while the storage-root list
	 * is shown, and onDestroy saves it.
	 */
	String rootPath = "";

    /**
     * The presenter is set here, so mPresenter already exists when onCreateView and initViews ask
     * it for send mode.
     */
    public LocalBookFragment() {
        setPresenter(new LocalBookPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.file_browser_list_search, null);
        Bundle args = getArguments();
        if (null != args) {
            tabIndex = args.getInt("tab", 0);
            String lastPath = args.getString("Path");
            if (!TextUtils.isEmpty(lastPath)) {
                // An incoming folder replaces the saved last path, so initData opens that folder
                // instead of the previous one.
                SPHelper.getInstance().setString("LastlocalNewPath", lastPath);
            }
            bookName = args.getString("BookName");
            // bookName is never null after this point when arguments exist; it is handed to
            // LocalBookFileAdapter in initData.
            if (TextUtils.isEmpty(bookName)) {
                bookName = "";
            }
        }
        if (savedInstanceState != null) {
            // A restored state wins over the "tab" argument, and the argument's value is the
            // fallback.
            tabIndex = savedInstanceState.getInt("tab", tabIndex);
        }
        // The progress dialog is created before the views, because later import and message
        // callbacks use it.
        progressDialog = new ProgressDialogHelper(getActivity());
        initViews(mainView);
        return mainView;
    }

    /**
     * Second setup phase, with dirs as the scan paths. initData must run first, since it creates
     * pathState and both adapters that the rest of this method and the listeners use.
     */
    public void onFilesLoaded(String[] dirs) {
        scanFinished = true;
        initData(dirs);
        bindListeners();
        // show the loading state while a scan is running, otherwise start one
        if (com.torbedor.iReader.local.fileindex.FileScanner.isScanning) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            indexListView.setVisibility(View.INVISIBLE);
        } else {
            startScan(dirs);
        }

        // In send mode the folder page is not filled at all; scanPath and loadScanDirs also return
        // at once in that mode.
        if (!mPresenter.isWifiSendMode()) {
            // Saved state decides between the storage roots and the remembered folder; passing
            // false lets loadFolder skip a forced rescan.
            if (pathState.isRoot) {
                loadScanDirs();
            } else {
                scanPath(false);
            }
        }
    }

    /**
     * init all views
     */
    private void initViews(View rootView) {
		viewPager = (ZYViewPager) rootView.findViewById(R.id.viewpager);
		bottomLayout = (BottomNavigationLayout) rootView.findViewById(R.id.llBottom);
		// Both pages contain a list with the same id, file_browser_list_id, so each lookup is
		// scoped to its own page view.
		indexPageView = View.inflate(getActivity(), R.layout.file_browser_one, null);
		localPageView = View.inflate(getActivity(), R.layout.file_browser_two, null);
		localListView = (FileLocalListView) localPageView.findViewById(R.id.file_browser_list_id);
		localListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		emptyView = indexPageView.findViewById(R.id.tvNotData);
		emptyView.setVisibility(View.INVISIBLE);
		quickHeadLayout = (LinearLayout) localPageView.findViewById(R.id.file_local_head_fast);
		pathView = (TextView) localPageView.findViewById(R.id.local_path);
		backView = (TextView) localPageView.findViewById(R.id.local_back);
		indexListView = (FileIndexListView) indexPageView.findViewById(R.id.file_browser_list_id);
		if (mPresenter.isWifiSendMode()) {
			indexListView.setScrollMode(0);
		} else {
			indexListView.setScrollMode(2);
		}
		indexListView.setHeaderBackground(new ColorDrawable(Color.parseColor("#F5F5F5")));
		indexListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The scanned list starts in the sort mode that the presenter stores under key 1.
		indexListView.setListMode(mPresenter.getSortType(1));
		loadingView = (TextView) indexPageView.findViewById(R.id.tvLoading);
		searchPromptView = (TextView) rootView.findViewById(R.id.tv_prompt);
		searchToBookCityButton = (TextView) rootView.findViewById(R.id.bt_search_to_bookcity);
		searchLayout = rootView.findViewById(R.id.search_layout);
		searchListView = (OverScrollListView) rootView.findViewById(R.id.lv_search_books);
		searchListView.setScrollMode(2);
		wifiSendingView = rootView.findViewById(R.id.wifi_sending);
		ZYToolbar titlebarStub = (ZYToolbar) rootView.findViewById(R.id.toolbar);
		titlebarStub.setImmersive(getIsImmersive());
		// Send mode hides delete, relabels import as send and turns off the cover gestures. It
		// also registers no context menus, so long presses open nothing.
		if (mPresenter.isWifiSendMode()) {
			emptyResultView = rootView.findViewById(R.id.wifi_send_no_resoult);
			bottomLayout.getDeleteButton().setVisibility(View.GONE);
			bottomLayout.getImportButton().setText(R.string.wifi_client_send_book);
			getCoverFragmentManager().setGuestureEnable(false);
		} else {
			emptyResultView = rootView.findViewById(R.id.llNotResult);
			registerForContextMenu(localListView);
			registerForContextMenu(indexListView);
		}
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
	public void assembleToolbar() {
		mToolbar.inflateMenu(R.menu.menu_local);
		titleView = (TextView) mToolbar.findViewById(R.id.toolbar_title_id);
		titleView.setVisibility(View.VISIBLE);
		
		// bindListeners later attaches the watcher and action listener to this field, so it relies
		// on this method having run first.
		searchEdit = (EditText) findViewById(R.id.search_edit_id);
		// Only the cursor colour depends on this call, so any Throwable is printed and setup goes
		// on.
		try {
			Util.setCursorColor(searchEdit, ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		searchClearButton = (ImageView) findViewById(R.id.search_clear_btn);
		searchClearButton.setVisibility(View.GONE);
		searchClearButton.setOnClickListener(new ClearSearchListener(this));
		
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		searchIcon.setOnClickListener(new SearchIconListener(this));
		searchIcon.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
		// Send mode uses a fixed title with no drawables and no click handler. Otherwise the title
		// shows the tab name and opens the title menu through TitleClickListener.
		if (mPresenter.isWifiSendMode()) {
			titleView.setText("文件目录");
			titleView.setCompoundDrawables(null, null, null, null);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getTabTitle(tabIndex));
			titleView.setOnClickListener(new TitleClickListener(this));
		}
	}

	@Override
	public void onNavigationClick(View view) {
		if (inSearchMode) {
			exitSearchMode();
		} else {
			if (mPresenter.isWifiSendMode()) {
				showExitDialog();
			} else {
				finish();
			}
		}
	}
	
	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		boolean handle = false;
		switch (item.getItemId()) {
		case R.id.menu_local_search_id:
			// Search needs the finished scan list, so it is refused while a scan runs or before
			// onFilesLoaded has run.
			if (com.torbedor.iReader.local.fileindex.FileScanner.isScanning || !scanFinished) {
				APP.showToast(APP.getString(R.string.file_scaning));
			} else if (Util.inQuickClick()) {
				// Repeated quick taps are consumed without entering search again.
				return true;
			} else {
				if (mPresenter.isWifiSendMode()) {
					// Send mode reports an analytics click event before search opens.
					ArrayMap<String, String> content = new ArrayMap<String, String>();
				    content.put("page_type", "directory");
				    content.put("page_name", "文件目录");
				    content.put("cli_res_type", "search");
				    BEvent.clickEvent(content, true, null);
				}
				enterSearchMode();
			}
			handle = true;
			break;
		case R.id.menu_local_sort_id:
			if (mPresenter.isWifiSendMode()) {
				ArrayMap<String, String> content = new ArrayMap<String, String>();
                content.put("page_type", "directory");
                content.put("page_name", "文件目录");
                content.put("cli_res_type", "sort");
                content.put("cli_res_name", "排序icon");
                BEvent.clickEvent(content, true, null);
			}
			// onMenuOpened toggles the sort dialog, dismissing it when it is already showing.
			onMenuOpened();
			handle = true;
			break;

		default:
			// Any other item is left to the base fragment, which decides the return value.
			return super.onToolMenuItemClick(item);
		}
		return handle;
	}

	private void bindListeners() {
		// The scanner keeps a static listener, which onDestroy resets to null.
		com.torbedor.iReader.local.fileindex.FileScanner.setListener(new FileScanListener(this));
		backView.setOnClickListener(new BackClickListener(this));
		pathView.setOnClickListener(new PathClickListener(this));
		// In send mode the folder list gets no item clicks and neither list gets long clicks. The
		// index list still gets item clicks, which onIndexItemClick turns into check toggles.
		if (!mPresenter.isWifiSendMode()) {
			localListView.setOnItemClickListener(new LocalItemClickListener(this));
		}
		if (!mPresenter.isWifiSendMode()) {
			localListView.setOnItemLongClickListener(new LocalItemLongClickListener(this));
		}
		localListView.setTapListener(new LocalTapListener(this));
		indexListView.setOnItemClickListener(new IndexItemClickListener(this));
		if (!mPresenter.isWifiSendMode()) {
			indexListView.setOnItemLongClickListener(new IndexItemLongClickListener(this));
		}
		indexListView.setTapListener(new IndexTapListener(this));
		bottomLayout.setBottomClickListener(new BottomNavListener(this));
		searchToBookCityButton.setOnClickListener(new SearchBookCityListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		// keyboard confirm
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	
		if (!mPresenter.isWifiSendMode()) {
			searchListView.setOnItemClickListener(new SearchResultClickListener(this));
		}
		searchListView.setOnScrollListener(new SearchScrollListener(this));
		wifiSendingView.setOnClickListener(new WifiSendingClickListener(this));
	}

    /**
     * Restores the folder page from preferences, with lastPath defaulting to PATH.getBookDir() and
     * rootPath to external storage; send mode starts at rootPath. It then builds the pager and
     * both adapters.
     */
    @SuppressLint("InflateParams")
	private void initData(String[] dirs) {
        scanDirs = FilePathUtil.getStoragePaths(); // top-level directories
        pathState = new PathState();
        String lastPath = SPHelper.getInstance().getString("LastlocalNewPath", PATH.getBookDir());
		rootPath = SPHelper.getInstance().getString("LastlocalRootPath", Environment.getExternalStorageDirectory().toString());
		if (mPresenter.isWifiSendMode()) {
			lastPath = rootPath;
		}
        // An inaccessible path, or any failure building its relative form, falls back to the
        // top-level list. That state is an empty path and empty rootPath with isRoot set.
        if (FilePathUtil.isValidPath(lastPath)) {
			// A stored empty root is replaced with external storage, so getRelativePath always has
			// a base when the last path is valid.
			if (TextUtils.isEmpty(rootPath)) {
				rootPath = Environment.getExternalStorageDirectory().toString();
			}
            try {
				String displayPath = FilePathUtil.getRelativePath(rootPath, lastPath);
				pathState.displayPath = displayPath;
                pathState.isRoot = false;
				pathState.path = lastPath;
            } catch (Throwable t) {
                pathState.displayPath = File.separator;
                pathState.isRoot = true;
                pathState.path = "";
				rootPath = "";
            }
        } else {
            pathState.displayPath = File.separator;
            pathState.isRoot = true;
            pathState.path = "";
			rootPath = "";
        }
		// The label is the grey ROOT_LABEL followed by the relative path; scanPath and
		// loadScanDirs rebuild the same markup.
		pathView.setText(Html.fromHtml(String.format("<font color=#666666>" + PathState.ROOT_LABEL + "</font>") + pathState.displayPath));
        scanPaths = dirs;
        ArrayList<View> resList = new ArrayList<View>();
		resList.add(indexPageView);
		resList.add(localPageView);
        // Page order here fixes what tabIndex means. Scrolling is turned off, so the page only
        // changes through setCurrentItem, and an offscreen limit of 2 keeps both pages alive.
        LocalBookAdapterViewPager adapter = new LocalBookAdapterViewPager(resList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(tabIndex);
        viewPager.setScrollIndex(tabIndex);
        // Both adapters start with no data; loadScanDirs, loadFolder results and the scan listener
        // fill them later.
        localAdapter = new LocalBookFileAdapter(getActivity(), getHandler(), null, bookName);
		localListView.setAdapter(localAdapter);
        indexAdapter = new FileIndexAdapter(getActivity(), null, getHandler(), 0, mPresenter);
        indexListView.setAdapter(indexAdapter);
    }

	/**
	 * 0 gives local_book_bar_menu_right, 1 gives local_book_bar_menu_left, and any other value an
	 * empty string; showTitleMenu compares against this result.
	 */
	public CharSequence getTabTitle(int tabIndex) {
		String title = "";
		switch (tabIndex) {
		case 0:
			title = APP.getString(R.string.local_book_bar_menu_right);
			break;
		case 1:
			title = APP.getString(R.string.local_book_bar_menu_left);
			break;
		}
		return title;
	}

	/**
	 * Shows the counter of the current page; an index other than 0 or 1 leaves the bar unchanged.
	 */
	void refreshTabBar() {
		switch (tabIndex) {
		case 0:
			updateFileTabCount();
			break;
		case 1:
			updateIndexTabCount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onThemeChanged(boolean resetStatusBarColor) {
		super.onThemeChanged(resetStatusBarColor);
	}

	/**
	 * Shows selectedLocalCount capped at 999, so 1500 selected shows "999". Zero disables both
	 * import and delete.
	 */
	void updateFileTabCount() {
		if (selectedLocalCount == 0) {
			bottomLayout.setSelectedCount(String.valueOf(0));
			bottomLayout.getImportButton().setEnabled(false);
			bottomLayout.getDeleteButton().setEnabled(false);
		} else {
			if (selectedLocalCount > 999) {
				bottomLayout.setSelectedCount(String.valueOf(999));
			} else {
				bottomLayout.setSelectedCount(String.valueOf(selectedLocalCount));
			}
			bottomLayout.getImportButton().setEnabled(true);
			bottomLayout.getDeleteButton().setEnabled(true);
		}
		// The label switches to cancel-select-all only when every selectable item is selected. For
		// example, 3 of 3 selected gives cancel, while 2 of 3, or nothing selectable, gives select
		// all.
		int totalFiles = indexAdapter == null ? 0 : countSelectable();
		if (totalFiles > 0) {
			boolean isFull = this.selectedLocalCount == totalFiles;
			if (isFull) {
				bottomLayout.setSelectAllText(APP.getString(R.string.public_cancel_select_all));
			} else {
				bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
			}
		} else {
			bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
		}
	}

	/**
	 * Same rules as updateFileTabCount, applied to selectedIndexCount.
	 */
	void updateIndexTabCount() {
		if (selectedIndexCount == 0) {
			bottomLayout.setSelectedCount(String.valueOf(0));
			bottomLayout.getImportButton().setEnabled(false);
			bottomLayout.getDeleteButton().setEnabled(false);
		} else {
			if (selectedIndexCount > 999) {
				bottomLayout.setSelectedCount(String.valueOf(999));
			} else {
				bottomLayout.setSelectedCount(String.valueOf(selectedIndexCount));
			}
			bottomLayout.getImportButton().setEnabled(true);
			bottomLayout.getDeleteButton().setEnabled(true);
		}
		int totalFiles = localAdapter == null ? 0 : countSelectable();
		if (totalFiles > 0) {
			boolean isFull = this.selectedIndexCount == totalFiles;
			if (isFull) {
				bottomLayout.setSelectAllText(APP.getString(R.string.public_cancel_select_all));
			} else {
				bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
			}
		} else {
			bottomLayout.setSelectAllText(APP.getString(R.string.public_select_all));
		}
	}

    void refreshTab() {
        switch (tabIndex) {
            case 0:
                // no special handling
                break;
            case 1:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a book opened and then closed in a reader is re-checked against
        // the database.
        refreshData();
    }

    private void refreshData() {
        reloadFileList();
    }

	private void reloadFileList() {
		// Without storage both lists lose their data and both counters reset, so the bar shows 0
		// with its buttons disabled.
		if (!StorageUtil.isSdcardAvailable()) {
			localAdapter.setData((ArrayList) null);
			localAdapter.notifyDataSetChanged();
			indexAdapter.setData((ArrayList) null);
		}
		if (!StorageUtil.isSdcardAvailable()) {
			selectedLocalCount = 0;
			selectedIndexCount = 0;
			refreshTabBar();
		}

		// check book history and update status
		refreshBookStatus();
		// Search results are refreshed only while that list is visible.
		if (searchAdapter != null && searchListView.getVisibility() == View.VISIBLE) {
			searchAdapter.refreshStatus();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		switch (tabIndex) {
		case 0:
			if (currentIndexItem != null && !currentIndexItem.isHeader()) {
				showContextMenu(v, indexListView.getDownX(), indexListView.getRawDownY(), true, currentIndexItem.inShelf);
			}
			break;
		case 1:
			if (currentLocalFile != null) {
				if (!currentLocalFile.isRootEntry()) {
					if (currentLocalFile.isDirectory()) {
						BookOpener.getInstance().promptImportDirectory(getActivity(), currentLocalFile.getPath());
					} else {
						showContextMenu(v, localListView.getDownX(), localListView.getRawDownY(), false, currentLocalFile.inShelf);
					}
				}
			}
			break;
		}
	}

	/**
	 * Opens a 120dp-wide popup at the touch point. hasOpenHistory, filled from inShelf, chooses
	 * the menu entries, and isRecent tells ContextMenuListener which list the item came from.
	 */
	void showContextMenu(View view, int x, int y, final boolean isRecent, boolean hasOpenHistory) {
		IndexPopupMenu menuPopup = new IndexPopupMenu(getActivity(),
				Util.dipToPixel(getActivity(), 120), ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setMenus(IMenu.initLocalBookMenu(hasOpenHistory));
		menuPopup.setOnMenuItemClickListener(new ContextMenuListener(this, isRecent));
		menuPopup.show(view, Gravity.LEFT | Gravity.TOP, x, y);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean stop = false;
		switch (msg.what) {
			case FileIndexAdapter.MSG_SELECTION:
			int selectedCount = countSelectedInList();
			// Action 0 stores the new count, also in selectedIndexCount while search results show,
			// and updates the bar. Action 1 falls through to the base handler, and other actions
			// are consumed without storing anything.
			int action = msg.arg2;
			if (action == 0) {
				this.selectedLocalCount = selectedCount;
				if (searchListView != null) {
					if (searchListView.getVisibility() == View.VISIBLE) {
						this.selectedIndexCount = selectedCount;
					}
				}
				refreshTabBar();
				stop = true;
			} else {
				stop = action != 1;
			}
			// The soft keyboard is hidden for every index-selection message, including the ones
			// passed on to the base class.
			hideSoftKeyboard();
			break;

		case 8161:
			stop = true;
			break;

		case LocalBookFileAdapter.MSG_SELECTION:
			// arg1 carries the adapter's count, except while search results are visible, where the
			// count is taken again from those results.
			int newSelectedCount = msg.arg1;
			if (searchListView != null) {
				if (searchListView.getVisibility() == View.VISIBLE) {
					this.selectedIndexCount = countSelectedInList();
				} else {
					this.selectedIndexCount = newSelectedCount;
				}
			} else {
				this.selectedIndexCount = newSelectedCount;
			}
			refreshTabBar();
			stop = true;
			break;
		case 803:
			stop = true;
			break;
		case 804:
			stop = true;
			break;

		}
		if (stop) {
			return true;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Resets the folder-page counter and label, then asks loadFolder for pathState.path; results
	 * arrive at ScanResultListener. goToParentDir passes true and onFilesLoaded passes false.
	 */
	void scanPath(final boolean forcePathScan) {
		if (!mPresenter.isWifiSendMode()) {
			selectedIndexCount = 0;
			refreshTabBar();
			// update path
			pathView.setText(Html.fromHtml(String.format("<font color=#666666>" + PathState.ROOT_LABEL + "</font>") + pathState.displayPath));
			BookOpener.getInstance().loadFolder(pathState.path, getHandler(), new ScanResultListener(this), forcePathScan);
		}
	}

	/**
	 * Builds one entry per storage directory, each flagged isRoot, and sorts them by the saved
	 * fileSortType (default 2); mode 2 also gets sortBySpell. Nothing is shown when scanDirs is
	 * null.
	 */
	void loadScanDirs() {
		if (!mPresenter.isWifiSendMode()) {
			selectedIndexCount = 0;

			pathView.setText(Html.fromHtml(String.format("<font color=#666666>"
					+ PathState.ROOT_LABEL + "</font>") + pathState.displayPath));
			ArrayList<BookTypeResolver> newScanPaths = new ArrayList<BookTypeResolver>();
			if (scanDirs != null) {
				for (int i = 0; i < scanDirs.length; i++) {
					BookTypeResolver book = new BookTypeResolver(new File(scanDirs[i]));
					book.isRoot = true;
					newScanPaths.add(book);
				}
				allLocalFiles = newScanPaths;
				int sortType = SPHelper.getInstance().getInt("fileSortType", 2);
				Comparator comparator = FileSortUtil.getComparator(sortType, false);
				if (allLocalFiles != null && !allLocalFiles.isEmpty() && comparator != null) {
					Collections.sort(newScanPaths, comparator);
					switch (sortType) {
					case 2:
						BookOpener.getInstance().sortBySpell(allLocalFiles);
						break;
					default:
						break;
					}
				}
				localAdapter.setRootData(allLocalFiles);
				localListView.setListMode(sortType);
				refreshTab();
				refreshTabBar();
			}
		}
	}

	/**
	 * Clears the scanned list and shows the loading text before the scan starts, so stale results
	 * and their selection cannot stay visible while FileIndexManager rescans.
	 */
	private void startScan(String[] dirs) {
		loadingView.setVisibility(View.VISIBLE);
		indexListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		allIndexBooks = null;
		indexAdapter.setData(allIndexBooks);
		updateFileTabCount();
		selectedLocalCount = 0;
		refreshTabBar();
		FileIndexManager.getInstance().startScan(mPresenter.isWifiSendMode(), dirs);
	}

	/**
	 * Asks for confirmation before importing; ImportDirConfirmListener receives the entries and
	 * the flag.
	 */
	private void showImportDirDialog(ArrayList<BookTypeResolver> books, boolean isOtherUser) {
		ImportDialogHelper.showConfirmDialog(getActivity(), APP.getString(R.string.tanks_tip), APP.getString(R.string.local_book_import_dir_content),
				new ImportDirConfirmListener(this, books, isOtherUser));
	}

	/**
	 * Results come back to ImportResultListener.
	 */
	void importLocalBooks(ArrayList<BookTypeResolver> books, boolean isWifiSendMode, boolean reportImport) {
		BookOpener.getInstance().importFiles(books, new ImportResultListener(this), isWifiSendMode, reportImport);
	}

	private void showImportIndexDialog(ArrayList<IndexedFile> books, boolean reportImport) {
		ImportDialogHelper.showConfirmDialog(getActivity(), APP.getString(R.string.tanks_tip), APP.getString(R.string.local_book_import_dir_content),
				new IndexImportDirConfirmListener(this, books, reportImport));
	}

	/**
	 * Shelf import of scanned items; the outcome goes to IndexImportResultListener.
	 */
	void importIndexBooks(ArrayList<IndexedFile> books, boolean resetLabel, boolean reportImport) {
		FileIndexManager.getInstance().addToShelf(books, new IndexImportResultListener(this), resetLabel, reportImport);
	}

	void importIndexBooksWithDialog(ArrayList<IndexedFile> books, boolean reportImport) {
		FileIndexManager.getInstance().addToShelf(getActivity(), books, new IndexImportWithDialogListener(this), reportImport);

	}

	void importLocalBooksWithDialog(ArrayList<BookTypeResolver> books, boolean reportImport) {
		BookOpener.getInstance().addToShelf(getActivity(), books, new ImportWithDialogListener(this), reportImport);
	}

	/**
	 * Works on folder-page entries, passing allLocalFiles together with the chosen ones to
	 * BookOpener.deleteFiles.
	 */
	void deleteIndexBooks(ArrayList<BookTypeResolver> books) {
		BookOpener.getInstance().deleteFiles(allLocalFiles, books, new ImportSelectedListener(this));
	}

	/**
	 * Works on scanned items, passing allIndexBooks together with the chosen ones to
	 * FileIndexManager.deleteItems.
	 */
	void deleteLocalBooks(ArrayList<IndexedFile> books) {
		FileIndexManager.getInstance().deleteItems(allIndexBooks, books, new IndexImportSelectedListener(this));
	}

	/**
	 * Adds the item last picked in the scanned list, which must be set first by a click or long
	 * press.
	 */
	void importCurrentIndexItem() {
		FileIndexManager.getInstance().addItemToShelf(getActivity(), currentIndexItem, new IndexCurrentItemListener(this));
	}

	void importCurrentLocalFile() {
		BookOpener.getInstance().addFileToShelf(getActivity(), currentLocalFile, new LocalCurrentFileListener(this));
	}

	/**
	 * Hands the new name, the full scanned list and the file path to renameItem.
	 */
	void importIndexByName(String name, String path) {
		FileIndexManager.getInstance().renameItem(name, allIndexBooks, path, new IndexNameImportListener(this));
	}

	void importLocalByName(String name, String path) {
		BookOpener.getInstance().renameFile(name, allLocalFiles, path, new LocalNameImportListener(this));
	}

	/**
	 * The host must be an ActivityBase, since the cast throws ClassCastException for any other
	 * activity.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The screen's window control gets the key; true when one of its windows used it.
		return ((ActivityBase) getActivity()).getWindowControl().handleKeyEvent(event);
	}

	private void showMessageDialog(String message) {
		progressDialog.showDialog(message, new MessageDialogListener(this));
	}

	/**
	 * Goes up one folder. With rootPath "/sdcard" and path "/sdcard/Books/Novels", it moves to
	 * "/sdcard/Books" with a forced rescan; from "/sdcard" it returns to the storage-root list.
	 */
	void goToParentDir() {
		if (pathState == null || pathState.isRoot) {
			finish();
			return;
		}
		// The book name given at start is dropped once the user leaves that folder.
		bookName = null;
		localAdapter.setBookName(bookName);
		String path = pathState.path;
		if (TextUtils.isEmpty(path) || path.equals("/")) {
			finish();
			return;
		}
		File child = new File(path);
		File parent = child.getParentFile();
		// A missing or unreadable parent, or reaching rootPath itself, goes back to the
		// storage-root list rather than above the root.
		if (parent == null || !parent.exists() || !parent.canRead() || path.equals(rootPath)) {
			pathState.displayPath = File.separator;
			pathState.path = "";
			pathState.isRoot = true;
			rootPath = "";
			loadScanDirs();
			return;
		}
		String displayPath = "";
		// If the relative path cannot be built, the screen closes instead of showing a wrong path.
		try {
			displayPath = FilePathUtil.getRelativePath(rootPath, parent.getAbsolutePath());
		} catch (Exception e) {
			finish();
			return;
		}
		pathState.displayPath = displayPath;
		pathState.path = parent.getAbsolutePath();
		pathState.isRoot = false;
		scanPath(true);
	}

	/**
	 * Adds one node for each folder from the current one up toward rootPath, stopping at "/", an
	 * invalid path or rootPath, which gets no node. For "/sdcard/Books/Novels" under "/sdcard",
	 * Novels gets depth 1 and Books depth 0, ending with lastDepth -1.
	 */
	void showPathTree() {
		PathTreePopup pathTree = new PathTreePopup(View.inflate(getActivity(), R.layout.file_local_path_tree, null),
				null, getActivity().getApplication(), false);
		int depth = 1;
		// depth of the last added node, 0 when none was added
		int lastDepth = 0;
		File currentFile = new File(pathState.path);
		for (boolean exists = currentFile.exists(); exists;) {
			String absPath = currentFile.getAbsolutePath();
			boolean readable = FilePathUtil.isValidPath(absPath);
			if (absPath.equals("/") || !readable) {
				break;
			}
			if (absPath.equals(rootPath)) {
				break;
			}
			PathTreePopup.PathTreeNode node = new PathTreePopup.PathTreeNode();
			node.expanded = false;
			node.name = currentFile.getName();
			node.depth = depth;
			node.path = absPath;
			pathTree.addNode(node, true);
			currentFile = currentFile.getParentFile();
			exists = currentFile != null && currentFile.exists();
			depth--;
			lastDepth = depth;
		}
		pathTree.setOnItemClickListener(new PathTreeItemListener(this, pathTree));
		pathTree.build();
		pathTree.setMinDepth(lastDepth);
		pathTree.showAsDropDown(quickHeadLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sendingAnimator != null) {
			sendingAnimator.cancel();
			sendingAnimator = null;
		}
		String currentPath = pathState == null ? null : pathState.path;
		if (pathState != null && !mPresenter.isWifiSendMode()) {
			SPHelper.getInstance().setString("LastlocalNewPath", currentPath);
			SPHelper.getInstance().setString("LastlocalRootPath", rootPath);
		}
		FileScanner.setListener(null);
	}

	/**
	 * Consumes one flag, with the index one winning. If the database knows the file, the book is
	 * marked on the shelf, unchecked, and the adapter count lowered by one if it was checked. The
	 * first entry with the same path in the other list is updated the same way; the flag is
	 * cleared even when no book is found.
	 */
	private void refreshBookStatus() {
		if (pendingIndexRefresh) {
			pendingIndexRefresh = false;
			BookItem book = null;
			if (currentIndexItem != null) {
				book = DBAdapter.getInstance().queryBook(currentIndexItem.path);
			}
			if (book != null) {
				currentIndexItem.inShelf = true;
				boolean opened = currentIndexItem.checked;
				currentIndexItem.checked = false;
				if (indexAdapter != null) {
					indexAdapter.decreaseSelected(opened ? 1 : 0);
					indexAdapter.notifyDataSetChanged();
				}
				if (allLocalFiles != null && allLocalFiles.size() > 0) {
					for (BookTypeResolver item : allLocalFiles) {
						if (item.isRootEntry() || item.isDirectory()) {
							continue;
						}
						String itemPath = item.getPath();
						if (itemPath != null && itemPath.equals(book.mFile)) {
							item.inShelf = true;
							boolean hadReading = item.checked;
							item.checked = false;
							if (localAdapter != null) {
								localAdapter.decreaseSelected(hadReading ? 1 : 0);
								localAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
		} else if (pendingLocalRefresh) {
			pendingLocalRefresh = false;
			BookItem book = null;
			if (currentLocalFile != null) {
				book = DBAdapter.getInstance().queryBook(currentLocalFile.getPath());
			}
			if (book != null) {
				currentLocalFile.inShelf = true;
				boolean wasReading = currentLocalFile.checked;
				currentLocalFile.checked = false;
				if (localAdapter != null) {
					localAdapter.decreaseSelected(wasReading ? 1 : 0);
					localAdapter.notifyDataSetChanged();
				}
				if (allIndexBooks != null && allIndexBooks.size() > 0) {
					for (IndexedFile item : allIndexBooks) {
						if (item.isHeader() || item.path == null) {
							continue;
						}
						if (item.path.equals(book.mFile)) {
							item.inShelf = true;
							boolean hadReading = item.checked;
							item.checked = false;
							if (indexAdapter != null) {
								indexAdapter.decreaseSelected(hadReading ? 1 : 0);
								indexAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved so that onCreateView can restore the shown page.
			outState.putInt("tab", tabIndex);
		}
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	/**
	 * Tab 0's title (local_book_bar_menu_right) opens SearchMenu mode 0, and every other title
	 * opens mode 1. The dialog sits at the top left, offset by 3dp and 6dp.
	 */
	void showTitleMenu(TextView titleView) {
		String title = APP.getString(R.string.local_book_bar_menu_right);
		CharSequence tabTitle = getTabTitle(tabIndex);
		if (title.equals(tabTitle)) {
			searchMenu = new SearchMenu(getActivity(), 0);
		} else {
			searchMenu = new SearchMenu(getActivity(), 1);
		}
		searchMenu.setOnItemSelectedListener(new SearchMenuItemListener(this, titleView));
		if (searchDialog == null) {
			searchDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3)
					.setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(Gravity.TOP | Gravity.LEFT)
					.setTransparent(true).setDimAmount(0f)
					.setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
					.setContent(searchMenu.getContentView())
					.setOffsetX(Util.dipToPixel(getActivity(), 3))
					.setOffsetY(Util.dipToPixel(getActivity(), 6))
					.setOnZYKeyCallbackListener(new SearchDialogKeyListener(this))
					.create();
			searchDialog.setOnDismissListener(new SearchDialogDismissListener(this));
		}
		searchDialog.show();
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public boolean onMenuOpened() {
		if (sortDialog != null && sortDialog.isShowing()) {
			sortDialog.dismiss();
		} else {
			// Returns before onCreateView has built the lists.
			if (indexListView == null || localListView == null) {
				return true;
			}
			int currentMode;
			if (tabIndex == 1) {
				currentMode = localListView.getListMode() - 1;
				sortMenu = new SortMenu(getActivity(), currentMode);
			} else {
				currentMode = indexListView.getListMode() - 1;
				sortMenu = new SortMenu(getActivity(), currentMode);
			}
			sortMenu.setOnItemSelectedListener(new SortMenuItemListener(this));
			if (sortDialog == null) {
				sortDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog)
						.setWindowFormat(-3).setAnimationId(R.style.Animation_bookshelfAddAnim)
						.setGravity(Gravity.TOP | Gravity.RIGHT).setContent(sortMenu.getContentView()).setTransparent(true)
						.setDimAmount(0f).setOffsetX(Util.dipToPixel(getActivity(), 3))
						.setOffsetY(Util.dipToPixel(getActivity(), 6))
						.setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
						.setOnZYKeyCallbackListener(new SortDialogKeyListener(this)).create();
				sortDialog.setOnDismissListener(new SortDialogDismissListener(this));
			}
			if (!sortDialog.isShowing()) {
				sortDialog.show();
			}
		}
		return true;
	}

	void dismissSortMenu() {
		if (sortDialog != null) {
			sortDialog.dismiss();
		}
	}

	/**
	 * An empty query returns to the pager. Otherwise an item matches when its name contains the
	 * query, case-sensitively, or its initials contain the upper-cased query, so "xs" matches
	 * initials "XSJ".
	 */
	void searchBooks(String query) {
		this.searchKeyword = query;
		// While the transfer banner shows, the result list is moved down 39dp, the same height
		// updateSendingProgress gives the other lists.
		if (wifiSendingView.getVisibility() == View.VISIBLE) {
			if (searchListView != null) {
				int margin = Util.dipToPixel(getActivity(), 39);
				searchListView.setTopOffset(margin);
				searchListView.setTranslationY(margin);
			}
		}
		if (TextUtils.isEmpty(query)) {
			viewPager.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			emptyResultView.setVisibility(View.GONE);
			refreshSelectionState();
		} else {
			viewPager.setVisibility(View.INVISIBLE);
			// The result list stays hidden until updateSearchEmptyState chooses between it and the
			// no-result view.
			searchListView.setVisibility(View.GONE);
			emptyResultView.setVisibility(View.GONE);
			// The list object is reused across queries, so the adapter can keep the same
			// reference.
			if (searchResults == null) {
				searchResults = new ArrayList<IndexedFile>();
			} else {
				searchResults.clear();
			}
			for (IndexedFile item : allIndexBooks) {
				if (!item.isHeader() && !TextUtils.isEmpty(item.name)) {
					if (item.name.contains(query)
							|| (!TextUtils.isEmpty(item.initials) && item.initials.contains(query.toUpperCase()))) {
						searchResults.add(item);
					}
				}
			}
			if (searchAdapter == null) {
				searchAdapter = new FileIndexAdapter(getActivity(), searchResults, getHandler(), 0, mPresenter);
				searchAdapter.setKeyword(query);
				searchListView.setAdapter(searchAdapter);
			} else {
				searchAdapter.setKeyword(query);
				searchAdapter.setData(searchResults);
			}

			if (!TextUtils.isEmpty(query)) {
				updateSearchEmptyState();
			} else {
				searchListView.setVisibility(View.VISIBLE);
				emptyResultView.setVisibility(View.GONE);
			}
			refreshSelectionState();
		}
	}

	/**
	 * The prompt is prefix, then keyword, then suffix, and only the keyword is coloured. With a
	 * 5-character prefix and keyword "abc", the span covers 5 to 8.
	 */
	void updateSearchEmptyState() {
		if (searchResults == null || searchResults.size() <= 0) {
			searchListView.setVisibility(View.GONE);
			emptyResultView.setVisibility(View.VISIBLE);
			emptyResultView.setOnClickListener(new EmptyResultClickListener(this));
			searchPromptView.setText(APP.getString(R.string.local_search_no_data) + searchKeyword.toString() + APP.getString(R.string.search_no_data_other));
			SpannableStringBuilder builder = new SpannableStringBuilder(searchPromptView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e8554d"));
			builder.setSpan(redSpan, APP.getString(R.string.local_search_no_data).length(), searchKeyword.toString().length() + APP.getString(R.string.local_search_no_data).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			searchPromptView.setText(builder);
		} else {
			searchListView.setVisibility(View.VISIBLE);
			emptyResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the reader by type: TXT by default, HTML for epub and html. PDF needs its plugin
	 * installed and up to date, and office files go to OfficeOpener instead of BookOpener.
	 * onIndexItemClick passes an IndexedFile here, so that type is assignable to BookEntry.
	 */
	void openBook(BookEntry book) {
		if (Util.toastSdcard()) {
			return;
		}
		Class<?> targetActivity = Activity_BookBrowser_TXT.class;
		if (book.isEpub() || book.isHtml()) {
			targetActivity = Activity_BookBrowser_HTML.class;
		} else if (book.isPdf()) {
			if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
				BookOpener.getInstance().promptPdfPluginInstall(getActivity());
				return;
			}
			// Update prompt; PdfUpdateConfirmListener gets the book and an empty key map.
			if (PluginUpdateChecker.getInstance().isPdfUpdateNeeded()) {
				ArrayMap keyMap = new ArrayMap<>();
				String tipMessage = APP.getString(R.string.tip_confirm_update_pdf);
				APP.showButtonDialog(APP.getString(R.string.update_tip), tipMessage, R.array.alert_btn_d,
						new PdfUpdateConfirmListener(this, keyMap, book), null);
				return;
			}
			// The PDF reader (the app's ActivityPDF once the plugin is there) is loaded by class
			// name. Any failure leaves the book unopened.
			try {
				PluginManager.loadDiffPlugin("pluginwebdiff_pdf");
				targetActivity = IreaderApplication.getInstance().getClassLoader().loadClass(
						"com.torbedor.iReader.PDF.ui.ActivityPDF");
			} catch (Throwable e) {
				e.printStackTrace();
				return;
			}
		} else if (book.isOffice()) {
			if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
				PluginInstallHelper.showInstallDialog();
				return;
			}
			OfficeOpener.open(book.getPath());
			// Office files skip BookOpener, so only this flag lets onResume see whether the file
			// landed on the shelf.
			this.pendingLocalRefresh = true;
			return;
		}
		BookOpener.getInstance().openBook(getActivity(), book.getName(), book.getPath(), targetActivity);
	}

    /**
     * Hides both toolbar actions and the title, clears the field, then recounts the selection for
     * the view now shown.
     */
    private void enterSearchMode() {
        mToolbar.getMenu().findItem(R.id.menu_local_search_id).setVisible(false);
        mToolbar.getMenu().findItem(R.id.menu_local_sort_id).setVisible(false);
        titleView.setVisibility(View.GONE);
        searchEdit.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        inSearchMode = true;
        showSoftKeyboard();
        refreshSelectionState();
    }

    private void exitSearchMode() {
        mToolbar.getMenu().findItem(R.id.menu_local_search_id).setVisible(true);
        mToolbar.getMenu().findItem(R.id.menu_local_sort_id).setVisible(true);
        viewPager.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // Results share item objects with allIndexBooks, so checks made during search must be
        // redrawn on the full list.
        indexAdapter.notifyDataSetChanged();
        emptyResultView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        inSearchMode = false;
        hideSoftKeyboard();
        refreshSelectionState();
    }

    @SuppressLint("InlinedApi")
    private void showSoftKeyboard() {
        // The field is made focusable and focused first, so showSoftInput has a focused view to
        // serve.
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    /**
     * Uses the pager's window token; any Throwable is ignored, for example a null activity after
     * detach.
     */
    void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onBackPress() {
        if (inSearchMode) {
            exitSearchMode();
            return true;
        }
		if (mPresenter.isWifiSendMode()) {
            showExitDialog();
            return true;
        }
        return false;
    }

	/**
	 * On the folder page it reads the adapter's count. Otherwise it counts checked, named,
	 * non-header items with status 0 or 4, in allIndexBooks while the pager shows and in
	 * searchResults during search.
	 */
	int countSelectedInList() {
		int count = 0;
		if (viewPager.getVisibility() == View.VISIBLE && tabIndex == 1 && localAdapter != null) {
			count = localAdapter.selectedCount;
		} else {
			ArrayList<IndexedFile> list = viewPager.getVisibility() == View.VISIBLE ? allIndexBooks : searchResults;
			if (list != null) {
				for (IndexedFile item : list) {
					if (!item.isHeader()) {
						if (!TextUtils.isEmpty(item.name) && item.checked
								&& (item.status == 0 || item.status == 4)) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * With the pager shown, it asks the current page's adapter. For search results it counts
	 * non-header items with status 0 or 4 in send mode, and items not yet imported otherwise.
	 */
	int countSelectable() {
		int count = 0;
		if (viewPager.getVisibility() == View.VISIBLE) {
			if (tabIndex == 0) {
				count = indexAdapter.getSelectableCount();
			} else {
				count = localAdapter.getSelectableCount();
			}
		} else if (searchResults != null) {
			int size = searchResults.size();
			for (int i = 0; i < size; i++) {
				IndexedFile item = searchResults.get(i);
				if (!item.isHeader()) {
					if (mPresenter.isWifiSendMode()) {
						if (item.status == 0
								|| item.status == 4) {
							count++;
						}
					} else if (!item.isImported()) {
						count++;
					}
				}
			}
		}
		return count;
	}
    /**
     * The first call with the banner hidden moves both lists down 39dp and animates over 400ms,
     * from 0 to the toolbar bottom, using the shader's starting top. A sendingCount above
     * totalCount means the transfer is done: 3 of 5 shows progress, and 6 of 5 shows the end
     * state.
     */
    public void updateSendingProgress(int sendingCount, int totalCount, int failCount) {
        if(wifiSendingView.getVisibility() != View.VISIBLE) {
            int mar = Util.dipToPixel(getActivity(), 39);
            indexListView.setTopOffset(mar);
            if(searchListView != null) {
                searchListView.setTopOffset(mar);
            }
            View tss = findViewById(R.id.title_shader);
            int stt = tss.getTop();
            wifiSendingView.setVisibility(View.VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(0, mToolbar.getBottom());
            anim.setDuration(400);
            anim.addUpdateListener(new SendingAnimationUpdateListener(this, tss, stt));
            anim.start();
            anim.addListener(new SendingAnimationListener(this));
        }

        TextView sendingTitle = (TextView) wifiSendingView.findViewById(R.id.wifi_sending_text);
        TextView subTitle = (TextView) wifiSendingView.findViewById(R.id.wifi_sending_resoult);
        ImageView icon = (ImageView) wifiSendingView.findViewById(R.id.wifi_sending_icon);
        if(sendingCount > totalCount) {
            sendingTitle.setText("传输结束");
            // The failure line appears only when at least one item failed.
            if(failCount == 0) {
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(String.format("%s项传书失败",failCount));
            }

            icon.setImageResource(R.drawable.wifi_sending_ok);
            icon.setTranslationY(0);
            // Stops the bobbing icon once the transfer is over.
            if (sendingAnimator != null) {
                sendingAnimator.cancel();
                sendingAnimator = null;
            }
        } else {
            sendingTitle.setText(String.format("正在传输(%s/%s)",sendingCount,totalCount));
            subTitle.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.wifi_sending_up);

            int mar = Util.dipToPixel(getActivity(), 9);
            int je = Util.dipToPixel(getActivity(), 20);

            // The icon animation runs from 0 to minus 29dp, that is -9dp minus 20dp in pixels. It
            // repeats forever at a linear 800ms and is created only once across calls.
            int ori = -mar;
            if(sendingAnimator == null) {
                sendingAnimator = ValueAnimator.ofFloat(0, ori-je);
                sendingAnimator.setDuration(800);
                sendingAnimator.setInterpolator(new LinearInterpolator());
                sendingAnimator.setRepeatCount(-1);
                sendingAnimator.addUpdateListener(new SendingIconUpdateListener(this, ori, icon, je));
                sendingAnimator.start();
            }
        }
    }

    /**
     * Redraws both scanned-item lists, which share the same item objects.
     */
    public void notifyAdaptersChanged(List<IndexedFile> intersection) {
        if(searchAdapter!= null) {
			searchAdapter.notifyDataSetChanged();
		}
        if(indexAdapter != null) {
			indexAdapter.notifyDataSetChanged();
		}
    }

    /**
     * Confirmation before leaving send mode; ExitDialogListener handles the chosen button.
     */
    public void showExitDialog() {
        APP.showButtonDialog(getResources().getString(R.string.wifi_client_exit),
                getResources().getString(R.string.wifi_client_exit_content),
                R.array.alert_btn_d,
                new ExitDialogListener(this), 
				null);
    }

    /**
     * Shown only when the host activity supplies an alert controller; SyncTipResultListener
     * receives the answer.
     */
    public void showSyncTipDialog(String msg) {
        String title = getResources().getString(R.string.ask_tital);
        AlertDialogController controller = ((ActivityBase)getActivity()).getAlertDialogController();
        if(controller != null) {
            controller.showDialog(getActivity(), msg, title, R.array.shelf_sync_tip);
            controller.setListenerResult(new SyncTipResultListener(this));
        }
    }

    /**
     * Both lists are handed to WifiChoiceListener for whichever button is chosen.
     */
    public void showWifiChoiceDialog(String msg, ArrayList<IndexedFile> canBeSend, ArrayList<IndexedFile> hasSent) {
        APP.showButtonDialog(getResources().getString(R.string.ask_tital),
                msg, R.array.wifi_btns,
                new WifiChoiceListener(this, canBeSend, hasSent), null);
    }

	/**
	 * Always stores the count in selectedLocalCount and redraws through updateFileTabCount,
	 * whatever the tab.
	 */
	void refreshSelectionState() {
		int selected = countSelectedInList();
		selectedLocalCount = selected;
		updateFileTabCount();
	}

	/**
	 * Returns 0 after clearing and 1 otherwise, including when no search adapter exists yet. With
	 * the pager shown it acts on indexAdapter, comparing countSelectable against
	 * selectedLocalCount.
	 */
	int toggleSelectAllLocal() {
		int res = 1;
		if (viewPager.getVisibility() == View.VISIBLE) {
			if (countSelectable() == selectedLocalCount) {
				indexAdapter.unselectAll();
				res = 0;
			} else {
				indexAdapter.selectAll();
			}
		} else if (searchAdapter != null) {
			if (countSelectable() == countSelectedInList()) {
				searchAdapter.unselectAll();
				res = 0;
			} else {
				searchAdapter.selectAll();
			}
		}
		return res;
	}

	/**
	 * Same pattern as toggleSelectAllLocal, but on the pager it compares localAdapter's selectable
	 * count against selectedIndexCount.
	 */
	int toggleSelectAllIndex() {
		int res = 1;
		if (viewPager.getVisibility() == View.VISIBLE) {
			if (localAdapter.getSelectableCount() == selectedIndexCount) {
				localAdapter.unselectAll();
				res = 0;
			} else {
				localAdapter.selectAll();
			}
		} else if (searchAdapter != null) {
			if (countSelectable() == countSelectedInList()) {
				searchAdapter.unselectAll();
				res = 0;
			} else {
				searchAdapter.selectAll();
			}
		}
		return res;
	}

	/**
	 * A book of the all-books list or the search results was tapped: in send mode it is checked or
	 * unchecked, otherwise it opens in its reader.
	 */
	@Override
	public void onIndexItemClick(IndexedFile file) {
		currentIndexItem = file;
		if (mPresenter.isWifiSendMode()) {
			file.checked = !file.checked;
			// The item may appear in both the full list and the search results, so both are
			// redrawn before recounting.
			notifyAdaptersChanged(null);
			refreshSelectionState();
		} else {
			// Set before opening, so the resume after the reader closes checks whether the book
			// joined the shelf.
			pendingIndexRefresh = true;
			openBook(file);
		}
	}

	@Override
	public void onIndexItemLongClick(IndexedFile file) {
		currentIndexItem = file;
	}
}
