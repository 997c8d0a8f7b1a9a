package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.VideoPlayerActivity;
import com.nordavex.mixobserver.download.DownloadUnzipListener;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.object.BindTargetObject;
import com.nordavex.mixobserver.object.CustomErase;
import com.nordavex.mixobserver.object.ImagePanObject;
import com.nordavex.mixobserver.object.MixObject;
import com.nordavex.mixobserver.object.NewAnimatorObject;
import com.nordavex.mixobserver.object.SlideObject;
import com.nordavex.mixobserver.object.SyncObject;
import com.nordavex.mixobserver.observer.AnimatorAreaObserver;
import com.nordavex.mixobserver.observer.SyncObservable;
import com.nordavex.mixobserver.observer.SyncObserver;
import com.nordavex.mixobserver.provider.BookResInfo;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 阅读器中的一页：第 index 章的第 position 页。
 * 页资源包已解压时直接按 mix.xml 的 layout 摆放对象；否则显示下载进度，
 * 作为 DownloadUnzipListener 等本页资源包解压成功后再摆放。
 * 对象的动作（actionType）由本页处理：gotoPage 跳页，gotoState/play/stop/hide/show 控制
 * actionTarget 指定的对象（gotoState 的状态为 actionState），gotoWeb 打开 actionTarget 网址，
 * playVideo 全屏播放 actionTarget 指定的视频文件。
 */
