package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;

/**
 * Window with a title bar above a WindowWebView. When cancelable, touches outside touchBounds
 * close it.
 */
public class CommonWindow extends AbsCommonWindow {
	protected WindowWebView webView;
	protected LayoutInflater inflater;
	protected TextView titleView;
	protected ImageView closeButton;
	protected RelativeLayout titleLayout;

	protected Rect touchBounds;
	protected boolean touchBlocked;
	protected boolean closeOnBack = true;
	protected boolean titleVisible = true;
	protected boolean closeVisible = true;
	protected boolean cancelable;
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

	/**
	 * Called from the AbsCommonWindow constructor. The fields assigned here have no initializers,
	 * so they keep these values. Clickable so touches reaching the window are consumed instead of
	 * falling through to views behind it.
	 */
	@Override
	protected void initView(Context context) {
		setClickable(true);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, the layout's children are added to this view and the returned
		// view is this window.
		View baseView = layoutInflater.inflate(R.layout.common_window, this, true);
		titleLayout = (RelativeLayout)baseView.findViewById(R.id.rl_window_title);
		closeButton = (ImageView)baseView.findViewById(R.id.iv_window_close);
		titleView = (TextView)baseView.findViewById(R.id.tv_title);
		webView = (WindowWebView) baseView.findViewById(R.id.window_webview);
		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		titleView.setOnClickListener(new TitleClickListener(this));
	}

	/**
	 * Not a plain setter. When cancelable and not touchBlocked, it closes the window at once and
	 * registers nothing. The listener is registered only when both cancelable and touchBlocked;
	 * otherwise the call is ignored.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		if (cancelable && !touchBlocked) {
			if (closeListener != null) {
				closeListener.onClose();
			}
		} else if (cancelable) {
			super.setOnClickListener(listener);
		}
	}

	/**
	 * Only acts once setTouchTop has set touchBounds. When not cancelable, an outside touch is
	 * swallowed. When cancelable, it closes with animation off, and the touch still reaches
	 * children only if touchBlocked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = true;
		// getX and getY are relative to this view, while touchBounds is built from screen sizes.
		if (null != touchBounds && !touchBounds.contains((int) event.getX(), (int) event.getY())) {
			if (!cancelable) {
				return flag;
			}
			if (touchBlocked) {
				// Cleared before closing so a following hide() skips the animation and calls
				// onHide at once. It stays false until setAnimated is called.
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

	/**
	 * Slides up from one parent height below into place. Duration is 500 ms for heightMode 1, 400
	 * ms for 2, otherwise 300 ms.
	 */
	@Override
	protected Animation createShowAnimation() {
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


	/**
	 * Reverse of the show animation with the same durations: slides down by one parent height.
	 */
	@Override
	protected Animation createHideAnimation() {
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
	 * Bounds run from top to the screen bottom across the full screen width. With the title
	 * visible, top is raised by the title height so the title counts as inside, e.g. top 800 and a
	 * 120 px title give 680. titleVisible is read at call time, so set visibility first.
	 */
	public void setTouchTop(int top) {
		touchBounds = new Rect();
		if (titleVisible) {
			top = top - (int) APP.getAppResources().getDimension(R.dimen.default_public_top_hei);
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
		touchBounds.set(0, top, DeviceHelper.getScreenWidth(), DeviceHelper.getScreenHeight());
	}

	/**
	 * INVISIBLE keeps the title's space in the layout.
	 */
	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
		if (titleVisible) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The flag only decides whether the text is replaced. It neither reads nor changes the
	 * titleVisible field or the title's visibility.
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
	 * Also selects the show and hide durations. webView must exist, which initView ensures.
	 */
	public void setHeightMode(int mode) {
		heightMode = mode;
		webView.applyHeightMode(mode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true whatever closeOnBack holds, so super never sees it. Other keys get
		// default handling.
		switch (keyCode) {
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
}
