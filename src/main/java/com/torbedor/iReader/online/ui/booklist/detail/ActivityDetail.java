/*
 * Shows one book list's detail screen: the list id is read from the launching intent,
 * BookListRequester fetches the detail, parseDetail turns the JSON reply into a BookListDetail,
 * and UI refreshes are posted to the main thread. The header built in initHeadView holds the
 * share, collect, comment and like counts, the author block and an introduction panel, and clicks
 * from it are told apart in onViewClick by comparing the view itself. The open or closed state of
 * the menu and the introduction is kept as string tags on those views. Owners of the list get edit
 * controls instead of the replenish container, and finish hands the collect and like results back
 * to the caller.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.guide.GuideView;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.LogWriter;
import imagecache.BitmapLoader;
import com.torbedor.iReader.tools.Util;
import jump.CommentLauncher;
import jump.ReplenishLauncher;
import net.RequestCallback;

/**
 * 书单详情界面
 */
public class ActivityDetail extends AbsActivityDetail {

	TextView deployText;

	View titleBar;

	ViewHeadDetail headView;
	
	ImageView backView;
	
	CircleImageView avatarView;
	
	LinearLayout introduceContainer;
	
	View introduceLayout;
	
	ViewReplenishContainer replenishContainer;

	GuideView guideHelper;
	
	boolean pendingRefresh = false;

	public static final int REQUEST_CODE = 1;
	
	/**
	 * Starts at 130dp; initHeadView recomputes it from the header height once headView exists.
	 */
	int collapsedHeight = Util.dipToPixel(APP.getAppContext(), 130);

	View divideLine;
	private LinearLayout editContainer;
	private Button editButton;
	private LinearLayout addBookButton;
	private BookShelfMenuView menuView;
	private float density;
	private TextView hiddenIntroText;

	/**
	 * Static, so it is shared by every instance; onCreate clears it and a result code of 65543 in
	 * onActivityResult sets it.
	 */
	public static boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needRefresh = false;
		String editId = getIntent().getStringExtra("bookListId");
		// Assigned before super.onCreate, so the id is already set for anything the base class
		// runs during creation.
		bookListId = editId;
		super.onCreate(savedInstanceState);
		// The field starts as true, so an initContentView run inside super.onCreate still sees
		// true; this assignment only affects calls made afterwards.
		useDefaultBg = false;
		density =APP.getAppContext().getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMessageReceived(Message msg) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		// While the guide is showing, Back only dismisses it and the event is reported as handled
		// without reaching super.
		if (guideHelper != null && guideHelper.isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			guideHelper.dismiss();
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	protected void setTitleBarColor() {
		titleBar.setBackgroundColor(Color.argb(0xff, 0x2b, 0x2c, 0x2f));
	}

	protected void updateUi() {
		// Posted with runOnUiThread so that it can be called from a network callback thread.
		runOnUiThread(new SlideDataObserver(this));
	}

	/**
	 * Uses a fresh Paint that has only the text size set, so the typeface is ignored; the result
	 * is the pixel width of the whole text on a single line.
	 */
	public static float measureText(TextView textView) {
		Paint p = new Paint();
		p.setTextSize(textView.getTextSize());
		String text = textView.getText().toString();
		return p.measureText(text);
	}

	/**
	 * 为TextView设置顶部drawable
	 */
	protected void setTextDrawable(TextView tv, int resId) {
		Bitmap bitmap = BitmapLoader.getInstance().getBitmap(APP.getAppContext(), resId);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// setCompoundDrawables draws using the drawable's bounds, so they must be set here; the
		// intrinsic size is scaled by density, e.g. 20px at density 2 becomes 40px.
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * density), (int) (drawable
				.getIntrinsicHeight() * density));
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		collectNumView.setOnClickListener(clickListener);
		commentNumView.setOnClickListener(clickListener);
		likeNumView.setOnClickListener(clickListener);
		shareNumView.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		headView.setOnClickListener(clickListener);
		headerView.findViewById(R.id.booklist_intruduce_ll).setOnClickListener(clickListener);
		titleBar.setOnClickListener(clickListener);

