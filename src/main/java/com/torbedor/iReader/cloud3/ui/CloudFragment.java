package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.ItemClickListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.widget.BottomNavigationLayout;
import com.torbedor.iReader.widget.CloudTopEditLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import anim.AnimUtil;
import cloud.AlreBexCache;
import cloud.CloudDataManager;
import db.TxtBookDatabase;
import download.DownloadRecord;
import reader.BookOpener;
import task.TaskExecutors;

/**
 * 网络书架界面主入口
 */
public class CloudFragment extends BaseFragment<CloudPresenter> {
	/** 写到arguments里的唯一的一个Key，表示ViewPager的位置 */
	public static final String VIEWPAGER_POSITION_TAG = "viewpager_position_tag";

	/** 全部 */
	public static final int FILTER_ALL = 0;
	/** 已购买 */
	public static final int FILTER_PURCHASED = 1;
	/** 未购买 */
	public static final int FILTER_UNPURCHASED = 2;
	/** 非书架 */
	public static final int FILTER_NOT_ON_SHELF = 3;
	
	/** 按时间排序 */
	public static final int SORT_BY_TIME = 0;
	/** 按名字排序 */
	public static final int SORT_BY_NAME = 1;
	/** 非书架 */
	public static final int SORT_NOT_ON_SHELF = 2;


	public static final int SHELF_STATUS_ALL = 0;
	public static final int SHELF_STATUS_ON = 1;
	public static final int SHELF_STATUS_OFF = 2;
	
	/**
	 * Once this preference is true, the reserve header is never created again.
	 */
	public static final String RESERVE_HEADER_SHOW_KEY = "reserve_header_show_tag";

	public static final long ANIM_DURATION = 200;

	private com.torbedor.iReader.local.fileindex.LocalFileIndex localFileIndex;

	/* 三个书籍展示页面*/
	View bookPageView, recentPageView, albumPageView;

	/* 进入搜索界面的时候，需要显示和隐藏的界面区域*/
	View searchContainer;
	/* 书籍的外边距*/
	private int itemMargin;
	/*输入搜索框*/
	EditText searchEdit;
	/*输入法管理对象*/
	InputMethodManager inputMethodManager;
	/*搜索界面上的返回按钮*/
	private View searchCancelView;
	/*弹出的菜单栏*/
	ZYDialog sortDialog;
	/*第一、二页的列表*/
	private ListView firstListView, secondListView;
	/*进入编辑模式之后，Header页面上方区域展示的*/
	CloudTopEditLayout topEditLayout;
	/*编辑模式的底部导航栏*/
	BottomNavigationLayout bottomNavigation;
	/*编辑模式页面，底部的区域*/
	View bottomShadowView;
	/*选中的数量*/
	int selectedCount;
	int totalCount;
	/*第二页的请求ID*/
	public int albumRequestId = 0;
	/*Activity所在的主区域*/
	RelativeLayout rootLayout;
	/*工具栏上的排序按钮*/
	private View sortMenuView;

	/*顶部标题栏*/
	View headerLayout;
	/*三个Tab的ViewPager*/
	ZYViewPager viewPager;
	/*ViewPager配置的Adapter*/
	CloudAdapterViewPager pagerAdapter;
	/*书籍页面数据源*/
	BookAdapter firstAdapter;
	/*第二页数据源*/
	private AlbumAdapter secondAdapter;
	/*第三页数据源*/
	RecentAdapter thirdAdapter;
	/*第三页的列表*/
	ListView thirdListView;
	
	/*第三页列表的头部提示*/
	View reserveHeaderView;
	/*头部提示文字*/
	private TextView reserveHeaderText;

	/*书籍页面 列表菜单*/
	private  com.torbedor.iReader.local.filelocal.ListMenu bookMenu;
	/*第二页的排序菜单*/
	private  com.torbedor.iReader.local.filelocal.ListMenu sortMenu;
	/*上架页面的列表菜单*/
	private  com.torbedor.iReader.local.filelocal.ListMenu shelfMenu;


	/*第二页的排序方式*/
	public int sortType;
	/*上架页面菜单筛选*/
	public int shelfFilter;
	public CloudItem pendingItem;

	boolean needRefresh = true;
	/*书籍请求ID*/
	public int bookRequestId = 0;
	/*筛选类型*/
	public int filterType;

	private BaseCloudAdapter.Listener adapterListener = new AdapterListenerImpl(this);
	private View.OnLongClickListener longClickListener = new LongClickListenerImpl(this);
	PositionCallback positionCallback = new IdeaInfo(this);
	
	private ItemClickListener<View> viewClickListener = new ViewClickListenerImpl(this);
	
	CloudDataManager.Callback cloudListener = new CloudListenerImpl(this);
	
	private Point touchPoint = new Point();
	
	OpenBookView openBookView = null;

	/**
	 * The presenter is set in the constructor so it exists before any view callback.
	 */
	public CloudFragment() {
		setPresenter(new CloudPresenter(this));
	}

