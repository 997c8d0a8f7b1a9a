/*
 * A WebView configured for the windows: JavaScript on, medium zoom, default caching, a
 * JavascriptAction bridge and its own web and chrome clients. loadUrl(String) runs every address
 * through ReaderHost.resolve before loading. applyHeightMode sizes the view to a fraction of the
 * display height, anchored to the parent's bottom. The page, event and URL listeners are
 * package-private fields that other code in this package sets and reads.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.view.bookCityWindow.UrlListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebEventListener;
import com.torbedor.net.ReaderHost;

public class WindowWebView extends AbsDownloadWebView {
	WebPageListener pageListener;

	public WindowWebView(Context context) {
		super(context);
		initSettings();
	}

	public WindowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Page scripts reach the JavascriptAction as a global object under the given name.
		addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");
		setWebViewClient(new WindowWebViewClient(this));
		setWebChromeClient(new WindowChromeClient(this));
	}

	/**
	 * The multiplication comes before the integer division. Example with a 1920 px display: mode 1
	 * gives 480, mode 2 gives 5760/7 = 822, and mode 3 or any other value gives 1200. Width always
	 * fills the parent.
	 */
	public void applyHeightMode(int mode) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Anchored to the bottom, so any leftover height stays empty above the page.
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		switch (mode) {
		case 1: {
			param.height = 1 * DeviceInfo.getDisplayHeight() / 4;
			break;
		}
		case 2: {
			param.height = 3 * DeviceInfo.getDisplayHeight() / 7;
			break;
		}
		case 3: {
			param.height = 5 * DeviceInfo.getDisplayHeight() / 8;
			break;
		}
		default: {
			param.height = 5 * DeviceInfo.getDisplayHeight() / 8;
			break;
		}
		}
		setLayoutParams(param);
	}

	public void setPageListener(WebPageListener l) {
		pageListener = l;
	}

	WebEventListener webEventListener;
	UrlListener urlListener;

	public void setWebEventListener(WebEventListener l) {
		webEventListener = l;
	}

	/** Hands an event of the page (WebEventListener.EVENT_*) to the listener; false with none. */
	public boolean notifyWebEvent(int event, Object data) {
		if (webEventListener == null)
			return false;
		webEventListener.onWebEvent(this, event, data);
		return true;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(ReaderHost.resolve(url));
	}
}
