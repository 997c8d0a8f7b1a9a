package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONObject;

/**
 * What a store page asks of a book-city window (JSON): its title and title-bar header, the page
 * (url, or html in place), its size in pixels (0: the window's own), full screen, and its type.
 */
public class BookCityWindowParams {
	public String title = "";
	public String header = "";
	public String url = "";
	public String html = "";
	public int width;
	public int height;
	public boolean fullScreen;
	public int type;
	/** The store screen's window: close button, closed by back, by a touch outside, touches held, height mode. */
	public boolean closeVisible = true;
	public boolean closeOnBack = true;
	public boolean cancelable;
	public boolean touchBlocked;
	public int heightMode;

	public void parse(String cmd) {
		try {
			JSONObject json = new JSONObject(cmd);
			title = json.optString("title");
			header = json.optString("header");
			url = json.optString("url");
			html = json.optString("html");
			width = json.optInt("width");
			height = json.optInt("height");
			fullScreen = json.optBoolean("fullScreen");
			type = json.optInt("type", BookCityWindowManager.TYPE_SUB);
			closeVisible = json.optBoolean("closeVisible", true);
			closeOnBack = json.optBoolean("closeOnBack", true);
			cancelable = json.optBoolean("cancelable");
			touchBlocked = json.optBoolean("touchBlocked");
			heightMode = json.optInt("heightMode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