	/**
	 * Handled codes return true. Any other code, or an unmatched object type, falls through to the
	 * base handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		switch (msg.what) {
		case 70000:
			// A null obj becomes an empty user id before the cache is cleared.
			clearCacheAndLoad((String) (msg.obj == null ? "" : msg.obj));
			ret = true;
			break;
		case 122:
			updateItemState((String)msg.obj, true);
			ret = true;
			break;
		case 920001:
			// arg1 of 1 marks the item as downloading. Any other value marks it as finished.
			updateItemState((String) msg.obj, msg.arg1 == 1 ? true : false);
			ret = true;
			break;
		case 124:
			updateItemState((String) msg.obj, false);
			ret = true;
			break;
		case 920016:
			if (msg.obj != null && msg.obj instanceof CloudItem) {
				if (msg.obj instanceof CloudAlbumItem) {
					CloudAlbumItem item = (CloudAlbumItem) msg.obj;
					// The row in the first list is updated only under the unpurchased filter. The
					// item is always queued for download with downloadState set to 1.
					if (filterType == FILTER_UNPURCHASED) {
						firstAdapter.updateItem(item);
					}

					List<CloudAlbumItem> list = new ArrayList<CloudAlbumItem>();
					item.downloadState = 1;
					list.add(item);
					TaskExecutors.getInstance().addTasks(list);
				} else if (msg.obj instanceof AlreBexList.AlreBexItem) {
					AlreBexList.AlreBexItem item = (AlreBexList.AlreBexItem) msg.obj;
					item.statusText = "";
					item.statusDesc = "";
					thirdAdapter.notifyDataSetChanged();
				}
			}
			ret = true;
			break;
		}
		return ret || super.handleMessage(msg);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Map<String, String> params = new ArrayMap<>();
		params.put("page_type", "my_book");
		params.put("page_name", "我的书籍");
		params.put("page_key","");
		params.put("cli_res_type", "show");
		BEvent.showEvent(params, true, null);
		return inflater.inflate(R.layout.cloud_browser_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The margin is used both to inset the animation start point and to shrink the cover size.
		itemMargin = Util.dipToPixel(APP.getAppContext(), 3);//每个Item之间的距离
		initViews();//初始化列表页
	}

	@Override
	public void onResume() {
		needRefresh = true;
		super.onResume();
		// pendingItem is set by onBookClick under the unpurchased filter. It is checked once on
		// return and then cleared, so it is not checked again.
		if (pendingItem != null) {
			mPresenter.checkItemState(pendingItem);
			pendingItem = null;
		}
	}

	private void initViews() {
		headerLayout = findViewById(R.id.ll_header);//顶部标题栏
		rootLayout = (RelativeLayout) findViewById(R.id.cloud_root);
		viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
		// tabStrip must be found before initListViews, which binds it to the ViewPager.
		tabStrip = (SlidingTabStrip) findViewById(R.id.cloud_strip);

		//设置顶部菜单背景颜色
		headerLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());

		//初始化所有列表页面
		initListViews();
		//初始化头部菜单
		initSearchBar();
		//处理页面跳转
		if (getArguments() != null) {
			int position = getArguments().getInt(VIEWPAGER_POSITION_TAG, 0);
			// Runs after initListViews has set the adapter. The page defaults to 0, the books
			// page.
			viewPager.setCurrentItem(position);
		}
	}

	private void initSearchBar() {
		sortMenuView = mToolbar.findViewById(R.id.menu_cloud_sort_id);
		searchContainer = findViewById(R.id.cloud_search_container);
		if (!ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {
			searchContainer.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
		} else {
			searchContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		searchContainer.setOnClickListener(new SearchContainerClickListener(this));

		// 沉浸式下增加状态栏的高度
		if(getIsImmersive()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchContainer.getLayoutParams();
			params.topMargin = Util.getStatusBarHeight();
			searchContainer.setLayoutParams(params);
		}

		searchEdit = (EditText) findViewById(R.id.search_edit_id);
		try {
			Util.setCursorColor(searchEdit, ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		/* 列表滑动监听*/
		setupScrollListener(firstListView);
		// All three list views must already exist, which holds because initViews runs
		// initListViews first.
		setupScrollListener(secondListView);
		setupScrollListener(thirdListView);

