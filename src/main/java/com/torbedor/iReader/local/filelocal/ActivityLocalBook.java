/*
 * Runs the screen for importing local books, built as a two-page pager: page 0 lists books found
 * by a whole-storage scan, and page 1 browses folders starting from the storage roots. onCreate
 * reads the tab, a start path and a book name from the intent, then calls initViews, initData and
 * bindListeners in that order, because initData writes to views and sets adapters on lists that
 * initViews creates. Adapters report selection counts as handler messages, and handleMessage
 * passes them to refreshSelectBar for the tab held in pageTab. The browsing position lives in
 * pathState and rootPath; finish writes both to preferences and initData reads them back. Opening
 * a book from the index sets a pending flag so that onResume, through refreshAfterReturn, can mark
 * that book as on the shelf in every list that shows it.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.read.ui.BookOpener;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.plugin.PluginManager;
import pluginupdate.PluginUpdateChecker;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BookItem;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.bookshelf.ui.BookshelfDialogManager;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.local.fileindex.FileScanner;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexPopupMenu;
import com.torbedor.iReader.local.fileindex.SearchDialog;
import com.torbedor.iReader.local.ui.AdapterViewPager;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.window.WindowMenu;
import config.DefaultPaths;
import dialog.ItemMenuDialog;
import dialog.LoadingDialog;
import listener.MenuSelectListener;
import fileitem.BookTypeResolver;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.theme.loader.ThemeManager;
import pathtree.PathTreePopup;
import selection.SelectBarManager;
import store.BookCacheManager;
import com.torbedor.iReader.DB.SPHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 本地书籍扫描界面
 * 
 */
public class ActivityLocalBook extends ActivityBase implements IndexItemClickListener.Screen
{
	// 文件列表加载等待视图
	TextView				loadingText;
	// 全本书籍列表空页面视图
	TextView				emptyText;

	// 全本列表Adapter
	FileIndexAdapter	indexAdapter;
	// 文件列表Adapter
	LocalBookFileAdapter		bookAdapter;

	// 全本列表当前选中项
	IndexedFile				currentIndexItem;
	// 文件列表当前选中项
	BookTypeResolver				currentFileItem;

	// 全本列表数据
	ArrayList				indexItems;
	// 当前文件夹文件列表数据
	ArrayList				fileItems;

	// 全本列表ListView
	FileIndexListView		indexListView;
	// 文件列表ListView
	FileLocalListView		fileListView;

	// 当前浏览文件夹信息
	PathState				pathState;
	// 文件路径TextView
	TextView				pathText;
	// 返回上一层文件夹TextView
	private TextView		backText;

	// 全本列表选中个数
	int						selectedFileCount;
	// 文件列表选中个数
	int						selectedBookCount;

	// 当前显示界面ID
	int						pageTab;

	// 顶部按钮
	private ImageView_EX_TH	searchButton;
	/**
	 * The top-bar menu button opens the window menu through MenuButtonListener, and searchButton
	 * opens the search dialog.
	 */
	private ImageView_EX_TH	menuButton;
	private TextView		titleText;
	private ImageView_EX_TH	backButton;

	// 传入的书籍名称
	String					bookName;

	// 两页 viewpager 界面
	ZYViewPager				pagerView;
	// 指示器View
	private HLineSwitchAnimation	switchAnimation;
	// 第一页View
	private View			indexView;
	// 第二页View
	private View			fileView;

	// 底部工具栏
	private AliquotLinearLayout_EX			popBar;
	// 【添加到书架】工具栏
	private AliquotLinearLayout_EX			addToShelfBar;

	// 上边文件夹路径工具栏View
	private LinearLayout	fastHeadLayout;

	IndexPopupMenu			moreOptionsMenu;
	IndexPopupMenu			indexPopupMenu;

	// 等待对话框
	private LoadingDialog		loadingDialog;
	/**
	 * A second LoadingDialog kept apart from loadingDialog, so showProgressDialog and
	 * showLoadingDialog each reuse, show and dismiss their own instance without touching the
	 * other.
	 */
	private LoadingDialog		progressDialog;

	// 搜索对话框
	SearchDialog			searchDialog;

	// 返回界面时需刷新全本列表选中项
	boolean					pendingIndexRefresh	= false;
	// 返回界面时需刷新文件列表选中项
	boolean					pendingFileRefresh	= false;
	// SD卡路径
	private String[]		mPaths;
	// 默认路径
	private String[]		mPathsChanged;
	// 当前 SD 卡根路径
	String					rootPath			= "";

	@Override
	protected void onCreate(Bundle bundle)
	{
		// The base class must finish its setup first, because later steps use its handler and
		// mControl.
		super.onCreate(bundle);

		// 设置父layout
		setContentView(R.layout.file_browser_list_search);
		// 获取窗口属性
		Intent intent = getIntent();
		// Intent extras are optional; without them pageTab stays 0 and bookName stays null.
		if (intent != null)
		{
			Bundle bundleTemp = intent.getExtras();

			if (bundleTemp != null)
			{
				// 页面显示Tab
				pageTab = bundleTemp.getInt("tab", 0);

				String path = intent.getStringExtra("Path");
				// A non-empty Path extra is stored as LastlocalNewPath, which initData reads a few
				// calls later, so the passed folder becomes the folder opened instead of the one
				// saved at the last finish.
				if (!TextUtils.isEmpty(path))
				{
					SPHelper.getInstance().setString("LastlocalNewPath", path);
				}

				// 书籍名称
				bookName = intent.getStringExtra("BookName");
				if (TextUtils.isEmpty(bookName))
				{
					bookName = "";
				}
			}
		}

		if (bundle != null)
		{
			// A saved tab overrides the intent's tab, and the intent value is the fallback, so
			// after a restart the user stays on the page they left.
			pageTab = bundle.getInt("tab", pageTab);
		}

		// 布局加载
		initViews();
		// 各类数据初始化
		initData();
		// 绑定事件
		bindListeners();

		// 文件扫描进行中，显示等待界面
		if (FileScanner.isScanning)
		{
			// While a scan is still running, only the loading text is shown and the list stays
			// hidden, so no new scan is started.
			loadingText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.INVISIBLE);
			indexListView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// When no scan is running, showEmptyIndex clears the index list and starts a fresh
			// scan.
			showEmptyIndex();
		}

