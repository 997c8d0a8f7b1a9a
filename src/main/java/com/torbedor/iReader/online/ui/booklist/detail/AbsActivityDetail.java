package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.AlreBexListView;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;

import java.util.Collections;

import task.TaskExecutors;

/**
 * The book-list detail screen's frame: the list with its header, the count views, the retry and
 * "more" views, and the detail loaded through the requester. Subclasses make the views, load the
 * detail and handle the taps (onViewClick).
 */
public abstract class AbsActivityDetail extends ActivityBase {

	protected String bookListId;
	protected BookListRequester requester;
	protected BookListDetail detail;
	protected String summary;
	protected int replenishTotal;

	protected AlreBexListView listView;
	protected View headerView;
	protected TextView shareNumView, collectNumView, commentNumView, likeNumView, tagView;
	protected TextView userNameView, userLevelView, introduceView, askBookListView, bookListNameView;
	protected ViewCenterDrawableTV replenishDefaultView;
	protected View moreView;
	protected View retryView;
	protected ArrayAdapter<String> adapter;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onViewClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		listView = (AlreBexListView) findViewById(R.id.booklist_detail_lv);
		initHeadView();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (detail != null && index >= 0 && index < detail.books.size()) {
					addToShelf(detail.books.get(index));
				}
			}
		});
		moreView = findViewById(R.id.booklist_more_tv);
		retryView = findViewById(R.id.booklist_retry_tv);
		bindListeners();
		setTitleBarColor();
		loadDetail();
	}

	@Override
	protected void handleMessage(Message msg) {
		onMessageReceived(msg);
	}

	protected abstract void initContentView();

	protected abstract void loadDetail();

	protected abstract void onViewClick(View v);

	protected abstract void onMessageReceived(Message msg);

	protected abstract void setTitleBarColor();

	protected abstract String getDefaultFlag();

	protected void initHeadView() {
	}

	protected void bindListeners() {
		moreView = findViewById(R.id.booklist_more_tv);
		retryView = findViewById(R.id.booklist_retry_tv);
		moreView.setOnClickListener(clickListener);
		retryView.setOnClickListener(clickListener);
	}

	/** Shows the loaded detail: the counts, the owner, the introduction and the books. */
	void showDetail() {
		retryView.setVisibility(detail == null || detail.info.bookListName == null ? View.VISIBLE : View.GONE);
		if (detail == null) {
			return;
		}
		bookListNameView.setText(detail.info.bookListName);
		likeNumView.setText(String.valueOf(detail.info.likeNum));
		collectNumView.setText(String.valueOf(detail.info.collectNum));
		commentNumView.setText(String.valueOf(detail.info.commentNum));
		shareNumView.setText(String.valueOf(detail.info.shareNum));
		tagView.setText(detail.info.tag);
		userNameView.setText(detail.info.creatorName);
		userLevelView.setText(detail.userLevel);
		introduceView.setText(summary);
		adapter.clear();
		for (BookListItem book : detail.books) {
			adapter.add(book.bookName + " - " + book.author);
		}
		replenishDefaultView.setText(APP.getString(R.string.booklist_replenish_num) + replenishTotal);
	}

	/** Adds a book of the list to the shelf: its text is downloaded, then the shelf lists it first. */
	void addToShelf(BookListItem book) {
		CloudAlbumItem item = new CloudAlbumItem();
		item.id = Integer.parseInt(book.bookId);
		item.name = book.bookName;
		item.author = book.author;
		item.fileName = book.bookName + ".txt";
		item.downloadUrl = BookListRequester.BASE + "?ca=Book&bookId=" + book.bookId;
		TaskExecutors.getInstance().addTasks(Collections.singletonList(item));
		APP.showToast(APP.getString(R.string.booklist_added) + book.bookName);
	}

	/** Shares the list: the system's share sheet with its name and link. */
	protected void share() {
		if (detail == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, detail.info.bookListName + " " + BookListRequester.BASE + "?ca=Detail&id=" + bookListId);
		startActivity(Intent.createChooser(intent, APP.getString(R.string.booklist_share)));
	}

	/** Loads the detail again (after an edit or an added book). */
	protected void refreshList() {
		loadDetail();
	}
}
