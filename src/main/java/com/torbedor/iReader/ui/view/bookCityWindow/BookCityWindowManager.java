/*
 * Process-wide singleton that tracks the store screen's open windows by type and holds one
 * listener of each kind: command, JS callback, text, URL, state and stack. Each setter replaces
 * the previous listener. Each dispatch or notify method drops the call when its listener is null
 * or its string is empty. register and unregister keep at most one window per type and call
 * onWindowAdded or onWindowRemoved on it. showWindow and hideWindow also report the new window
 * count to the stack listener. canShowWindow allows a new window only when none is registered.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class BookCityWindowManager {

	public static final int TYPE_SUB = 2;

	public static final int TYPE_POPUP = 3;

	public static final int TYPE_FLOAT = 4;
	
	private static volatile BookCityWindowManager instance = null;
	
	private LinkedHashMap<Integer, CommonWindow> windows = new LinkedHashMap<Integer, CommonWindow>();
	
	private CommandListener commandListener;
	
	private JsCallback jsCallback;
	
	private TextListener textListener;
	
	private UrlListener urlListener;
	
	private BookCityWindowManager() {
		super();
	}

	/**
	 * Double-checked locking on a volatile field, so only one instance is created even across
	 * threads.
	 */
	public static BookCityWindowManager getInstance() {
		if(instance == null) {
			synchronized (BookCityWindowManager.class) {
				if (instance == null)
					instance = new BookCityWindowManager();
			}
		}
		return instance;
	}

	public void register(int type, CommonWindow window) {
		// A duplicate type is ignored: the first window stays, and the second one gets no
		// onWindowAdded. A null window is still stored and occupies its type.
		if(!windows.containsKey(type)) {
			windows.put(type, window);
		    if (window != null)
		    	window.onWindowAdded();
		}
	}

	public void unregister(int type, CommonWindow window) {
		// Removes by type whichever window is stored there, but calls onWindowRemoved on the
		// window passed in.
		if(windows.containsKey(type)) {
			windows.remove(type);
			if (window != null)
	    		window.onWindowRemoved();
		}
	}

	public boolean isEmpty() {
		return windows.size() == 0;
	}
	
	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}
	
	public void dispatchCommand(int command, String key) {
		if (commandListener == null || TextUtils.isEmpty(key))
			return;
		
		// Only the show and hide commands are forwarded; any other code is dropped.
		switch (command) {
		case CommandListener.COMMAND_SHOW:
			commandListener.onCommand(key, CommandListener.COMMAND_SHOW);
			break;
			
		case CommandListener.COMMAND_HIDE:
			commandListener.onCommand(key, CommandListener.COMMAND_HIDE);
			break;
		default:
			break;
		}
	}

	public void setJsCallback(JsCallback c) {
		jsCallback = c;
	}
	
	public void callJs(String json) {
		if (jsCallback == null || TextUtils.isEmpty(json))
			return;
		
		jsCallback.onJsCall(json);
	}

	public void setTextListener(TextListener l) {
		textListener = l;
	}
	
	public void notifyText(String text) {
		if (textListener == null || TextUtils.isEmpty(text))
			return;
		
		textListener.onText(text);
	}
	
	public void setUrlListener(UrlListener l) {
		urlListener = l;
	}
	
	public void notifyUrl(String url) {
		if (urlListener == null || TextUtils.isEmpty(url))
			return;
		
		urlListener.onUrl(url);
	}

	private WindowStateListener stateListener;

	private com.torbedor.iReader.bookCityWindow.WindowStackListener stackListener;

	/** The store screen's windows: one at a time. */
	public boolean canShowWindow() {
		return isEmpty();
	}

	/** Registers and shows the window; the state listener set here hears its states. */
	public void showWindow(int type, CommonWindow window) {
		// The window must be non-null here. After registering the first window the stack listener
		// hears 1.
		window.setStateListener(stateListener);
		register(type, window);
		notifyStack();
	}

	public void hideWindow(int type, CommonWindow window) {
		unregister(type, window);
		notifyStack();
	}

	public void setStateListener(WindowStateListener l) {
		stateListener = l;
	}

	/** One listener: a later one (or null) replaces it. */
	public void addStackListener(com.torbedor.iReader.bookCityWindow.WindowStackListener l) {
		stackListener = l;
	}

	private void notifyStack() {
		if (stackListener != null)
			stackListener.onStackChanged(windows.size());
	}
}