		// initData has already chosen the mode. In the root state the storage roots are listed at
		// once; otherwise the saved folder loads asynchronously with needCheck false.
		if (pathState.isRoot)
		{
			// 根目录，加载SD卡列表
			loadFileItems();
		}
		else
		{
			loadCurrentPath(false);
		}
	}

	private void initViews()
	{
		pagerView = (ZYViewPager) findViewById(R.id.viewpager);

		// Both pages are inflated without a parent, and initData later hands them to the pager
		// adapter. The list views and page-specific texts must therefore be found inside these
		// views and not through the activity.
		indexView = View.inflate(this, R.layout.file_browser_one, null);
		fileView = View.inflate(this, R.layout.file_browser_two, null);

		switchAnimation = (HLineSwitchAnimation) findViewById(R.id.SwitchAnimation);
		LogUtil.log("devTest", "mPageTab：" + pageTab);
		// pageTab is passed as the starting tab, so the indicator matches the page that initData
		// later selects.
		switchAnimation.setTabs(MenuUtil.getLocalTabs(), ThemeManager.getInstance().getColor(R.color.color_font_default_title), pageTab);
		fileListView = (FileLocalListView) fileView.findViewById(R.id.file_browser_list_id);
		// Single-choice mode and fast scrolling are set the same way on both lists.
		fileListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		fileListView.setSmoothScrollbarEnabled(true);
		fileListView.setFastScrollEnabled(true);

		// 无书提示
		emptyText = (TextView) indexView.findViewById(R.id.tvNotData);
		emptyText.setVisibility(View.INVISIBLE);
		fastHeadLayout = (LinearLayout) fileView.findViewById(R.id.file_local_head_fast);
		pathText = (TextView) fileView.findViewById(R.id.local_path);
		backText = (TextView) fileView.findViewById(R.id.local_back);
		indexListView = (FileIndexListView) indexView.findViewById(R.id.file_browser_list_id);
		indexListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		indexListView.setSmoothScrollbarEnabled(true);
		indexListView.setFastScrollEnabled(true);
		// 搜索按钮
		searchButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
		// 更多按钮（弹窗）
		menuButton = (ImageView_EX_TH) findViewById(R.id.public_top_menu_r);

		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.online_search);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.local_book_more);

		// 返回按钮
		backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		backButton.setVisibility(View.VISIBLE);

		// 导入本地书籍
		titleText = (TextView) findViewById(R.id.public_top_text_Id);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(APP.getString(R.string.file_import_book));

		loadingText = (TextView) indexView.findViewById(R.id.tvLoading);

		// 底部工具栏
		popBar = (AliquotLinearLayout_EX) findViewById(R.id.pop_base);
		// Item 3 of this bar is the select-all toggle that both refresh methods and
		// updateBottomBar enable, disable and retitle.
		popBar.setTabs(MenuUtil.getImportBarItems(), 0, false);
		// 设置监听器
		popBar.setOnItemSelectListener(menuSelectListener);

		// 底部工具栏 【添加到书架】按钮
		addToShelfBar = (AliquotLinearLayout_EX) findViewById(R.id.add2bookshelf);
		// Item 4 of this bar carries the add-to-shelf title with the selected count.
		addToShelfBar.setTabs(MenuUtil.getAdd2ShelfBarItems(), 0, false);
		// 设置监听器
		addToShelfBar.setOnItemSelectListener(menuSelectListener);

		// Both bars are registered so that notifyCount reaches them. finish unregisters them
		// before the activity goes away.
		SelectBarManager.getInstance().register(popBar);
		SelectBarManager.getInstance().register(addToShelfBar);

		// 注册长按菜单
		registerForContextMenu(fileListView);
		// Registering both lists lets onCreateContextMenu run for either; it decides what to show
		// from pageTab.
		registerForContextMenu(indexListView);
	}

	private void bindListeners()
	{
		// The scanner's listener is replaced here and set to null in finish, so scan results reach
		// only this live screen.
		FileScanner.setListener(new FileLocalCallback(this));
		pagerView.setOnPageChangeListener(null);
		// Each listener receives this activity and calls back into its package-private methods,
		// such as loadCurrentPath or showWindowMenu.
		pagerView.setOnPageChangeListener(new PageChangeListener(this));
		switchAnimation.setOnSwitchListener(new SwitchAnimationListener(this));
		backButton.setOnClickListener(new BackButtonListener(this));
		backText.setOnClickListener(new BackTextListener(this));
		pathText.setOnClickListener(new PathTextListener(this));
		searchButton.setOnClickListener(new SearchButtonListener(this));
		menuButton.setOnClickListener(new MenuButtonListener(this));
		fileListView.setOnItemClickListener(new FolderItemClickListener(this));
		fileListView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		fileListView.setOnScrollListener(new FileListScrollListener(this));
		indexListView.setOnItemClickListener(new IndexItemClickListener(this));
		indexListView.setOnItemLongClickListener(new IndexItemLongClickListener(this));
		indexListView.setOnScrollListener(new IndexScrollListener(this));
	}

	private void initData()
	{
		// 获取所有SD卡路径
		mPaths = FilePathUtil.getStoragePaths();
		// initData sets pathState from the saved folder, and onCreate and finish read it.
		pathState = new PathState();
		// 获取保存路径
		String dir = SPHelper.getInstance().getString("LastlocalNewPath", PATH.getBookDir());
		// 获取当前 SD 卡路径
		rootPath = SPHelper.getInstance().getString("LastlocalRootPath", FilePathUtil.getRootOf(mPaths, dir));

		// A usable saved folder puts the screen in folder mode; anything else falls through to the
		// root list.
		if (FilePathUtil.isValidPath(dir))
		{
			// The saved root is kept only if the folder lies under it. A separator is added to
			// both sides so that, for example, a root of /storage/sd1 does not match the folder
			// /storage/sd10/books.
			if (TextUtils.isEmpty(rootPath) || !(dir + File.separator).startsWith(rootPath + File.separator))
			{
				rootPath = FilePathUtil.getRootOf(mPaths, dir);
			}
			if (TextUtils.isEmpty(rootPath))
			{
				// When no storage root contains the folder, the primary external storage directory
				// is used as the root.
				rootPath = Environment.getExternalStorageDirectory().toString();
			}
			String relativePath = FilePathUtil.getRelativePath(rootPath, dir);
			// The folder is shown relative to the root, behind ROOT_LABEL, while pathState.path
			// keeps the absolute folder for loading.
			pathState.displayPath = PathState.ROOT_LABEL + relativePath;
			pathState.isRoot = false;
			pathState.path = dir;
		}
		else
		{
			// In the root state both path and rootPath are cleared; backToParentFolder and
			// showPathTree read these empty values.
			pathState.displayPath = PathState.ROOT_LABEL + File.separator;
			pathState.isRoot = true;
			pathState.path = "";
			rootPath = "";
		}

		pathText.setText(pathState.displayPath);

		if (mPathsChanged == null || mPathsChanged.length <= 0)
		{
			// A null or empty list is replaced by DefaultPaths.PATHS.
			mPathsChanged = DefaultPaths.PATHS;
		}

		// 加载两页View
		ArrayList list = new ArrayList();
		list.add(indexView);
		list.add(fileView);
		AdapterViewPager adapter = new AdapterViewPager(list);
		pagerView.setAdapter(adapter);
		// A limit of 2 keeps both pages alive, so each list keeps its scroll position and
		// selection when the user switches tabs.
		pagerView.setOffscreenPageLimit(2);
		// 把需要显示的页面放到最上层显示
		pagerView.setCurrentItem(pageTab);
		// The pager and its scroll index are set to the same tab so that the page shown and the
		// indicator agree.
		pagerView.setScrollIndex(pageTab);

		// Both adapters start with no data and get the activity handler, through which they post
		// their MSG_SELECTION counts to handleMessage.
		bookAdapter = new LocalBookFileAdapter(this, handler, null, bookName);
		fileListView.setAdapter(bookAdapter);

		indexAdapter = new FileIndexAdapter(this, null, handler, 0, null);
		indexListView.setAdapter(indexAdapter);
	}

	/**
	 * Field initializers run before onCreate, so this listener exists when initViews attaches it
	 * to both bottom bars.
	 */
	private MenuSelectListener	menuSelectListener	= new LocalBookMenuListener(this);

	// 根据当前Tab刷新底部工具栏
	final void refreshSelectBar()
	{
		// pageTab 0 refreshes from the index counts and 1 from the folder counts; any other value
		// leaves the bars unchanged.
		switch (pageTab)
		{
		case 0:
			refreshIndexSelectBar();
			break;
		case 1:
			refreshBookSelectBar();
			break;
		default:
			break;
		}
	}

	// 刷新全部书列表 底部工具栏
	private void refreshIndexSelectBar()
	{
		// 更新【添加到书架】按钮
		MenuItem addItem = addToShelfBar.getItem(4);
		// The add-to-shelf title is rebuilt from the base string and the current index selection
		// count each time.
		addItem.title = MenuUtil.formatCount(APP.getString(R.string.file_add2shelf), selectedFileCount);
		addToShelfBar.updateItem(addItem);

		int count = 0;
		if (indexAdapter == null)
		{
			count = 0;
		}
		else
		{
			// The selectable count, not the list size, decides the select-all state, because
			// header rows and similar entries cannot be checked.
			count = indexAdapter.getSelectableCount();
		}

		MenuItem selectItem = popBar.getItem(3);
		if (count > 0)
		{
			popBar.enableItem(3);
			// The title reads cancel only when every selectable row is checked. For example, 5
			// checked of 5 selectable shows cancel, and 4 of 5 shows select all.
			if (selectedFileCount == count)
			{
				selectItem.title = APP.getString(R.string.public_cancel_select_all);
			}
			else
			{
				selectItem.title = APP.getString(R.string.public_select_all);
			}
		}
		else
		{
			popBar.disableItem(3);
			selectItem.title = APP.getString(R.string.public_select_all);
		}

		popBar.updateItem(selectItem);

		// The same count goes to every registered bar through SelectBarManager.
		SelectBarManager.getInstance().notifyCount(Integer.valueOf(selectedFileCount));
	}

	// 刷新文件列表 底部工具栏
	private void refreshBookSelectBar()
	{
		// 更新【添加到书架】按钮
		MenuItem addItem = addToShelfBar.getItem(4);
		addItem.title = MenuUtil.formatCount(APP.getString(R.string.file_add2shelf), selectedBookCount);
		addToShelfBar.updateItem(addItem);

		int count = 0;
		if (bookAdapter == null)
		{
			count = 0;
		}
		else
		{
			// The same rule is applied to the folder list, using selectedBookCount and
			// bookAdapter's selectable count.
			count = bookAdapter.getSelectableCount();
		}

		MenuItem selectItem = popBar.getItem(3);
		if (count > 0)
		{
			// As on the index page, the title switches to cancel only when the checked count
			// equals the selectable count.
			if (selectedBookCount == count)
			{
				selectItem.title = APP.getString(R.string.public_cancel_select_all);
			}
			else
			{
				selectItem.title = APP.getString(R.string.public_select_all);
			}
		}
		else
		{
			popBar.disableItem(3);
			selectItem.title = APP.getString(R.string.public_select_all);
		}
		popBar.updateItem(selectItem);
		// Broadcasts the folder selection count the same way as the index page does.
		SelectBarManager.getInstance().notifyCount(Integer.valueOf(selectedBookCount));
	}

	// 刷新底部【全选】按钮
	final void updateBottomBar()
	{
		// Unlike refreshSelectBar, this method changes only whether item 3 is enabled. It requires
		// a loaded, non-empty list with at least one selectable row.
		switch (pageTab)
		{
		case 0:
			// 设置【全选】按钮，是否可用
			if (indexItems != null && indexItems.size() > 0 && (indexAdapter.getSelectableCount() > 0))
			{
				// 可用
				popBar.enableItem(3);
			}
			else
			{
				// 不能使用
				popBar.disableItem(3);
			}
			break;
		case 1:
			// 设置【全选】按钮，是否可用
			if (fileItems != null && fileItems.size() > 0 && (bookAdapter.getSelectableCount() > 0))
			{
				// 可用
				popBar.enableItem(3);
			}
			else
			{
				// 不能使用
				popBar.disableItem(3);
			}
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		// Storage availability is checked on every resume, because the card can be removed while
		// the screen is in the background.
		super.onResume();
		// Without storage both adapters are emptied on resume.
		if (!StorageUtil.isSdcardAvailable())
		{
			// Clearing both adapters keeps rows for files that can no longer be reached from being
			// shown or acted on.
			bookAdapter.setData((ArrayList) null);
			bookAdapter.notifyDataSetChanged();
			indexAdapter.setData((ArrayList) null);
		}

		// Without storage the selection counts are reset; refreshAfterReturn then runs in either
		// case.
		if (!StorageUtil.isSdcardAvailable())
		{
			// Zeroing both counts before refreshSelectBar keeps the bars from showing a selection
			// on lists that have just been emptied.
			selectedFileCount = 0;
			selectedBookCount = 0;
			refreshSelectBar();
		}

		// Runs whether or not storage is present, so a pending in-shelf update from an opened book
		// is applied now.
		refreshAfterReturn();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Uses the item that the long-click listener stored for the current tab; a null item shows
		// nothing.
		switch (pageTab)
		{
		case 0:
			// Header rows in the index list get no menu.
			if (currentIndexItem != null && !currentIndexItem.isHeader())
			{
				showItemMenu(true, currentIndexItem.inShelf);
			}
			break;
		case 1:
			// Storage root entries get no menu. A folder offers to import the whole directory, and
			// a single file gets the item menu.
			if (currentFileItem != null && !currentFileItem.isRootEntry())
			{
				if (currentFileItem.isDirectory())
				{
					BookOpener.getInstance().promptImportDirectory(this, currentFileItem.getPath());
				}
				else
				{
					showItemMenu(false, currentFileItem.inShelf);
				}
			}
			break;
		default:
			break;
		}
	}

	// 列表长按弹窗
	void showItemMenu(final boolean isIndex, boolean inShelf)
	{
		// isIndex travels to ItemMenuClickListener so that the chosen action is applied to
		// currentIndexItem or currentFileItem, and the inShelf flag picks the menu's item set.
		ItemMenuDialog dialog = new ItemMenuDialog(this);
		dialog.show(MenuUtil.getItemMenuItems(inShelf), 19, new ItemMenuClickListener(this, dialog, isIndex));
	}

	@Override
	protected void handleMessage(Message msg)
	{
		// For FileIndexAdapter.MSG_SELECTION, arg1 is a selected count. arg2 routes it: 0 updates the
		// main index list, and 1 updates the open search dialog.
		switch (msg.what)
		{
		case FileIndexAdapter.MSG_SELECTION:
			int selectedCount = msg.arg1;
			int mode = msg.arg2;
			if (mode == 0)
			{
				selectedFileCount = selectedCount;
				refreshSelectBar();
			}
			else if (mode == 1)
			{
				if (searchDialog != null)
				{
					searchDialog.updateSelectCount(selectedCount);
				}
			}
			break;
		// For the folder adapter, arg1 alone carries the selected count, with no routing value.
		case LocalBookFileAdapter.MSG_SELECTION:
			// 选中的文件个数
			selectedBookCount = msg.arg1;
			refreshSelectBar();
			break;
		// Re-applies pageTab to the tab indicator, so the indicator can be re-synced after pageTab
		// changes.
		case 8161:
			if (switchAnimation != null)
			{
				LogUtil.log("devTest", "mPageTab:" + pageTab);
				switchAnimation.switchTo(pageTab);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The folder selection is reset before loading, because the old checked rows disappear when
	 * the new folder's contents arrive through LocalBookLoadCallback.
	 */
	final void loadCurrentPath(boolean needCheck)
	{
		// 选中的文件个数
		selectedBookCount = 0;
		refreshSelectBar();
		pathText.setText(pathState.displayPath);
		// The load runs in BookOpener with the activity handler; needCheck is passed through
		// unchanged.
		BookOpener.getInstance().loadFolder(pathState.path, handler, new LocalBookLoadCallback(this), needCheck);
	}

	/**
	 * Builds the storage-root list right away from mPaths, with no asynchronous load.
	 */
	final void loadFileItems()
	{
		// 选中的文件个数
		selectedBookCount = 0;
		refreshSelectBar();
		pathText.setText(pathState.displayPath);

		ArrayList itemList = new ArrayList();
		// 解析路径
		if (mPaths != null)
		{
			int count = mPaths.length;

			for (int i = 0; i < count; ++i)
			{
				String path = mPaths[i];
				File f = new File(path);

				BookTypeResolver item = new BookTypeResolver(f);
				// 系统内置子文件夹
				item.isRoot = true;
				itemList.add(item);
			}
			// fileItems and itemList are the same list, so the sort below reorders the data handed
			// to the adapter.
			fileItems = itemList;

			// 文件单独排序
			int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
			// The sort order comes from the fileSortType preference, 1 by default. Order 1 also
			// gets a sortBySpell pass after the comparator.
			Comparator c = FileSortUtil.getComparator(sortType, false);
			if (fileItems != null && !fileItems.isEmpty() && c != null)
			{
				Collections.sort(itemList, c);

				switch (sortType)
				{
				case 1:
					BookOpener.getInstance().sortBySpell(fileItems);
					break;
				default:
					break;
				}
			}

			// The list is handed over only when mPaths is not null; otherwise the previous
			// contents stay, while the count and path text are still reset.
			bookAdapter.setRootData(fileItems);
			fileListView.setListMode(sortType);
			updateBottomBar();
		}
	}

	// 重置全本列表并重新扫描
	final void showEmptyIndex()
	{
		loadingText.setVisibility(View.VISIBLE);
		indexListView.setVisibility(View.INVISIBLE);
		emptyText.setVisibility(View.INVISIBLE);
		// The index data, the adapter and the selection count are cleared before the scan starts,
		// so no old rows or counts remain while the new results are pending.
		indexItems = null;
		// 清空列表
		indexAdapter.setData(indexItems);
		// 选中的文件个数
		selectedFileCount = 0;
		refreshSelectBar();
		FileIndexManager.getInstance().startScan();
	}

	// 书籍列表页导入
	final void importFileItems(ArrayList items, boolean add, boolean addBookcase)
	{
		// The add and addBookcase flags are passed through unchanged; ImportCallback receives the
		// outcome.
		BookOpener.getInstance().importFiles(items, new ImportCallback(this), add, addBookcase);
	}

	final void showImportFileDialog(final ArrayList items, final boolean addBookcase)
	{
		// The dialog carries the items and flag to ImportDialogListener, which acts on the user's
		// choice.
		BookshelfDialogManager.getInstance().showDialog(this, R.array.alert_btn_d,
										APP.getString(R.string.tanks_tip), APP.getString(R.string.import_dir_content),
										new ImportDialogListener(this, items, addBookcase));
	}

	final void importIndexItems(ArrayList items, boolean add, boolean addBookcase)
	{
		// Index items go through FileIndexManager, while folder items use BookOpener.
		FileIndexManager.getInstance().addToShelf(items, new IndexImportCallback(this), add, addBookcase);
	}

	final void showImportIndexDialog(final ArrayList items, final boolean add)
	{
		// Same confirmation as showImportFileDialog, but routed to the index import.
		BookshelfDialogManager.getInstance().showDialog(this, R.array.alert_btn_d,
										APP.getString(R.string.tanks_tip), APP.getString(R.string.import_dir_content),
										new ImportIndexDialogListener(this, items, add));
	}

	final void addIndexItemsToShelf(ArrayList item, boolean addBookcase)
	{
		// The activity itself is passed as the context for any shelf dialog that FileIndexManager
		// shows.
		FileIndexManager.getInstance().addToShelf(this, item, new IndexAddShelfCallback(this), addBookcase);
	}

	final void addFileItemsToShelf(ArrayList items, boolean add)
	{
		BookOpener.getInstance().addToShelf(this, items, new FileAddShelfCallback(this), add);
	}

	final void deleteFileItems(ArrayList list)
	{
		// The whole current list goes along with the rows to delete, so BookOpener can update
		// fileItems itself.
		BookOpener.getInstance().deleteFiles(fileItems, list, new DeleteFileCallback(this));
	}

	final void deleteIndexItems(ArrayList items)
	{
		// The full indexItems list is passed in the same way for the index page.
		FileIndexManager.getInstance().deleteItems(indexItems, items, new DeleteIndexCallback(this));
	}

	final void addCurrentIndexToShelf()
	{
		// Acts on the single row stored by the last click or long click on the index list.
		FileIndexManager.getInstance().addItemToShelf(this, currentIndexItem, new AddIndexToShelfCallback(this));
	}

	final void addCurrentFileToShelf()
	{
		// Acts on the single folder-list row stored last.
		BookOpener.getInstance().addFileToShelf(this, currentFileItem, new AddFileToShelfCallback(this));
	}

	final void renameIndexItem(String name, String path)
	{
		// The rename receives the live index list so the renamed row can be updated in place.
		FileIndexManager.getInstance().renameItem(name, indexItems, path, new RenameIndexCallback(this));
	}

	final void renameFileItem(String name, String path)
	{
		// The rename receives fileItems so the renamed row in the current folder listing can be
		// updated in place.
		BookOpener.getInstance().renameFile(name, fileItems, path, new RenameFileCallback(this));
	}

	/**
	 * 实体键被按下
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key code 4 goes straight to finish, which also saves the browsing position; all other
		// keys get the default handling.
		switch (keyCode)
		{
		case 4:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// mControl gets the first chance at each key event; the activity sees the event only if
		// mControl does not take it.
		if (mControl.handleKeyEvent(event))
		{
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A placeholder item is added so that the platform calls onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public void openOptionsMenu()
	{
		super.openOptionsMenu();
	}

	public boolean onMenuOpened(int featureId, Menu menu)
	{
		showWindowMenu();
		// Returns false after opening the window menu, so the platform menu does not show and only
		// the custom window menu appears.
		return false;
	}

	public void finish()
	{
		// Both bars are unregistered before the activity goes, so SelectBarManager keeps no
		// reference to them.
		SelectBarManager.getInstance().unregister(addToShelfBar);
		SelectBarManager.getInstance().unregister(popBar);
		// 记录当前打开的路径
		String path = pathState.path;
		// The current path and root are saved here and read back by initData on the next onCreate.
		// In the root state both are saved empty.
		SPHelper.getInstance().setString("LastlocalNewPath", path);
		SPHelper.getInstance().setString("LastlocalRootPath", rootPath);
		FileScanner.setListener(null);

		// The scanner listener has already been cleared, so a scan that ends after this point does
		// not call back into this activity.
		super.finish();
		ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	final void showWindowMenu()
	{
		// The same id is used to check, dismiss and show, so calling this method twice toggles the
		// menu closed.
		if (mControl.isShowing(900000000))
		{
			mControl.dismiss(900000000);
		}
		else
		{
			if (mControl.canShow())
			{
				WindowMenu windowMenu = new WindowMenu(getApplicationContext());
				windowMenu.setColumnCount(4);
				windowMenu.setItems(IMenu.initLoaclMenu());
				windowMenu.setOnMenuItemClickListener(new WindowMenuListener(this));
				mControl.show(900000000, windowMenu);
			}
		}
	}

	/**
	 * One dialog instance is reused, and its text is updated on every call. The dismiss listener
	 * is set again each time.
	 */
	private void showLoadingDialog(String content)
	{
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setContent(content);
		}
		else
		{
			loadingDialog.setContent(content);
		}

		if (!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}

		loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
	}

	public void showProgressDialog(String content)
	{
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog(this);
			progressDialog.setContent(content);
		}
		else
		{
			progressDialog.setContent(content);
		}

		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}

		// As with the loading dialog, the dismiss listener is set again on every call.
		progressDialog.setOnDismissListener(new ProgressDismissListener(this));
	}

	final void dismissLoadingDialog()
	{
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}

		// The field is cleared even when the dialog was not showing, so the next showLoadingDialog
		// creates a new dialog.
		loadingDialog = null;
	}

	final void dismissProgressDialog()
	{
		// Errors from dismiss are caught and printed; if dismiss throws, the field keeps the old
		// dialog.
		try
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 显示全盘扫描搜索列表
	final void showSearchDialog()
	{
		int theme = R.style.search_Dialog;
		// A new dialog is built on each call from the current indexItems and the shared handler.
		// Selection messages with arg2 set to 1 are then routed to it by handleMessage.
		searchDialog = new SearchDialog(this, theme, indexItems, handler, new SearchCallback(), ActivityAnimUtil.getTopOffset(this));
		searchDialog.setOnDismissListener(new SearchDismissListener(this));
		searchDialog.show();
	}

	// 返回上一层文件夹，已在根目录时关闭界面
	final void backToParentFolder()
	{
		// Outside the root state this walks up one folder; in the root state the screen closes.
		if (pathState != null && !pathState.isRoot)
		{
			bookName = null;
			// The book name handed in at start is dropped once the user leaves the first folder,
			// and the adapter is told.
			bookAdapter.setBookName(bookName);
			String path = pathState.path;
			// An empty path or the file-system root has no parent to show, so the screen closes.
			if (!TextUtils.isEmpty(path) && !path.equals("/"))
			{
				File parent = new File(path).getParentFile();
				// The walk goes up only while the parent exists, is readable, and the current
				// folder is not the storage root. For example, with root /storage/sd and path
				// /storage/sd/books/a, the new path is /storage/sd/books. With path equal to
				// /storage/sd, the root list is shown.
				if (parent != null && parent.exists() && parent.canRead() && !path.equals(rootPath))
				{
					String relativePath;
					try
					{
						relativePath = FilePathUtil.getRelativePath(rootPath, parent.getAbsolutePath());
					}
					catch (Exception e)
					{
						// If no relative path can be made for the parent, the screen closes and
						// stays on the current folder.
						finish();
						return;
					}
					pathState.displayPath = PathState.ROOT_LABEL + relativePath;
					pathState.path = parent.getAbsolutePath();
					pathState.isRoot = false;
					loadCurrentPath(true);
				}
				else
				{
					// Returning to the storage-root list clears path and rootPath, like the root
					// state set up by initData.
					pathState.displayPath = PathState.ROOT_LABEL + File.separator;
					pathState.path = "";
					pathState.isRoot = true;
					rootPath = "";
					loadFileItems();
				}
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}

	final void showPathTree()
	{
		// 文件夹树状菜单
		View myView = View.inflate(getApplicationContext(), R.layout.file_local_path_tree, null);
		Application app = getApplication();
		PathTreePopup menu = new PathTreePopup(myView, null, app, false);

		// 生成树状文件夹视图
		String path = pathState.path;
		// An empty path in the root state gives a File that does not exist, so the tree gets no
		// nodes.
		File f = new File(path);

		int level = 0;
		int currentLevel = 1;
		boolean exists = f.exists();
		// Adds one node per folder from the current folder upward and stops before rootPath,
		// before the file-system root, or at an invalid path. Depth starts at 1 and drops by one
		// for each parent.
		while (exists)
		{
			String dirPath = f.getAbsolutePath();
			boolean check = FilePathUtil.isValidPath(dirPath);

			if (dirPath.equals("/") || !check || dirPath.equals(rootPath))
			{
				break;
			}

			PathTreePopup.PathTreeNode ptn = new PathTreePopup.PathTreeNode();

			ptn.expanded = false;
			ptn.name = f.getName();
			ptn.depth = currentLevel;
			ptn.path = dirPath;
			menu.addNode(ptn, true);
			f = f.getParentFile();
			if (f == null)
				exists = false;
			else
				exists = f.exists();

			currentLevel--;
			// level ends one below the shallowest node's depth. For root /r and path /r/a/b, the
			// nodes are b at depth 1 and a at depth 0, and level is -1 when /r stops the loop.
			level = currentLevel;
		}
		// The tree is built with its listener set, and setMinDepth(level) is applied before it
		// drops down under the path bar.
		menu.setOnItemClickListener(new PathTreeListener(this, menu));
		menu.build();
		menu.setMinDepth(level);
		menu.showAsDropDown(fastHeadLayout);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	// 保存当前显示Tab页
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (outState != null)
		{
			// onCreate reads this tab back from the saved bundle and prefers it over the intent
			// value.
			outState.putInt("tab", pageTab);
		}
	}

	private void refreshAfterReturn()
	{
		// Only one branch runs per call: an index open, a folder open, or a change in the search
		// dialog, in that order of priority. The matching flag is cleared first, so each open
		// causes at most one update.
		BookItem book = null;
		if (pendingIndexRefresh)
		{
			pendingIndexRefresh = false;
			if (currentIndexItem != null)
			{
				// A non-null BookItem from the cache is taken as proof that the opened book is now
				// on the shelf. The book is then marked and unchecked in every list that shows it.
				book = BookCacheManager.getInstance().queryBook(currentIndexItem.path);
			}
			else
			{
				// The flag is already cleared, so a null current item drops this pending update.
				return;
			}

			if (book != null)
			{
				currentIndexItem.inShelf = true;
				boolean checked = false;
				if (currentIndexItem.checked)
				{
					checked = true;
				}
				currentIndexItem.checked = false;

				if (indexAdapter != null)
				{
					// The adapter's count drops by 1 only if the row had been checked, so its
					// selection count stays in step after the book is unchecked.
					indexAdapter.decreaseSelected(checked ? 1 : 0);
					indexAdapter.notifyDataSetChanged();
				}

				// The same book is mirrored into the other list by matching against book.mFile.
				// Roots, folders and null paths are skipped, and only the first match is updated.
				if (fileItems != null && fileItems.size() > 0)
				{
					Iterator it = fileItems.iterator();
					while (it.hasNext())
					{
						BookTypeResolver fitem = (BookTypeResolver) it.next();
						if (!fitem.isRootEntry())
						{
							if (!fitem.isDirectory())
							{
								if (fitem.getPath() != null)
								{
									if (fitem.getPath().equals(book.mFile))
									{
										fitem.inShelf = true;
										checked = false;
										if (fitem.checked)
										{
											checked = true;
										}
										fitem.checked = false;

										if (bookAdapter != null)
										{
											bookAdapter.decreaseSelected(checked ? 1 : 0);
											bookAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		else if (pendingFileRefresh)
		{
			pendingFileRefresh = false;

			if (currentFileItem != null)
			{
				// Same flow as the index branch but starting from the folder list. The mirror pass
				// then runs over indexItems.
				book = BookCacheManager.getInstance().queryBook(currentFileItem.getPath());
			}
			else
			{
				return;
			}

			if (book != null)
			{
				currentFileItem.inShelf = true;
				boolean checked = false;
				if (currentFileItem.checked)
				{
					checked = true;
				}
				currentFileItem.checked = false;

				if (bookAdapter != null)
				{
					// Lowers the folder adapter's count only if the opened file's row had been
					// checked, matching the uncheck above.
					bookAdapter.decreaseSelected(checked ? 1 : 0);
					bookAdapter.notifyDataSetChanged();
				}

				// Rows in the index list are matched by path against book.mFile. Headers and rows
				// with no path are skipped, and only the first match is updated.
				if (indexItems != null && indexItems.size() > 0)
				{
					Iterator indexIterator = indexItems.iterator();
					while (indexIterator.hasNext())
					{
						IndexedFile index = (IndexedFile) indexIterator.next();
						if (!index.isHeader())
						{
							if (index.path != null)
							{
								if (index.path.equals(book.mFile))
								{
									index.inShelf = true;
									checked = false;
									if (index.checked)
									{
										checked = true;
									}
									index.checked = false;

									if (indexAdapter != null)
									{
										indexAdapter.decreaseSelected(checked ? 1 : 0);
										indexAdapter.notifyDataSetChanged();
									}
									break;
								}
							}
						}
					}
				}
			}
		}
		else if (searchDialog != null && searchDialog.isShowing())
		{
			// This local is an IndexedFile from the search dialog and hides the field of the same
			// name. The search results, the index list and the file list are all updated.
			IndexedFile currentFileItem = searchDialog.selectedItem;
			// This branch acts only when the dialog reports a change, and it clears the flag so
			// the same change is not applied twice.
			if (searchDialog.changed)
			{
				searchDialog.changed = false;
				if (currentFileItem != null)
				{
					book = BookCacheManager.getInstance().queryBook(currentFileItem.path);
				}
				else
				{
					return;
				}
				if (book != null)
				{
					currentFileItem.inShelf = true;
					boolean checked = false;
					if (currentFileItem.checked)
					{
						checked = true;
					}
					currentFileItem.checked = false;

					if (searchDialog.adapter != null)
					{
						// The dialog's own adapter is adjusted first, because the item came from
						// its results. The two main lists are mirrored after that.
						searchDialog.adapter.decreaseSelected(checked ? 1 : 0);
						searchDialog.adapter.notifyDataSetChanged();
					}

					if (indexItems != null && indexItems.size() > 0)
					{
						Iterator indexIterator = indexItems.iterator();
						while (indexIterator.hasNext())
						{
							IndexedFile index = (IndexedFile) indexIterator.next();
							if (!index.isHeader())
							{
								if (index.path != null)
								{
									if (index.path.equals(book.mFile))
									{
										index.inShelf = true;
										checked = false;
										if (index.checked)
										{
											checked = true;
										}
										index.checked = false;

										if (indexAdapter != null)
										{
											indexAdapter.decreaseSelected(checked ? 1 : 0);
											indexAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}
						}
					}

					if (fileItems != null && fileItems.size() > 0)
					{
						// The same folder-list pass as in the index branch: root entries, folders
						// and null paths are skipped, and the first match is updated.
						Iterator it = fileItems.iterator();
						while (it.hasNext())
						{
							BookTypeResolver fitem = (BookTypeResolver) it.next();
							if (!fitem.isRootEntry())
							{
								if (!fitem.isDirectory())
								{
									if (fitem.getPath() != null)
									{
										if (fitem.getPath().equals(book.mFile))
										{
											fitem.inShelf = true;
											checked = false;
											if (fitem.checked)
											{
												checked = true;
											}
											fitem.checked = false;

											if (bookAdapter != null)
											{
												bookAdapter.decreaseSelected(checked ? 1 : 0);
												bookAdapter.notifyDataSetChanged();
											}
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// 全盘扫描搜索事件监听
	class SearchCallback implements SearchDialog.SearchDialogListener
	{
		private SearchCallback()
		{
		}

		@Override
		public void onFileListResult(ArrayList items)
		{
			// Each result is posted to the activity handler instead of being handled in the
			// caller's thread, so the lists are changed on the handler's thread.
			handler.post(new SearchFileListRunnable(ActivityLocalBook.this, items));
		}

		@Override
		public void onIndexListResult(ArrayList items)
		{
			handler.post(new SearchIndexListRunnable(ActivityLocalBook.this, items));
		}

		@Override
		public void onRename(String srcPath, String destPath)
		{
			// Renames from the search dialog are posted in the same way, with the old and new
			// paths for SearchRenameRunnable.
			handler.post(new SearchRenameRunnable(ActivityLocalBook.this, srcPath, destPath));
		}
	}

	public void onIndexItemClick(IndexedFile file)
	{
		// The item and flag are set before the book opens, so refreshAfterReturn on the next
		// resume knows which row to check against the shelf.
		currentIndexItem = file;
		pendingIndexRefresh = true;
		openBook(file.name, file.path);
	}

	public void onIndexItemLongClick(IndexedFile file)
	{
		// Only records the row, so the context menu built from currentIndexItem refers to the row
		// that was pressed.
		currentIndexItem = file;
	}

	/** Opens a book in the reader its format needs; a PDF book asks for its plugin first. */
	final void openBook(String name, String path)
	{
		// A throwaway IndexedFile is built from the path only to classify the format by its type
		// checks.
		IndexedFile file = new IndexedFile(new File(path));
		// When the plugin is missing, the user is asked to install it and nothing opens.
		if (file.isPdf() && !PluginManager.isInstall(PluginUpdateChecker.PDF_PLUGIN))
		{
			BookOpener.getInstance().promptPdfPluginInstall(this);
			return;
		}
		// PDF goes to ActivityPDF, HTML or EPUB goes to the HTML browser, and any other format
		// falls back to the TXT browser.
		BookOpener.getInstance().openBook(this, name, path, file.isPdf() ? ActivityPDF.class
				: file.isHtml() || file.isEpub() ? Activity_BookBrowser_HTML.class : Activity_BookBrowser_TXT.class);
	}
}
