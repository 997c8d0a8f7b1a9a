/*
 * A window anchored to the bottom, holding a title bar, a close button and a WindowWebView
 * inflated from common_window. onWindowAdded reports the OPEN and READY states, makes the window
 * visible and slides it up. onWindowRemoved slides it down; closed() then hides it and reports
 * CLOSE, at once when animation is off or after the hide animation ends. Touches outside
 * touchBounds are either swallowed or, when cancelable, turn animation off and ask closeListener
 * to close. heightMode sets both the page's share of the screen and the slide duration. Data sent
 * back by the page goes to windowListener, or to the manager's callJs when none is set.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.ui.view.bookCityWindow.CloseClickListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.EmptyClickListener;
import com.torbedor.iReader.ui.view.bookCityWindow.UrlListener;
import com.torbedor.iReader.ui.view.bookCityWindow.VisibilityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowStateListener;

public class CommonWindow extends AbsCommonWindow {
	protected WindowWebView webView;
	protected LayoutInflater inflater;
	protected TextView titleView;
	protected ImageView closeButton;
	protected RelativeLayout titleLayout;

	/**
	 * Stays null until setTouchTop runs, and while null no outside-touch check is made. Once set,
	 * it spans the full display width from the given top down to the display bottom.
	 */
	protected Rect touchBounds;
	protected boolean touchBlocked;
	protected boolean closeOnBack = true;
	protected boolean titleVisible = true;
	protected boolean closeVisible = true;
	protected boolean cancelable;
	/**
	 * 1 gives 500 ms slides, 2 gives 400 ms, and any other value gives 300 ms. The same value
	 * picks the page height in WindowWebView.applyHeightMode.
	 */
	protected int heightMode;
	private int windowType;

	public CommonWindow(Context context) {
		super(context);
	}

	public CommonWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		// Being clickable, the window consumes touches on its own area instead of letting them
		// reach views beneath it.
		setClickable(true);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, inflate returns this window, so the lookups below search the
		// window's new children.
		View baseView = layoutInflater.inflate(R.layout.common_window, this, true);
		titleLayout = (RelativeLayout)baseView.findViewById(R.id.rl_window_title);
		closeButton = (ImageView)baseView.findViewById(R.id.iv_window_close);
		titleView = (TextView)baseView.findViewById(R.id.tv_title);
		webView = (WindowWebView) baseView.findViewById(R.id.window_webview);
		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new CloseClickListener(this));
		titleView.setOnClickListener(new EmptyClickListener(this));
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// When cancelable and not touch-blocked, calling this closes through closeListener at once
		// and drops the given listener. It is registered only when cancelable and touch-blocked,
		// and ignored when not cancelable.
		if (cancelable && !touchBlocked) {
			if (closeListener != null) {
				closeListener.onClose();
			}
		} else if (cancelable) {
			super.setOnClickListener(listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = true;
		// Example: with touchBounds top at 600, a touch at y=300 is outside. If not cancelable, it
		// is consumed and never reaches the children. If cancelable, animation is turned off and
		// closeListener is asked to close. When touch-blocked the event then still goes to super;
		// otherwise it is consumed.
		if (null != touchBounds && !touchBounds.contains((int) event.getX(), (int) event.getY())) {
			if (!cancelable) {
				return flag;
			}
			if (touchBlocked) {
				// Turning animation off makes a later hide() close without sliding. The flag stays
				// off, for later shows as well, until setAnimated turns it back on.
				animated = false;
				if (closeListener != null) {
					closeListener.onClose();
				}
			} else {
				if (!touchBlocked && cancelable) {
					animated = false;
					if (closeListener != null) {
						closeListener.onClose();
					}
					return flag;
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected Animation createShowAnimation() {
		// Moves in Y from one parent height below to zero, so the window slides up into place from
		// under the parent's bottom edge.
		TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0);
		long duration = 300;
		if (heightMode == 1) {
			duration = 500;
		} else if (heightMode == 2) {
			duration = 400;
		}
		an.setDuration(duration);
		return an;
	}


	@Override
	protected Animation createHideAnimation() {
		// The reverse of the show animation: it slides from place down by one parent height.
		TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
		long duration = 300;
		if (heightMode == 1) {
			duration = 500;
		} else if (heightMode == 2) {
			duration = 400;
		}
		an.setDuration(duration);
		return an;
	}

	public void setCloseListener(CloseListener l) {
		closeListener = l;
	}

	public boolean isCloseOnBack() {
		return closeOnBack;
	}

	public void setCloseOnBack(boolean c) {
		closeOnBack = c;
	}

	public boolean isTouchBlocked() {
		return touchBlocked;
	}

	public void setTouchBlocked(boolean touchBlocked) {
		this.touchBlocked = touchBlocked;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Call setTitleVisible first, because titleVisible is read here. With the title shown, the top
	 * moves up by the title bar's height so the bar counts as inside. Example: top 800 with a 120
	 * px bar gives bounds (0, 720, displayWidth, displayHeight).
	 */
	public void setTouchTop(int top) {
		touchBounds = new Rect();
		if (titleVisible) {
			top = top - (int) APP.getAppResources().getDimension(R.dimen.default_public_top_hei);
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
		touchBounds.set(0, top, DeviceInfo.getDisplayWidth(), DeviceInfo.getDisplayHeight());
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
		if (titleVisible) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the title bar's space, so the page does not shift up when the title
			// is hidden.
			titleLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * When titleVisible is false, the previous text stays.
	 */
	public void setTitle(boolean titleVisible, String title) {
		if (titleVisible) {
			titleView.setText(title);
		}
	}

	public void setCloseVisible(boolean c) {
		closeVisible = c;
		if (!closeVisible) {
			closeButton.setVisibility(View.INVISIBLE);
		} else {
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs initView to have run, since webView is used. applyHeightMode installs new layout
	 * params, so any earlier setWidth or setHeight is lost; call those afterwards.
	 */
	public void setHeightMode(int mode) {
		heightMode = mode;
		webView.applyHeightMode(mode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed whatever closeOnBack holds.
		case KeyEvent.KEYCODE_BACK:
			// the back key is consumed by the window
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public WindowWebView getWebView() {
		return webView;
	}

	public void setWindowType(int windowType) {
		this.windowType = windowType;
	}

	public int getWindowType() {
		return windowType;
	}

	/** Show type 1 dims what lies behind the window while it opens. */
	public int showType;
	private int flag;
	private boolean loaded;
	private boolean opening;
	private VisibilityListener visibilityListener;

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Only show type 1 counts as showing the mask.
	 */
	public boolean isShowMask() {
		return showType == 1;
	}

	/** The id of the config that opened this window (with its marker bits). */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setOpening(boolean opening) {
		this.opening = opening;
	}

	/** Touches above the content's top are outside the window. */
	public void setContentTop(int top) {
		setTouchTop(top);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setWidth(int width) {
		// Zero or negative widths are ignored. The page's existing params are edited in place, so
		// the bottom alignment from applyHeightMode is kept.
		if (width > 0) {
			ViewGroup.LayoutParams p = webView.getLayoutParams();
			p.width = width;
			webView.setLayoutParams(p);
		}
	}

	public void setHeight(int height) {
		if (height > 0) {
			ViewGroup.LayoutParams p = webView.getLayoutParams();
			p.height = height;
			webView.setLayoutParams(p);
		}
	}

	/** Full screen: the page takes the whole window below the title. */
	public void setFullScreen(boolean fullScreen) {
		// Passing false leaves the current height unchanged.
		if (fullScreen)
			setHeight(DeviceInfo.getDisplayHeight());
	}

	/** Whether the title bar (with its close button) shows; header is the title's text. */
	public void loadContent(boolean useTitle, String header) {
		// One flag drives the title bar, the close button and the title text together.
		setTitleVisible(useTitle);
		setCloseVisible(useTitle);
		setTitle(useTitle, header);
	}

	public void setVisibilityListener(VisibilityListener l) {
		visibilityListener = l;
	}

	/** Links of the window's page go to l instead of opening in the window. */
	public void setUrlListener(UrlListener l) {
		webView.urlListener = l;
	}

	/** The window's page handed data back: to the window's listener, else to the page that opened it. */
	public void onCallback(boolean close, String data) {
		if (windowListener != null)
			windowListener.onCallback(close, data);
		else
			BookCityWindowManager.getInstance().callJs(data);
	}

	/** Registered with BookCityWindowManager: the window opens. */
	public void onWindowAdded() {
		// opening stays true until onShowEnd runs. The OPEN and READY states are reported before
		// the window becomes visible, and show() also sends ACTION_OPEN to the action listener.
		opening = true;
		notifyState(WindowStateListener.ACTION_OPEN);
		notifyState(WindowStateListener.ACTION_READY);
		setVisibility(View.VISIBLE);
		show();
		// Without animation no end callback will come, so the end of the show is run directly.
		if (!animated)
			onShowEnd();
	}

	/** Unregistered from BookCityWindowManager: the window closes. */
	public void onWindowRemoved() {
		hide();
		// Without animation closed() runs at once; otherwise it waits for onHideEnd.
		if (!animated)
			closed();
	}

	@Override
	protected void onShowEnd() {
		opening = false;
		notifyState(WindowStateListener.ACTION_SHOWN);
		if (visibilityListener != null)
			visibilityListener.onShow();
	}

	@Override
	protected void onHideEnd() {
		// The action listener gets ACTION_CLOSE before the state listener gets CLOSE.
		super.onHideEnd();
		closed();
	}

	private void closed() {
		setVisibility(View.GONE);
		notifyState(WindowStateListener.ACTION_CLOSE);
		if (visibilityListener != null)
			visibilityListener.onHide();
	}

	private void notifyState(int action) {
		if (stateListener != null)
			stateListener.onStateChanged(action);
	}
}