@SuppressLint("ViewConstructor")
public class PageModule extends AbsoluteLayout implements DownloadUnzipListener,
		ObjectEventListener, SyncObserver, AnimatorAreaObserver {

	private static PublicationEntity sBook;
	private static BookResInfo sBookResInfo;

	private int mIndex;
	private int mPosition;
	private GotoPageListener mGotoPageListener;
	private ContentEntity.LayoutEntity mLayout;
	private String mResName;
	private boolean mLoaded = false;
	private boolean mFocus = false;
	private TextView mTipView;
	private BindTargetObject mBinder = new BindTargetObject();
	private ArrayList<MixObject> mObjects = new ArrayList<MixObject>();
	private GestureDetector mTapDetector;

	/**
	 * 阅读页打开杂志时设置当前杂志及其资源下载信息（可为 null，表示资源都已在本地）。
	 */
	public static void setBook(PublicationEntity book, BookResInfo bookResInfo) {
		sBook = book;
		sBookResInfo = bookResInfo;
	}

	public static PublicationEntity getBook() {
		return sBook;
	}

	public PageModule(Context context, int index, int position, GotoPageListener listener) {
		super(context);
		mIndex = index;
		mPosition = position;
		mGotoPageListener = listener;
		setBackgroundColor(Color.WHITE);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				MixPlayerApplication.getInstance().startPageLongEvent();
				return true;
			}
		});
		try {
			mLayout = sBook.contents.get(index).layouts.get(position);
			mResName = mLayout.url == null ? "" : mLayout.url.substring(mLayout.url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		if (mLayout == null) {
			showTip("本页内容不存在");
		} else if (sBookResInfo != null && sBookResInfo.isWaitToDownloadRes(mLayout.url)) {
			showTip("本页正在下载，请稍候…");
		} else {
			loadPage();
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public int getPosition() {
		return mPosition;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	private void showTip(String tip) {
		if (mTipView == null) {
			mTipView = new TextView(getContext());
			mTipView.setGravity(Gravity.CENTER);
			mTipView.setTextColor(Color.DKGRAY);
			addView(mTipView, new AbsoluteLayout.LayoutParams(Constant.CONTENT_W, Constant.CONTENT_H, 0, 0));
		}
		mTipView.setText(tip);
	}

	/**
	 * 按 layout 中的对象类型建立对象并摆放，再建立绑定与同步关系。
	 */
	private void loadPage() {
		if (mLoaded || mLayout == null) {
			return;
		}
		mLoaded = true;
		if (mTipView != null) {
			removeView(mTipView);
			mTipView = null;
		}
		for (ObjectEntity entity : mLayout.objects) {
			try {
				MixObject mixObject;
				if (Constant.OBJECT_ANIMATOR.equals(entity.type)) {
					mixObject = new NewAnimatorObject(getContext(), entity);
				} else if (Constant.OBJECT_SLIDESHOW.equals(entity.type)) {
					mixObject = new SlideObject(getContext(), entity);
				} else if (Constant.OBJECT_IMAGEPAN.equals(entity.type)) {
					mixObject = new ImagePanObject(getContext(), entity);
				} else if ("erase".equals(entity.type)) {
					mixObject = new CustomErase(getContext(), entity);
				} else {
					mixObject = new MixObject(getContext(), entity);
				}
				if (mixObject instanceof NewAnimatorObject) {
					((NewAnimatorObject) mixObject).addObjectEventListener(this);
					((NewAnimatorObject) mixObject).addAnimatorAreaObserver(this);
				} else {
					mixObject.addObjectEventListener(this);
				}
				mixObject.addView((View) null);
				addView(mixObject, new AbsoluteLayout.LayoutParams(mixObject.get_W(), mixObject.get_H(),
						mixObject.get_X(), mixObject.get_Y()));
				mObjects.add(mixObject);
				mBinder.addObject(mixObject);
			} catch (Exception e) {
				Util.printExceptionInfo(entity, e);
			}
		}
		for (MixObject mixObject : mObjects) {
			mixObject.setBindTargetObject(mBinder);
			if (mixObject instanceof SyncObservable
					&& !TextUtils.isEmpty(((SyncObservable) mixObject).getSyncTargetId())) {
				((SyncObservable) mixObject).addObserver(this);
			}
		}
		if (mFocus) {
			for (MixObject mixObject : mObjects) {
				mixObject.onFocusChanged(true);
			}
		}
	}

	/**
	 * 成为当前页（true）或离开当前页（false）。
	 */
	public void setFocus(boolean focus) {
		mFocus = focus;
		for (MixObject mixObject : mObjects) {
			mixObject.onFocusChanged(focus);
		}
	}

	public void pause() {
		for (MixObject mixObject : mObjects) {
			mixObject.pause();
		}
	}

	public void resume() {
		for (MixObject mixObject : mObjects) {
			mixObject.resume();
		}
	}

	/**
	 * 翻页过程中把偏移交给有 fadeOut 效果的动画对象。
	 */
	public void transformPage(float positionOffset, float positionOffsetPixels, int id, boolean pageOut) {
		for (MixObject mixObject : mObjects) {
			if (mixObject instanceof NewAnimatorObject) {
				((NewAnimatorObject) mixObject).transformPage(positionOffset, positionOffsetPixels, id, pageOut);
			}
		}
	}

	public void clear() {
		for (MixObject mixObject : mObjects) {
			mixObject.clear();
		}
		mObjects.clear();
		mBinder.clear();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MixPlayerApplication.getInstance().hasShowColumnActivity) {
			return false;
		}
		return mTapDetector.onTouchEvent(event);
	}

	// ---------------- 对象事件 ----------------

	@Override
	public void onObjectClick(ObjectEntity object, boolean auto) {
		try {
			String actionType = object.params.get("actionType");
			String target = object.params.get("actionTarget");
			if ("gotoPage".equals(actionType)) {
				gotoPage(target);
			} else if ("gotoState".equals(actionType)) {
				String state = object.params.get("actionState");
				MixObject targetObject = mBinder.getObject(target);
				if (targetObject != null) {
					targetObject.onEvent("gotoState", state);
				}
				mBinder.onTargetStateChanged(target, state);
			} else if ("play".equals(actionType) || "stop".equals(actionType)
					|| "hide".equals(actionType) || "show".equals(actionType)) {
				MixObject targetObject = mBinder.getObject(target);
				if (targetObject != null) {
					targetObject.onEvent(actionType, target);
				}
			} else if ("gotoWeb".equals(actionType) && !auto) {
				if (!TextUtils.isEmpty(target)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
					getContext().startActivity(intent);
				}
			} else if ("playVideo".equals(actionType) || Constant.OBJECT_VIDEO.equals(object.type)) {
				String src = TextUtils.isEmpty(target) && object.resources.size() > 0
						? object.resources.get(object.resources.size() - 1).src : target;
				Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
				intent.putExtra("play_url", src != null && src.startsWith("http") ? src : StateViewHelper.getResourcePath(src));
				intent.putExtra("position", 0);
				intent.putExtra("orientation", object.params.get("orientation"));
				getContext().startActivity(intent);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * target 为 "章节序号,页序号"，或只有页序号（本章内跳转），序号从 0 开始。
	 */
	private void gotoPage(String target) {
		if (mGotoPageListener == null || TextUtils.isEmpty(target)) {
			return;
		}
		int index = mIndex;
		int position;
		int comma = target.indexOf(',');
		if (comma >= 0) {
			index = Util.getInt(target.substring(0, comma).trim());
			position = Util.getInt(target.substring(comma + 1).trim());
		} else {
			position = Util.getInt(target.trim());
		}
		mGotoPageListener.gotoPage(index, position);
	}

	@Override
	public void syncUpdate(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional) {
		MixObject target = mBinder.getObject(sender.getSyncTargetId());
		if (target != null && sender instanceof SyncObject) {
			target.onSyncStateChanged((SyncObject) sender, percent, stateId, reverseDirection, additional);
		}
	}

	@Override
	public void animatorAreaUpdate(boolean isContainerMask) {
		if (isContainerMask) {
			setClipChildren(false);
		}
	}

	// ---------------- 页资源下载 ----------------

	private boolean isMyRes(String bookId, String res) {
		return mLayout != null && res != null && res.equals(mResName)
				&& (sBook == null || sBook.book_id == null || sBook.book_id.equals(bookId));
	}

	@Override
	public boolean isEnableListener() {
		return !mLoaded && mLayout != null;
	}

	@Override
	public String getDes() {
		return "PageModule " + mIndex + "-" + mPosition + " " + mResName;
	}

	@Override
	public void onDownloadUnzipStart(String bookId, String res) {
		if (isMyRes(bookId, res)) {
			post(new Runnable() {
				public void run() {
					showTip("本页正在下载，请稍候…");
				}
			});
		}
	}

	@Override
	public void onDownloadUnzipSuccess(String bookId, String res) {
		if (isMyRes(bookId, res)) {
			post(new Runnable() {
				public void run() {
					loadPage();
				}
			});
		}
	}

	@Override
	public void onDownloadUnzipCancel(String bookId, String res) {
		if (isMyRes(bookId, res) && !mLoaded) {
			post(new Runnable() {
				public void run() {
					showTip("本页下载已暂停");
				}
			});
		}
	}

	@Override
	public void onDownloadUnzipFinish(String bookId, String res) {
	}

	@Override
	public void onDownloadUnzipFailure(String bookId, String res, final int status) {
		if (isMyRes(bookId, res) && !mLoaded) {
			post(new Runnable() {
				public void run() {
					showTip(status == com.nordavex.mixobserver.download.DownloadManager.DOWNLOAD_FAILED_SPACE
							? "存储空间不足，本页下载失败" : "本页下载失败，请检查网络");
				}
			});
		}
	}

	@Override
	public void onDownloadUnzipProgress(String bookId, String res, final int bytesWritten,
			final int totalSize, int curCount, int totalCount) {
		if (isMyRes(bookId, res) && !mLoaded && totalSize > 0) {
			post(new Runnable() {
				public void run() {
					showTip("本页正在下载 " + (int) (bytesWritten * 100L / totalSize) + "%");
				}
			});
		}
	}
}
