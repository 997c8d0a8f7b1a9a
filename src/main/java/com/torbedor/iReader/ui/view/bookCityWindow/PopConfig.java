package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONObject;

/**
 * One pop-window config of the server's config key 10: its id, the page it shows, how it shows
 * (BookCityPopWindow.POP_TYPE_DEFAULT dims the screen behind) and its time window (milliseconds).
 */
public class PopConfig {
	public int id;
	public String url;
	public int showType;
	public long startTime;
	public long endTime;

	public void parse(JSONObject json) {
		id = json.optInt("id");
		url = json.optString("url");
		showType = json.optInt("showType", BookCityPopWindow.POP_TYPE_DEFAULT);
		startTime = json.optLong("startTime");
		endTime = json.optLong("endTime");
	}
}