		searchCancelView = findViewById(R.id.search_cancel);
		searchCancelView.setOnClickListener(new SearchCancelClickListener(this));
	}

	/* 设置列表的滑动*/
	private void setupScrollListener(ListView listView) {
		APP.setPauseOnScrollListener(listView, new ScrollListenerImpl(this));
	}

	private void showGuide() {
		if (getCurrentPosition() == 0) {
			// The guide shows at most once. It appears only on the books page, and the flag is
			// stored before the overlay is built.
			if (!SPHelper.getInstance().getBoolean("guideNew14", false)) {
				SPHelper.getInstance().setBoolean("guideNew14", true);
			} else {
				return;
			}

			RelativeLayout guideLayout = new RelativeLayout(getActivity());
			// The overlay dims the header band and everything below the first book row. This
			// leaves the first row of height top uncovered.
			int top = getActivity().getResources().getDimensionPixelSize(R.dimen.cloud_item_book_height);
			//标题和状态栏
			View topView = new View(getActivity());
			topView.setBackgroundColor(0x99000000);
			RelativeLayout.LayoutParams lp_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerLayout.getHeight());
			guideLayout.addView(topView, lp_top);
			//第一本书以下的区域
			View bottomView = new View(getActivity());
			bottomView.setBackgroundColor(0x99000000);
			RelativeLayout.LayoutParams lp_bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp_bottom.topMargin = headerLayout.getHeight() + top ;
			guideLayout.addView(bottomView, lp_bottom);

			ImageView guideImg = new ImageView(getActivity());
			guideImg.setId(R.id.guide_text);
			guideImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			guideImg.setImageResource(R.drawable.cloud_long_click);
			RelativeLayout.LayoutParams lp_guideImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getActivity(), 96));
			// Centres the 96dp guide image on the lower edge of the first row. For example, a
			// header of 150px, a row of 300px and an image of 288px give a margin of 306px.
			lp_guideImg.topMargin = top + headerLayout.getHeight() - lp_guideImg.height/2;
			lp_guideImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
			guideLayout.addView(guideImg, lp_guideImg);

			TextView text = new TextView(getActivity());
			text.setTextSize(16);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(getResources().getColor(R.color.color_fffcfcfc));
			text.setText(getActivity().getString(R.string.cloud_guide_long_click));

			RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_text.addRule(RelativeLayout.BELOW, guideImg.getId());
			lp_text.topMargin = Util.dipToPixel(getActivity(), 16);
			guideLayout.addView(text, lp_text);

			RelativeLayout.LayoutParams lp_guideLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(guideLayout, lp_guideLayout);

			guideLayout.setOnClickListener(new GuideClickListener(this, guideLayout));
		}
	}


	@Override
	public void assembleToolbar() {
		mToolbar.inflateMenu(R.menu.menu_cloud);
		mToolbar.setTitle(R.string.cloud_shelf);
	}

	@Override
	protected boolean isUseToolbar() {
		return true;
	}

	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_cloud_search_id:
			if (!Util.inQuickClick()) {
				BEvent.event("cldshelf_search");

				showSearchAnimation();
			}
			break;
		case R.id.menu_cloud_sort_id:
			onMenuOpened();
			break;
		default:
			ret = super.onToolMenuItemClick(item);
			break;
		}
		return ret;
	}

	/*==========下面都是有关于 三个界面的创建BEGIN=============*/
	/* 三个页面的Tab栏*/
	private SlidingTabStrip tabStrip;
	/*初始化列表页*/
	private void initListViews() {
		ArrayList<View> mViewList = new ArrayList<View>();

		bookPageView = View.inflate(getActivity(),
				R.layout.alrebex_list_album, null);
		bookPageView.findViewById(R.id.loading_progressBar).setVisibility(
				View.VISIBLE);
		//显示书籍页面的ListView
		firstListView = (ListView) bookPageView.findViewById(R.id.list);
		firstAdapter = new BookAdapter(getActivity());
		firstAdapter.setOnItemClickListener(viewClickListener);
		firstAdapter.setOnLongClickListener(longClickListener);
		firstAdapter.setListener(adapterListener);
		firstListView.setAdapter(firstAdapter);

		albumPageView = View.inflate(getActivity(),
				R.layout.alrebex_list_album, null);
		albumPageView.findViewById(R.id.loading_progressBar).setVisibility(
				View.VISIBLE);
		secondListView = (ListView) albumPageView.findViewById(R.id.list);
		secondAdapter = new AlbumAdapter(getActivity());
		secondAdapter.setOnLongClickListener(longClickListener);
		secondAdapter.setListener(adapterListener);
		secondAdapter.setPresenter(mPresenter);

		secondListView.setAdapter(secondAdapter);

		recentPageView = View.inflate(getActivity(),
				R.layout.alrebex_list_album, null);
		recentPageView.findViewById(R.id.loading_progressBar).setVisibility(
				View.VISIBLE);
		thirdListView = (ListView) recentPageView.findViewById(R.id.list);
		thirdAdapter = new RecentAdapter(getActivity());
		thirdAdapter.setOnLongClickListener(longClickListener);
		thirdAdapter.setListener(adapterListener);
		thirdAdapter.setPresenter(mPresenter);
		
		// The header is created only while it has not been dismissed. It must be added before
		// setAdapter below. When it is skipped, reserveHeaderView and reserveHeaderText stay null,
		// which onRecentLoaded checks.
		if (!SPHelper.getInstance().getBoolean(RESERVE_HEADER_SHOW_KEY, false)) {
			reserveHeaderView = View.inflate(getContext(), R.layout.cloud_reserve_header, null);
			reserveHeaderView.setVisibility(View.GONE);
			reserveHeaderText = (TextView) reserveHeaderView.findViewById(R.id.header_text);
			reserveHeaderView.findViewById(R.id.header_close).setOnClickListener(new HeaderCloseClickListener(this));
			thirdListView.addHeaderView(reserveHeaderView);
		}
		
		thirdListView.setAdapter(thirdAdapter);

		// A failure here is only logged. Lists after the failing call are left without fast
		// scroll.
		try {
			firstListView.setFastScrollEnabled(true);
			secondListView.setFastScrollEnabled(true);
			thirdListView.setFastScrollEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The order of this list fixes the page indexes 0, 1 and 2 that getCurrentAdapter,
		// getCurrentListView and scrollToTop rely on.
		mViewList.add(bookPageView);
		mViewList.add(albumPageView);
		mViewList.add(recentPageView);
		pagerAdapter = new CloudAdapterViewPager(mViewList);

		// A limit of 3 keeps all three pages alive, so load callbacks can update pages that are
		// not visible.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);

		tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/*========下面都是有关于 三个界面的创建END=============*/
	@Override
	public void onThemeChanged(boolean isNightMode) {
		super.onThemeChanged(isNightMode);
		headerLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
	}
	
	/**
	 * Does nothing until the bottom bar exists. The label switches to cancel-all only when the
	 * list is non-empty and every row is counted as selected.
	 */
	final void refreshSelectState() {
		if (bottomNavigation != null) {
			if (selectedCount == 0) {
				bottomNavigation.setSelectedCount(String.valueOf(0));
				bottomNavigation.getAddButton().setEnabled(false);
				bottomNavigation.getDeleteButton().setEnabled(false);
			} else {
				bottomNavigation.setSelectedCount(String.valueOf(selectedCount));
				bottomNavigation.getAddButton().setEnabled(selectedCount > totalCount);
				bottomNavigation.getDeleteButton().setEnabled(true);
			}
			
			int listCount = 0;
			if (getCurrentAdapter() == null) {
				listCount = 0;
			} else {
				listCount = getCurrentAdapter().getCount();
			}
			if (listCount > 0) {
				boolean checkAll = selectedCount == listCount;
				if (checkAll) {
					topEditLayout.setSelectAllText(APP.getString(R.string.public_cancel_select_all));//"取消全选"
				} else {
					topEditLayout.setSelectAllText(APP.getString(R.string.public_select_all));//"全选"
				}
			} else {
				topEditLayout.setSelectAllText(APP.getString(R.string.public_select_all));//"全选"
			}
		}
	}
	
	//=======外部调用的一些自定义的接口=============
	/**
	 * 获取当前所在的页
	 */
	public int getCurrentPosition() {
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	//获取当前所在页的Adapter
	public BaseCloudAdapter getCurrentAdapter() {
		int position = getCurrentPosition();
		// Positions outside 0 to 2 fall back to the first page.
		return position == 0 ? firstAdapter : (position == 1 ? secondAdapter : (position == 2 ? thirdAdapter : firstAdapter));
	}
	//获取对应的ListView
	public ListView getCurrentListView() {
		int position = getCurrentPosition();
		return position == 0 ? firstListView : (position == 1 ? secondListView : (position == 2 ? thirdListView : firstListView));
	}

	public View getCurrentPageView() {
		int position = getCurrentPosition();
		return position == 0 ? bookPageView : (position == 1 ? albumPageView : (position == 2 ? recentPageView : bookPageView));
	}



	
	/* 点击书籍：本地已存在时执行打开书籍动画，并上报点击事件*/
	void onBookClick(CloudAlbumItem bookItem, ImageView imageView) { 
		// The open animation runs only for a downloaded cartoon or an existing file. The click
		// event below is reported in either case.
		if (CartoonHelper.isDownloaded(bookItem.cartoonId) || FileUtil.isExist(bookItem.getFilePath())) {
			needRefresh = false;
			bookItem.mIsInBookShelf = true;
			startOpenBookAnim(imageView, bookItem);
		}
		if (filterType == FILTER_UNPURCHASED) {
			pendingItem = bookItem;
		}

		ArrayMap<String,String>	params = new ArrayMap<>();
		params.put("page_type", "my_book");
		params.put("page_name", "我的书籍");
		params.put("page_key","");
		params.put("cli_res_type", "read");
		params.put("cli_res_name", bookItem.getBookName());
		params.put("cli_res_id", bookItem.getBookId());
		// String.valueOf turns a missing position tag into "null".
		params.put("cli_res_pos", String.valueOf(imageView.getTag(R.id.cloud_item_position)));
		params.put("block_type", "tab");
		params.put("block_name", pagerAdapter.getPageTitle(getCurrentPosition()).toString());
		params.put("block_id", "");
		// block_pos is 1-based, while page indexes start at 0.
		params.put("block_pos", String.valueOf(getCurrentPosition() + 1));
		BEvent.clickEvent(params, true, null);
	}

	/**
	 * Scans only the rows currently attached to the first list, matching bookId against each
	 * item's file path. Off-screen rows are left untouched, and the loop stops at the first match.
	 */
	public void updateItemState(String bookId, boolean isDownloading) {
		ListView listView = firstListView;
		BaseCloudAdapter adapter = listView == null ? null : (BaseCloudAdapter) listView.getAdapter();
		if (adapter != null) {
			int i = 0;
			int count = listView.getChildCount();
			for (i = 0; i < count; i++) {
				View view = listView.getChildAt(i);
				CloudAlbumItem item = (CloudAlbumItem) view.getTag();
				if (item != null && item.getFilePath().equals(bookId)) {
					if (item.isCartoon()) {
						if (isDownloading) {
							item.bookState = 4;
						} else {
							item.bookState = 1;
						}
					} else {
						// Non-cartoon rows get state 4 while downloading or when no record exists.
						// After a download, the stored record's status is used instead.
						DownloadRecord fileInfo = TxtBookDatabase.getInstance().queryRecord(bookId);
						item.bookState = 4;
						if (!isDownloading && fileInfo != null) {
							item.bookState = fileInfo.status;
						}
					}

					BaseCloudAdapter.ItemHolder holder = (BaseCloudAdapter.ItemHolder) view.getTag(R.id.tag_key);
					if (holder != null) {
						// The whole list is refreshed through updateItem only when the books page
						// is showing and filterType equals getCurrentFilterType(). Otherwise only
						// this row's view is redrawn.
						if (getCurrentPosition() == 0 && filterType == getCurrentFilterType()) {
							adapter.updateItem(item);
						} else {
							adapter.updateItemView(holder.itemView, item);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Page 0 maps to FILTER_NOT_ON_SHELF and page 1 to FILTER_UNPURCHASED. Any other page maps to
	 * FILTER_ALL.
	 */
	public int getCurrentFilterType() {
		if (viewPager.getCurrentItem() == 0) {
			return FILTER_NOT_ON_SHELF;
		} else if (viewPager.getCurrentItem() == 1) {
			return FILTER_UNPURCHASED;
		}
		return FILTER_ALL;
	}

	/**
	 * Any exception is only logged. The current page is reloaded with filterType.
	 */
	private void clearCacheAndLoad(String userId) {
		try {
			AlreBexCache.getInstance().clear(userId);
			mPresenter.loadList(viewPager.getCurrentItem(),filterType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackPress() {
		// Back is consumed in this order: during the open-book animation, then to leave edit mode,
		// then to close search.
		if (openBookView != null && openBookView.isShown()) {
			return true;
		} else if (getCurrentAdapter().isEditMode) {
			hideEditBar(getCurrentAdapter());
			return true;
		}
		if (searchContainer != null && searchContainer.isShown()) {
			hideSearchAnimation();
			return true;
		}
		return super.onBackPress();
	}
	
	/**
	 * While the top bar is visible, resetting edit mode is left to EditBarHideListener after the
	 * slide. Otherwise it is reset at once.
	 */
	private void hideEditBar(final BaseCloudAdapter mAdapter) {
		if (topEditLayout != null && topEditLayout.isShown()) {
			AnimUtil.startAnim(topEditLayout, 1, 0, 0, -headerLayout.getHeight(), ANIM_DURATION, new EditBarHideListener(this, mAdapter));
		} else {
			mAdapter.isEditMode = false;
			mAdapter.notifyDataSetChanged();
			viewPager.setCanScroll(true);
			mAdapter.clearSelected();
		}

		// Bottom
		if (bottomNavigation != null && bottomNavigation.isShown()) {
			AnimUtil.startAnim(bottomNavigation, 1, 0, 0, bottomNavigation.getHeight(), ANIM_DURATION, null);
			// The shadow travels both heights so it leaves the screen together with the bar.
			AnimUtil.startAnim(bottomShadowView, 1, 0, 0, bottomShadowView.getHeight() + bottomNavigation.getHeight(), ANIM_DURATION, null);
		}
	}
	
	//======利用动画来处理搜索的弹出框==start=============
	private void showSearchAnimation() {
		// Before layout the edit box width is 0, so the display width minus 106dp is used instead.
		// For example, 1080px at density 3 gives 762px. The scale pivots at (width, 0), so the box
		// grows leftward from its right edge.
		searchContainer.setVisibility(View.VISIBLE);
		int width = searchEdit.getWidth();
		if (width <= 0) {
			width = DeviceInfo.getDisplayWidth() - Util.dipToPixel(getContext(), 106);
		}
		ScaleAnimation searchAnim = new ScaleAnimation(0, 1, 1, 1, width, 0);
		searchAnim.setDuration(300);
		searchAnim.setInterpolator(new DecelerateInterpolator());
		searchEdit.startAnimation(searchAnim);

		TranslateAnimation sortTransAnim = new TranslateAnimation(0, Util.dipToPixel(getContext(), 60), 0, 0);
		sortTransAnim.setDuration(330);
		sortTransAnim.setFillAfter(true);
		sortMenuView.startAnimation(sortTransAnim);
		AlphaAnimation cancelAlphaAnim = new AlphaAnimation(0, 1);
		cancelAlphaAnim.setDuration(300);
		searchContainer.startAnimation(cancelAlphaAnim);

		searchCancelView.setVisibility(View.GONE);
		searchCancelView.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		searchCancelView.startAnimation(anim);

		// Posted after 300ms to match the length of the show animations.
		getHandler().postDelayed(new SearchShowRunnable(this), 300);

		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("page_type", "my_book");
		params.put("page_name", "我的书籍");
		params.put("page_key", "");
		params.put("cli_res_type", "search");
		BEvent.clickEvent(params, true, null);
	}

	final void hideSearchAnimation() {
		if (searchContainer == null || !searchContainer.isShown()) {
			return;
		}

		// fillAfter keeps the box collapsed until SearchHideRunnable runs 300ms later.
		ScaleAnimation searchAnim = new ScaleAnimation(1, 0, 1, 1, searchEdit.getWidth(), 0);
		searchAnim.setFillAfter(true);
		searchAnim.setDuration(300);
		searchAnim.setInterpolator(new DecelerateInterpolator());
		searchEdit.startAnimation(searchAnim);

		TranslateAnimation sortTransAnim = new TranslateAnimation(Util.dipToPixel(getContext(), 50), 0, 0, 0);
		sortTransAnim.setDuration(240);
		sortMenuView.startAnimation(sortTransAnim);
		AlphaAnimation cancelAlphaAnim = new AlphaAnimation(1, 0);
		cancelAlphaAnim.setDuration(300);
		cancelAlphaAnim.setFillAfter(true);
		searchContainer.startAnimation(cancelAlphaAnim);

		getHandler().postDelayed(new SearchHideRunnable(this), 300);
	}
	//======利用动画来处理搜索的弹出框==end=============

	/**
	 * call from Presenter
	 * @param datas 目前已加载好的数据
	 * @param success  是否加载成功
	 * @param noMoreData 是否有更多
	 * @param reqId  请求的Id
	 */
	public void onAlbumLoaded(List<CloudItem> datas, boolean success, boolean noMoreData, int reqId) {
		// Only a reply whose reqId matches the current albumRequestId is applied. A late reply
		// from an older request is dropped, so it cannot overwrite newer album data.
		if (reqId != albumRequestId) {
			return;
		}
		// On failure or an empty result the adapter keeps its previous data, while showListState
		// hides the list.
		showListState(albumPageView, success, datas == null || datas.size() == 0);//处理好对应的几种显示状态
		if (success && datas != null && datas.size() > 0) {
			secondAdapter.setData(datas);
		}
	}

	/**
	 * On success the adapter always gets the list, even an empty one, so old rows are cleared. The
	 * guide is considered only for a non-empty list.
	 */
	public void onBookListLoaded(Cursor c, List list, boolean success, int reqId) {
		// Same guard as the album page: replies whose reqId differs from bookRequestId are
		// ignored.
		if (reqId != bookRequestId) {
			return;
		}
		boolean isEmptyList = list == null || list.size() == 0;
		showListState(bookPageView, success, isEmptyList);
		
		if (success) {
			firstAdapter.setData(list);
			
			if (!isEmptyList) {
				showGuide();
			}
		}
	}

	/**
	 * The recent page has no request id check, so every reply is applied. The tip header is shown
	 * only for a non-empty tip, a header that was not dismissed, and a header view that was
	 * created.
	 */
	public void onRecentLoaded(AlreBexList bookList, boolean success) {
		boolean isEmptyList = bookList == null || bookList.books == null || bookList.books.size() == 0;
		showListState(recentPageView, success, isEmptyList);
		
		if (success && bookList != null && bookList.books != null) {
			if (!TextUtils.isEmpty(bookList.tipMessage) &&
					!SPHelper.getInstance().getBoolean(RESERVE_HEADER_SHOW_KEY, false) &&
					reserveHeaderView != null && reserveHeaderText != null) {
				reserveHeaderView.setVisibility(View.VISIBLE);
				reserveHeaderText.setText(bookList.tipMessage);
			}
			thirdAdapter.setData(bookList.books);
		}
	}
	
	/**
	 * A success clears the retry click. A failure attaches ErrorRetryClickListener to the error
	 * area.
	 */
	final void showListState(View pageView, boolean success, boolean emptyList) {
		MaterialProgressBar progress = (MaterialProgressBar)pageView.findViewById(R.id.loading_progressBar);
		if (success) {
			pageView.findViewById(R.id.error).setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			if (!emptyList) {
				pageView.findViewById(R.id.list).setVisibility(View.VISIBLE);
				pageView.findViewById(R.id.empty).setVisibility(View.GONE);
			} else {
				pageView.findViewById(R.id.list).setVisibility(View.GONE);
				pageView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
			}
			pageView.findViewById(R.id.error_content).setOnClickListener(null);
			
		} else {
			pageView.findViewById(R.id.list).setVisibility(View.GONE);
			pageView.findViewById(R.id.empty).setVisibility(View.GONE);
			pageView.findViewById(R.id.error).setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			pageView.findViewById(R.id.error_content).setOnClickListener(new ErrorRetryClickListener(this, pageView, progress));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 4 is the code passed to BookOpener.open in startOpenBookAnim. Returning
			// from the reader plays the closing animation.
			case 4:
				endOpenBookAnim();
				break;
			default:
				break;
		}
	}

// ============================ 网络书籍查看打开书籍页面的动画============================

	/** 当点击网络书籍Item时，执行打开书籍的动画*/
	public void startOpenBookAnim(ImageView imageView, CloudAlbumItem item) {
		// The animation start is the cover's window position, minus the status bar height when the
		// bar is not transparent, then inset by itemMargin. For example, y 400 with a 72px bar and
		// a 9px margin gives 337. touchPoint keeps this point for the closing animation.
		int[] location = new int[2];
		imageView.getLocationInWindow(location);

		int offsetY = 0;
		if (!((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
			offsetY = Util.getStatusBarHeight();
		}
		location[1] -= offsetY;
		// 记录动画起点，合上书籍时使用
		touchPoint.x = location[0] + itemMargin;
		touchPoint.y = location[1] + itemMargin;
		float startX = location[0] + itemMargin, startY = location[1] + itemMargin;

		if (imageView == null || imageView.getDrawable() == null ||
				((DrawableCover)imageView.getDrawable()).getCoverDrawable() == null ||
				((DrawableCover)imageView.getDrawable()).getCoverDrawable().getBitmap().isRecycled() ||
				getActivity().isInMultiWindowMode()) {
			// 此时图片出现异常了 或者进入分屏模式，直接打开阅读器
			BookOpener.open(item, getActivity(), 4);
			return;
		}

		Bitmap bitmap = ((DrawableCover)imageView.getDrawable()).getCoverDrawable().getBitmap();

		// Created once, added to the fragment's root view, and reused by every later open.
		if (openBookView == null) {
			openBookView = new OpenBookView(getActivity());
			LinearLayout.LayoutParams openBookParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			((ViewGroup) getView()).addView(openBookView, openBookParams);
		}

		// The cover size is the view size minus two margins across and three margins down. For
		// example, 200x280 with a 9px margin gives 182x253.
		int width = imageView.getWidth() - itemMargin * 2;
		int height = imageView.getHeight() - itemMargin * 3;
		openBookView.startAnim(new OpenBookAnimEnd(this, item), bitmap, width, height,
				startX, startY, item.getFilePath());
	}

	/** 从阅读页返回时，执行合上书籍的动画*/
	private void endOpenBookAnim() {
		// Does nothing if the open animation never built openBookView. The close size comes from
		// the standard cover size, not from the view that was clicked.
		if (openBookView != null) {
			openBookView.setFirstPoint(touchPoint);

			// 宽高减去书籍的间隙
			int width = BookImageView.coverWidth - itemMargin * 2;
			int height = BookImageView.coverHeight - itemMargin * 3;

			openBookView.endAnim(new OpenBookEndListener(this), null, width, height,
					null);
		}
	}
// ============================ 网络书籍查看打开书籍页面的动画============================

	/*点击顶部右侧菜单选项*/
	@SuppressLint("RtlHardcoded")
	@Override
	public boolean onMenuOpened() {
		// Acts as a toggle for the menu dialog. Each page's menu is built once and reused, with
		// its selected index synced on every open. A new dialog is built on every open. The method
		// returns false only when the page has no menu.
		if (sortDialog != null && sortDialog.isShowing()) {
			sortDialog.dismiss();
		} else {
			boolean menuOpened = false;
			com.torbedor.iReader.local.filelocal.ListMenu sortMenu = null;
			switch (viewPager.getCurrentItem()) {
				case 0:
					if (bookMenu == null) {
						bookMenu = new com.torbedor.iReader.local.filelocal.ListMenu(getActivity(), filterType);
						// The item order matches FILTER_ALL through FILTER_NOT_ON_SHELF.
						bookMenu.setItems(new String[]{"全部", "已购买", "未购买", "非书架"});
						bookMenu.setOnItemSelectedListener(new AlbumSortCallback(this));
					}
					bookMenu.setSelectedIndex(filterType);
					sortMenu = bookMenu;
					break;
				case 1:
					if (this.sortMenu == null) {
						this.sortMenu = new com.torbedor.iReader.local.filelocal.ListMenu(getActivity(), sortType);
						// The item order matches the SORT_ constants.
						this.sortMenu.setItems(new String[]{"按时间排序", "按书名排序", "非书架"});
						this.sortMenu.setOnItemSelectedListener(new TimeSortCallback(this));
					}
					this.sortMenu.setSelectedIndex(sortType);
					sortMenu = this.sortMenu;
					break;
				case 2:
					if (shelfMenu == null) {
						shelfMenu = new com.torbedor.iReader.local.filelocal.ListMenu(getActivity(), shelfFilter);
						// The item order matches the SHELF_STATUS_ constants.
						shelfMenu.setItems(new String[]{"全部", "已上架", "未上架"});
						shelfMenu.setOnItemSelectedListener(new ShelfSortCallback(this));
					}
					shelfMenu.setSelectedIndex(shelfFilter);
					sortMenu = shelfMenu;
					break;
			}

			if (sortMenu != null) {

				sortDialog = ZYDialog.newDialog(getActivity())
						.setTheme(R.style.search_Dialog)
						.setWindowFormat(PixelFormat.TRANSLUCENT)
						.setAnimationId(R.style.Animation_bookshelfAddAnim)
						.setGravity(Gravity.TOP | Gravity.RIGHT)
						.setContent(sortMenu.getContentView())
						.setTransparent(true)
						.setDimAmount(0)
						.setOffsetX(Util.dipToPixel(getActivity(), 3))
						.setOffsetY(Util.dipToPixel(getActivity(), 6))
						.setWindowWidth(Util.dipToPixel(getContext(), 140))
						.setOnZYKeyCallbackListener(new DialogKeyCallback(this))
						.create();

				sortDialog.setOnDismissListener(new MenuDismissListener(this));
				if (!sortDialog.isShowing()) {
					sortDialog.show();
				}
				menuOpened = true;

				ArrayMap<String, String> params = new ArrayMap<>();
				params.put("page_type", "my_book");
				params.put("page_name", "我的书籍");
				params.put("page_key","");
				params.put("cli_res_type", "select");
				params.put("block_type", "tab");
				params.put("block_name", pagerAdapter.getPageTitle(getCurrentPosition()).toString());
				params.put("block_id", "");
				params.put("block_pos", String.valueOf(getCurrentPosition() + 1));

				BEvent.clickEvent(params, true, null);

			}
			return menuOpened;
		}

		return true;
	}

	/**
	 * 关闭键盘事件
	 */
	public void hideSoftInput() {
		// Does nothing until showSoftInput has created the manager.
		if (inputMethodManager != null && searchEdit != null) {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 隐藏键盘
		}
	}

	public void showSoftInput() {
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(searchEdit, 0);// 自动弹出键盘
	}

	/**
	 * A null or empty keyword reloads all three pages with each page's own filter or sort.
	 * Otherwise the lists are reset to the top and the search is posted to run on a later handler
	 * pass.
	 */
	void search(String keyword) {
		if (keyword == null || keyword.length() <= 0) {
			mPresenter.loadList(0, filterType);
			mPresenter.loadList(1, sortType);
			mPresenter.loadList(2, shelfFilter);
			return;
		}
		scrollToTop(0);
		scrollToTop(1);
		scrollToTop(2);
		getHandler().post(new SearchRunnable(this, keyword));
	}
    /*将对应页面的列表滚动到顶部*/
	public void scrollToTop(int position) {
		switch (position) {
			case 0:
				if (firstListView != null) {
					firstListView.setSelection(0);
				}
				break;
			case 1:
				if (secondListView != null) {
					secondListView.setSelection(0);
				}
				break;
			case 2:
				if (thirdListView != null) {
					thirdListView.setSelection(0);
				}
				break;
		}
	}
	
	@Override
	public void onNavigationClick(View v) {
		if (searchContainer != null && searchContainer.isShown()) {
			hideSearchAnimation();
		} else {
			super.onNavigationClick(v);
		}
	}

	/**
	 * An unknown pos falls back to the books page.
	 */
	public void showLoading(int pos) {
		View pageView = bookPageView;
		switch (pos) {
			case 0:
				pageView = bookPageView;
				break;
			case 1:
				pageView = albumPageView;
				break;
			case 2:
				pageView = recentPageView;
				break;
		}
		if (pageView != null) {
			MaterialProgressBar progress = (MaterialProgressBar) pageView.findViewById(R.id.loading_progressBar);
			progress.setVisibility(View.VISIBLE);
			progress.startProgressAnim();//开始加载动画
			pageView.findViewById(R.id.error).setVisibility(View.GONE);
			pageView.findViewById(R.id.list).setVisibility(View.GONE);
			pageView.findViewById(R.id.empty).setVisibility(View.GONE);
		}
	}
	
	final void reportSelectEvent() {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("page_type", "my_book");
		params.put("page_name", "我的书籍");
		params.put("page_key", "");
		params.put("cli_res_type", "select_item");
		// Stays empty when the current filter or sort value matches no case.
		String name = "";
		switch (viewPager.getCurrentItem()) {
		case 0:
            //书籍
			switch(filterType) {
			case FILTER_ALL:
				name = "全部";
				break;
			case FILTER_PURCHASED:
				name = "已购买";
				break;
			case FILTER_UNPURCHASED:
				name = "未购买";
				break;
			case FILTER_NOT_ON_SHELF:
				name = "非书架";
				break;
			}
			break;
		case 1:
			switch(sortType) {
			case SORT_BY_TIME:
				name = "按时间排序";
				break;
			case SORT_BY_NAME:
				name = "按名称排序";
				break;
			case SORT_NOT_ON_SHELF:
				name = "非书架";
				break;
			}
			break;
		case 2:
			switch(shelfFilter) {
			case SHELF_STATUS_ALL:
				name = "全部";
				break;
			case SHELF_STATUS_ON:
				name = "已上架";
				break;
			case SHELF_STATUS_OFF:
				name = "未上架";
				break;
			}
			break;
		}
		params.put("cli_res_name", name);
		params.put("cli_res_id", "");
		params.put("cli_res_pos", "");
		params.put("block_type", "tab");
		params.put("block_name", pagerAdapter.getPageTitle(getCurrentPosition()).toString());
		params.put("block_id", "");
		params.put("block_pos", String.valueOf(getCurrentPosition() + 1));

		BEvent.clickEvent(params, true, null);
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	public interface PositionCallback {
		void onPositionChanged(int position);
	}
}
