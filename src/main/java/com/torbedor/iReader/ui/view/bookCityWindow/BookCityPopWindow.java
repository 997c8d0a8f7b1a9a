/*
 * Shows a timed web-page pop-up over the current activity, built from configuration read from the
 * config channel. showCachedPop and showOldUserPop parse a config and compare the current time
 * with its start and end: inside the range they call showWindow, and past the end they delete the
 * stored config. showWindow builds a CommonWindow and tags it with the config id, adding bit 30
 * for the old-user variant. It wires listener objects that point back to this popup, adds the
 * window hidden to the current activity and loads the config URL. onShow and onDismiss make the
 * window visible and register or unregister it with the BookCityWindowManager singleton, and
 * destroyWindow removes the view and resets all state.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.Platform.msg.channel.ConfigChannel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import popup.PopupTask;

public class BookCityPopWindow extends PopupTask {
	
	public static final String OLD_USR_AND_FIRST_SHOW_KEY = "oldUsrAndFirstShow";

	/**
	 * Bit ORed into the window flag for the old-user pop, e.g. id 7 gives 7 | (1 << 30) =
	 * 1073741831. WindowStateHandler shifts the flag right by 30 and compares the result with 1,
	 * which only separates the two cases while ids stay below 2^30.
	 */
	public static final int OLD_USER_FLAG_SHIFT = 30;

	public static final String ODUF_SUFFIX = "oduf";

	/**
	 * The key carries the app update version, so each version gets its own key.
	 */
	public static final String RUN_TIMES_KEY = "RunTimes" + Device.APP_UPDATE_VERSION;

	public static final int POP_TYPE_DEFAULT = 1;

	public static final int WINDOW_TYPE_POPUP = 3;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_VISIBLE = 1;
	
	private DismissListener dismissListener;

	CommonWindow window;
	
	WindowWebView webView;
	
	private WebEventListener webEventListener = new WebEventHandler(this);

	private WindowStateListener windowStateListener = new WindowStateHandler(this);
	
	private JsCallback jsCallback = new JsCallbackHandler(this);

	/**
	 * Set by showWindow and cleared by destroyWindow; together with canShowOnResume it gates
	 * showIfBookShelf.
	 */
	private boolean windowShown;
	
	/**
	 * Set by ShowOnBookShelfTask once the page reports it is ready, and cleared by destroyWindow.
	 */
	boolean canShowOnResume;

	public BookCityPopWindow(BaseFragment f) {
		super(f);
	}
	
	public void showCachedPop() {
		// A null result from parseConfig means no config is stored, so nothing happens. Both time
		// bounds are exclusive: at exactly startTime or endTime the pop is neither shown nor
		// removed.
		String data = ConfigChannel.getInstance().getValue("10");
		JSONObject json = PopConfigStore.parseConfig(data);
		if (json != null) {
			PopConfig config = new PopConfig();
			config.parse(json);

			long now = System.currentTimeMillis();
			if (now > config.startTime && now < config.endTime) {
		      showWindow(json, false);
			} else if (now > config.endTime) {
			  // 已过期, 删除
				PopConfigStore.removeConfig(config.id);
			} else if (now < config.startTime) {
			  // 未开始, 不处理
			}
		}
	}

	public void showOldUserPop() {
		// The old-user config is stored as a JSON array and only its first element is used. Empty
		// or malformed data throws, and the exception is caught and printed.
		String data = ConfigChannel.getInstance().getValue("10" + ODUF_SUFFIX);
		try {
			JSONArray array = new JSONArray(data);
			JSONObject json = array.getJSONObject(0);
			PopConfig config = new PopConfig();
			config.parse(json);
			
			long now = System.currentTimeMillis();
			if (now > config.startTime && now < config.endTime) {
				showWindow(json, true);
			} else if (now > config.endTime) {
				// An expired old-user config is dropped by its cache key, not by its config id.
				PopConfigStore.removeCache("10" + ODUF_SUFFIX);
			} else if (now < config.startTime) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showIfBookShelf() {
		// Both flags are needed: the window has been built and its page has reported ready.
		if (windowShown && canShowOnResume) {
			show();
		}
	}
	
	private void showWindow(JSONObject json, boolean oldUserFlag) {
		this.windowShown = true;
		PopConfig config = new PopConfig();
		config.parse(json);
		
		window = new CommonWindow(APP.getAppContext());
		window.setCancelable(true);
		window.setShowType(config.showType);
		if (oldUserFlag) {
			// The old-user bit lets WindowStateHandler choose which store entry to clear and which
			// event to log.
			window.setFlag(config.id | (1 << OLD_USER_FLAG_SHIFT));
		} else {
			window.setFlag(config.id);
		}
		window.setStateListener(windowStateListener);
		window.setCloseListener(new PopCloseListener(this));
		
		webView = window.getWebView();
		webView.setWebEventListener(webEventListener);
		
		// A single global slot, so a later popup replaces this callback; destroyWindow sets it
		// back to null.
		BookCityWindowManager.getInstance().setJsCallback(jsCallback);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.BOTTOM;
		// Added hidden; onShow makes it visible.
		window.setVisibility(View.GONE);
		// With no current activity the window is never attached, but its URL still loads.
		if (APP.getCurrentActivity() != null)
			APP.getCurrentActivity().addContentView(window, params);
		webView.loadUrl(URL.appendURLParam(config.url));
	}

	/**
	 * Only hides the view; the window stays registered with the manager and is not destroyed.
	 */
	public void hideWindow(boolean immediate) {
		if (window != null)
			window.setVisibility(View.GONE);
	}

	public boolean hasBackStack() {
		// True under the same two conditions that make handleBack return true.
		boolean canHandleBack = (webView != null && webView.canGoBack()) ||
				(window != null && window.isShown());
		return canHandleBack;
	}
	
	public boolean handleBack() {
		// Back first walks the web view's history; the pop-up is dismissed only when there is no
		// history left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		if (window != null && window.isShown()) { // 关闭弹窗
			dismiss();
			return true;
		}
		return false;
	}

	@Override
	public boolean isShowing() {
		return window != null && window.isShown();
	}
	
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}
	
	/**
	 * Removes the view from its parent and resets every field. The dismiss listener fires at most
	 * once because it is cleared right after it is called.
	 */
	final void destroyWindow() {
	   if (window != null) {
	     ViewGroup parent = (ViewGroup) window.getParent();
	     if (parent != null)
	         parent.removeView(window);
	   }
	   window = null;
	   windowShown = false;
	   canShowOnResume = false;
	   
	   if (webView != null)
	      webView.setWebEventListener(null);
	   webView = null;
	   if (dismissListener != null) {
	   	  dismissListener.onDismiss();
	   	  setDismissListener(null);
	   }
	   
	   BookCityWindowManager.getInstance().setJsCallback((JsCallback) null);
	}

	@Override
	public void onShow() {
		if (window != null)
			window.setVisibility(View.VISIBLE);
		// Registers under type 3; the manager ignores this if a window of that type is already
		// registered.
		BookCityWindowManager.getInstance().register(WINDOW_TYPE_POPUP, window);
	}

	@Override
	public void onDismiss() {
		BookCityWindowManager.getInstance().unregister(WINDOW_TYPE_POPUP, window);
	}

	@Override
	public int getPriority() {
		return 5;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * JSON keys read by JsCallbackTask from messages sent by the page.
	 */
	class CallbackKeys {
		static final String KEY_BEFORE_CLOSE = "before_close";
		static final String KEY_DATA = "data";
		static final String KEY_CALLBACK = "callback";
		static final String KEY_LOCATION = "location";
	}
}
