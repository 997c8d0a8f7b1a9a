/*
 * Shows a book's chapters in a three-column grid, with a bookmark list in a ListView that starts
 * hidden; tab clicks, item clicks and long clicks are handled by separate listener classes that
 * receive this activity. Its inputs come through static fields that start sets before the activity
 * is launched: the book record, the Pdf, the selected index and a ChapterPresenter built from the
 * core's book info. reset clears them. onStart asks the presenter to load chapters, onStop
 * releases it, and onDestroy detaches the bookmark cursor. If no book has been set, onCreate
 * finishes at once.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.LogUtil;

import data.ReadRecord;
import listener.AliquotListener;
import pdfcore.BookInfo;
import pdfcore.PdfCoreManager;

public class PDFChapListActivity extends ActivityBase {
	public static final int COLUMN_COUNT = 3;
	/**
	 * Returned with an empty Intent when the menu key closes this screen.
	 */
	public static final int RESULT_SELECTED = 10010;
	public static final String EXTRA_SELECTED_INDEX_NAME = "SelectedIndexName";
	View popBase;

	GridView gridView;
	ListView listView;
	TextView titleView;
	ScrollView scrollView;
	TextView emptyContentView;
	ImageView emptyImageView;
	private String pdfPath;
	private ChapterGridAdapter gridAdapter;
	int extraIndex;
	BookmarkListAdapter listAdapter;
	AliquotLinearLayout_EX aliquotLayout;

	/**
	 * The default handler; setListener can replace it.
	 */
	ChapListListener listener = new ChapListHandler(this);

	/**
	 * The static fields let start pass values before any instance exists; every instance reads the
	 * same values until reset.
	 */
	private static int selectedIndex_s;

	/**
	 * Must run before the activity is created, because onCreate and loadChapters read these fields
	 * and loadChapters calls the presenter without a null check.
	 */
	public static void start(ReadRecord book, Pdf pdf, int menuIndex, int index) {
		selectedIndex_s = menuIndex;
		book_s = book;
		pdf_s = pdf;
		BookInfo bookInfo = PdfCoreManager.getBookInfo();
		presenter_s = new ChapterPresenter(book_s, bookInfo, index);
	}

	public static void reset() {
		selectedIndex_s = 0;
		book_s = null;
		pdf_s = null;
		// The presenter is released before the reference is dropped, so it is freed even if onStop
		// never ran.
		releasePresenter();
		presenter_s = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initScreenSize();
		// Clearing the fullscreen flag shows the status bar on this screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pdf_pop_list);

		pdfPath = super.getIntent().getStringExtra("mPdfPath");

		popBase = findViewById(R.id.pop_base);
		gridView = (GridView) findViewById(R.id.pdf_gridview_id);
		listView = (ListView) findViewById(R.id.pdf_list_id);
		aliquotLayout = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
		titleView = (TextView) findViewById(R.id.read_curr_book_type);
		titleView.setText(R.string.read_chap);
		// The list starts hidden, so refreshBookmarks does nothing until it becomes visible.
		listView.setVisibility(View.GONE);

		emptyContentView = (TextView) findViewById(R.id.list_null_show_content_id);
		emptyImageView = (ImageView) findViewById(R.id.list_null_show_img_id);

		scrollView = (ScrollView) findViewById(R.id.list_scrooll);

		gridAdapter = new ChapterGridAdapter(this, pdf_s, presenter_s, selectedIndex_s);
		gridView.setNumColumns(COLUMN_COUNT);

		int offset = Util.dipToPixel(this, 4);
		// The gaps are one before each column and one after the last. E.g. a 720 px screen with an
		// 8 px offset gives (720 - 8 * 4) / 3 = 229 px per cell.
		int cellWidth = (screenWidth - offset * (COLUMN_COUNT + 1)) / COLUMN_COUNT;

		gridAdapter.setItemWidth(cellWidth);
		gridView.setSelection(selectedIndex_s);

		long start = System.currentTimeMillis();

		if (book_s == null) {
			finish();
		} else {
			Cursor cursor = BookmarkDb.getInstance().queryBookmarks(book_s.getBookId());

			// The timer restarts after the query, so the logged time covers only building the
			// adapter.
			start = System.currentTimeMillis();
			// The adapter holds the bookmark cursor from here on; refreshBookmarks swaps it and
			// onDestroy detaches it, both through changeCursor.
			listAdapter = new BookmarkListAdapter(this, cursor, pdf_s.getLastPageCount());

			LogUtil.log("spy_debug", "create book marks adapter cost..." + (System.currentTimeMillis() - start) + "ms");

			gridView.setAdapter(gridAdapter);

			aliquotLayout.setFontSize(APP.getAppResources().getDimension(R.dimen.font_size_medium_));
			aliquotLayout.setTabs(MenuUtil.getTabs(), 0, false);
			aliquotLayout.setListener(callback);
			aliquotLayout.setItemCount(COLUMN_COUNT);

			gridView.setOnItemClickListener(new GridItemClickListener(this));

			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new BookmarkClickListener(this));
			listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));
		}

	}

	private int screenWidth;
	private int screenHeight;
	private static ReadRecord book_s;
	private static Pdf pdf_s;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			setResult(RESULT_SELECTED, new Intent());
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Set in onStart, so portrait is requested again every time the screen comes back.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Chapters are loaded on every start and released by releasePresenter in onStop.
		loadChapters();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releasePresenter();
	}

	@Override
	protected void onDestroy() {
		if (listAdapter != null) {
			// Null when onCreate finished early without a book, so the check is needed.
			listAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();

		// The transition is set after super.finish so this screen closes with the slide
		// animations.
		ActivityAnimUtil.overridePendingTransition(this, R.anim.slide_in_top_ac, R.anim.slide_out_bottom_ac);
	}

	private static ChapterPresenter presenter_s;

	protected void loadChapters() {
		presenter_s.load(pdf_s, null, new ChapterLoadCallback(this), selectedIndex_s);
	}

	protected static void releasePresenter() {
		// Does nothing when start hasn't built a presenter or reset has already cleared it.
		if (presenter_s != null) {
			presenter_s.release();
		}
	}

	private AliquotListener callback = new TabClickHandler(this);

	public void refreshBookmarks() {
		if (listView != null) {
			// Bookmarks are re-queried only while the list is showing. An empty result hides the
			// list and shows the scroll view with the no-bookmark tip, icon and list background.
			if (listView.getVisibility() == View.VISIBLE) {
				Cursor cursor = BookmarkDb.getInstance().queryBookmarks(book_s.getBookId());
				listAdapter.changeCursor(cursor);
				if (listAdapter.getCount() == 0) {
					scrollView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					emptyContentView.setText(R.string.tip_book_no_mark);
					emptyImageView.setImageResource(R.drawable.bookmarks_empty_icon);
					popBase.setBackgroundDrawable(new ColorDrawable(APP.getAppResources().getColor(R.color.color_list_bg)));
				}
			}
		}
	}

	public void setListener(ChapListListener l) {
		this.listener = l;
	}

	private void initScreenSize() {
		screenWidth = ScreenUtil.getScreenWidth();
		screenHeight = ScreenUtil.getScreenHeight();
	}
}