		// Scrolling of the list is reported to the header through this listener.
		listView.setScrollListener(new HeadScrollListener(this));
	}

	/**
	 * 初始化列表头部视图
	 */
	@Override
	protected void initHeadView() {
		super.initHeadView();

		// Inflated with no parent; every findViewById below depends on it, and it has to exist
		// before addHeaderView.
		headerView = View.inflate(APP.getAppContext(),
				R.layout.booklist_detail_head, null);
		shareNumView = (TextView) headerView.findViewById(R.id.booklist_share_num_tv);
		collectNumView = (TextView) headerView.findViewById(R.id.booklist_collect_num_tv);
		commentNumView = (TextView) headerView.findViewById(R.id.booklist_comment_num_tv);
		likeNumView = (TextView) headerView.findViewById(R.id.booklist_like_num_tv);
		tagView = (TextView) headerView.findViewById(R.id.booklist_tag_tv);

		userNameView = (TextView) headerView.findViewById(R.id.booklist_username_tv);
		userLevelView = (TextView) headerView.findViewById(R.id.booklist_user_level_tv);

		introduceView = (TextView) headerView.findViewById(R.id.booklist_intruduce_tv);
		deployText = (TextView) headerView.findViewById(R.id.booklist_intruduce_deploy);
		
		askBookListView = (TextView) headerView.findViewById(R.id.ask_booklist_tv);
		divideLine = headerView.findViewById(R.id.self_default_divide_h_line);
		avatarView = (CircleImageView) headerView.findViewById(R.id.avatar_iv);
		menuView = (BookShelfMenuView) headerView.findViewById(R.id.intuduce_iv);
		
		menuView.setData(Util.dipToPixel(this, 75), Util.dipToPixel(this, 10), BitmapLoader.getInstance().getBitmap(this, R.drawable.booklist_intuduce_iv));

		introduceContainer =  (LinearLayout) headerView.findViewById(R.id.head_intruduce_ll);
		headView = (ViewHeadDetail) headerView.findViewById(R.id.head_view_iv);
		hiddenIntroText = (TextView) headerView.findViewById(R.id.booklist_intrudcue_hide_tv);

		replenishDefaultView = (ViewCenterDrawableTV) headerView.findViewById(R.id.replenish_default_tv);

		listView.addHeaderView(headerView);

		introduceLayout = headerView.findViewById(R.id.booklist_intruduce_ll);
		
		// Needs headView to be found first, e.g. headHeight 600px minus 50dp at density 3 (150px)
		// gives 450px.
		collapsedHeight = (int) (headView.headHeight - Util.dipToPixel(APP.getAppContext(),50));

		// From here on the views come from the activity layout, not the header.
		titleBar = findViewById(R.id.detail_title_bar);
		
		bookListNameView = (TextView) findViewById(R.id.booklist_name_tv);
		backView = (ImageView) findViewById(R.id.booklist_detail_back_iv);
		replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);
		// Kept hidden until showEditControls decides which control set to show.
		replenishContainer.setVisibility(View.GONE);
	}
	
	final void showEditControls(){
		// Missing data, an empty user name or a non-owner shows the replenish container and
		// returns, so the edit views are only looked up for the owner.
		if(detail == null || TextUtils.isEmpty(detail.userName)||!isOwner()){
			replenishContainer.setVisibility(View.VISIBLE);
			return;
		}
		
		editContainer = (LinearLayout) findViewById(R.id.detail_edit_container);
		editButton = (Button) findViewById(R.id.booklist_edit_bt);
		addBookButton = (LinearLayout) findViewById(R.id.detail_edit_add_book);
		editContainer.setVisibility(View.VISIBLE);
		replenishContainer.setVisibility(View.GONE);
		
		editButton.setOnClickListener(new AnimationUtil(this));
		addBookButton.setOnClickListener(new PagerInterpolatorImpl(this));
	}
	
	final boolean isOwner(){
		// Compares case-insensitively with the signed-in user name; a null detail or user name
		// gives false.
		return (detail != null && detail.userName != null) ? detail.userName.equalsIgnoreCase(AccountManager.getInstance().getUserName()) : false;
	}

	private boolean useDefaultBg = true;

	@Override
	protected void initContentView() {
		setContentView(R.layout.booklist_detail);
		// Any failure while tinting the decor view's first child is swallowed, so the default
		// background is just skipped.
		try {
			if (useDefaultBg) {
				View decorView = getWindow().getDecorView();
				((ViewGroup) decorView).getChildAt(0).setBackgroundColor(
						getResources().getColor(
								R.color.book_list_book_and_replenish_item_bg));
			}

		} catch (Throwable t) {
		}
	}

	/**
	 * 加载详细数据回调
	 */
	private RequestCallback loadCallback = new DetailLoadCallback(this);

	@Override
	protected void loadDetail() {
		// Created lazily and then reused for retries.
		if (requester == null) {
			requester = new BookListRequester();
		}
		requester.loadDetail(bookListId, "false", loadCallback);
	}

	/**
	 * 解析详细数据
	 * 
	 * @param jsonData
	 */
	void parseDetail(String jsonData) {
		// Replaced with an empty object first, so a non-"OK" message or a JSON error before the
		// parser runs still leaves detail non-null.
		detail = new BookListDetail();
		try {
			JSONObject json = new JSONObject(jsonData);
			String msg = json.getString("msg");
			if ("OK".equalsIgnoreCase(msg)) {
				JSONObject bodyObj = json.getJSONObject("body");
				detail = BookListParser.parseDetail(bodyObj);

				// Guards against BookListParser.parseDetail returning null.
				if (detail != null) {
					summary = detail.info.summary;
					JSONArray booksArr = bodyObj.getJSONArray("books");
					detail.books = BookListParser.parseBooks(booksArr);
					JSONObject add_booksObj = bodyObj.getJSONObject("addition_books");
					// optInt gives 0 if "total" is missing, but the getInt below throws in that
					// case, which skips parsing the addition books.
					detail.info.additionCount = add_booksObj.optInt("total");
					JSONArray addtions = add_booksObj.getJSONArray("addition_books");
					// 补书
					replenishTotal = add_booksObj.getInt("total");
					detail.additionBooks = BookListParser.parseAdditionBooks(addtions);
				}
			}
		} catch (JSONException e) {
			// A missing required key stops the parse here, and fields already filled in are kept.
			e.printStackTrace();
		}
	}

	/**
	 * 提交赞
	 */
	private void doLike() {
		LogWriter.onEvent("bklistUP");
		// The event is logged on every tap, but a request is sent only if nothing intercepts it
		// and likeEnable is "true".
		if (!ActionInterceptor.intercept() && detail != null && "true".equalsIgnoreCase(detail.likeEnable)) {
			new BookListRequester().like(bookListId, new LikeCallback(this));
		}
	}

	private void collect() {
		if (detail != null) {
			// tg is "0" when the list is not yet collected and "1" when it is; it is logged before
			// the interception and throttle checks.
			if (!"true".equalsIgnoreCase(detail.collected)) {
				HashMap<String, String> mHashMap=new HashMap<String, String>();
				mHashMap.put("tg", "0");
				LogWriter.onEvent("bklistCollect",mHashMap);
			} else {
				HashMap<String, String> mHashMap=new HashMap<String, String>();
				mHashMap.put("tg", "1");
				LogWriter.onEvent("bklistCollect", mHashMap);
			}
			// Repeat taps within 800 ms are ignored.
			if (!ActionInterceptor.intercept() && !ActivityAnimUtil.isFastClick(800)) {
				// A list whose status is "check" can be neither collected nor uncollected; the
				// user only sees a toast.
				if (detail != null && "check".equalsIgnoreCase(detail.status)) {
					APP.showToast(R.string.booklist_detail_collect_prompt);
				} else {
					// Toggles: not collected sends a collect, collected sends a cancel.
					if (!"true".equalsIgnoreCase(detail.collected)) {
						new BookListRequester().collect(bookListId, new CollectCallback(this));
					} else {
						new BookListRequester().cancelCollect(bookListId, new DataCache(this));
					}
				}
			}
		}
	}

	@Override
	protected void onViewClick(View v) {
		if (v == collectNumView) {
			//收藏
			collect();
		} else if (v == shareNumView) {
			//分享
			share();
		} else if (v == commentNumView) {
			//评论
			if (detail != null && !TextUtils.isEmpty(bookListId)
					&& !TextUtils.isEmpty(detail.info.bookListName)) {

				CommentLauncher.start(ActivityDetail.this,bookListId, detail.info.bookListName,detail.info.creatorName);
			}
		} else if (v == likeNumView) {
			doLike();
		} else if (v == moreView) {
			if (detail != null && !TextUtils.isEmpty(bookListId)
					&& !TextUtils.isEmpty(detail.info.bookListName)) {
				HashMap<String, String> mHashMap=new HashMap<String, String>();
				mHashMap.put("bklist",  bookListId);
				LogWriter.onEvent("bkAdd_clickMore", mHashMap);
				ReplenishLauncher.start(APP.getCurrentActivity(), detail.info.additionCount, bookListId, detail.info.bookListName, detail.info.creatorName);
			}
		} else if (v == backView) {
			finish();
		} else if (v == retryView) {
			// 重试
			if (DeviceInfo.getNetType(APP.getAppContext()) == -1) {
				APP.showToast(R.string.booklist_nonet_toast);
			} else {
				loadDetail();
			}

		} else if(v == headView){
			// The tag has three states: null (never toggled) and "false" both open the menu, and
			// "true" closes it.
			Object flag = menuView.getTag();
			if (flag == null) {
				HashMap<String, String> mHashMap=new HashMap<String, String>();
				mHashMap.put("tg", "1");
				LogWriter.onEvent("bklistDetail_click",mHashMap);
				menuView.setTag("true");
				introduceContainer.setVisibility(View.VISIBLE);
				menuView.startAnim();
				Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_bookshelf_menu_enter);
				ani.setInterpolator(new OvershootInterpolator(1.5F));
				ani.setDuration(250);
				introduceContainer.startAnimation(ani);
			}else {
				if ("true".equalsIgnoreCase((String) flag)) {
					HashMap<String, String> mHashMap=new HashMap<String, String>();
					mHashMap.put("tg", "0");
					LogWriter.onEvent("bklistDetail_click",mHashMap);
					// Closing also folds the introduction back and sets its tag to "false", so the
					// next unfold starts from the folded state.
					menuView.setTag("false");
					menuView.endAnim();
					deployText.setText(APP.getString(R.string.booklist_detail_deploy));
					introduceLayout.setTag("false");
					hiddenIntroText.setVisibility(View.GONE);
					Animation ani = AnimationUtils.loadAnimation(this, R.anim.options_panel_exit);
					ani.setInterpolator(new OvershootInterpolator(1.5F));
					ani.setDuration(250);
					// What happens when the exit animation ends is left to IntroduceExitListener.
					ani.setAnimationListener(new IntroduceExitListener(this));
					introduceContainer.startAnimation(ani);
				}else{
					HashMap<String, String> mHashMap=new HashMap<String, String>();
					mHashMap.put("tg", "1");
					LogWriter.onEvent("bklistDetail_click",mHashMap);
					menuView.setTag("true");
					introduceContainer.setVisibility(View.VISIBLE);
					menuView.startAnim();
					Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_bookshelf_menu_enter);
					ani.setInterpolator(new OvershootInterpolator(1.5F));
					ani.setDuration(250);
					introduceContainer.startAnimation(ani);
				}
			}
			
		} else if (v == introduceLayout) {
			// Same three-state tag as the menu: null or "false" unfolds the full introduction, and
			// "true" folds it.
			Object tag = introduceLayout.getTag();
			if(tag == null){
				deployText.setText(APP.getString(R.string.booklist_detail_up));
				introduceLayout.setTag("true");
				hiddenIntroText.setVisibility(View.VISIBLE);
				hiddenIntroText.setText(detail.info.introduce);
			}else if("true".equalsIgnoreCase((String) tag)){
				deployText.setText(APP.getString(R.string.booklist_detail_deploy));
				introduceLayout.setTag("false");
				hiddenIntroText.setVisibility(View.GONE);
			}else{
				deployText.setText(APP.getString(R.string.booklist_detail_up));
				introduceLayout.setTag("true");
				hiddenIntroText.setVisibility(View.VISIBLE);
				hiddenIntroText.setText(detail.info.introduce);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode; super.onActivityResult runs afterwards for
		// every code.
		switch (resultCode) {
		case 65543:
			// Clears the pending flag before refreshList, so the refresh starts from a reset
			// state.
			needRefresh = true;
			resetPending();
			refreshList();
			break;
		case 1:
			// The returned intent is handed to the replenish container as is.
			replenishContainer.handleResult(data);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void downloadBookImage(int position) {
		// A position at or past the end of the list does nothing.
		if (detail != null && detail.books != null && position < detail.books.size()) {
			BookListItem currBook = detail.books.get(position);
			// The cover is saved under the image directory with the book's imageName and reported
			// to BookCoverCallback together with its position.
			String dest = PATH.getImageSaveDir() + currBook.imageName;
			BitmapLoader.getInstance().load(currBook.coverUrl, dest,
					new BookCoverCallback(this, dest, position));
		}
	}

	@Override
	protected String getDefaultFlag() {
		return "false";
	}

	@Override
	public void finish() {
		// Results are returned only once a detail exists; otherwise the activity's result is left
		// unchanged.
		if (detail != null) {
			Intent data = new Intent();
			data.putExtra("collect", detail.collectResult);
			data.putExtra("doLike", detail.likeResult);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
	
	private void resetPending(){
		pendingRefresh = false;
	}

}
