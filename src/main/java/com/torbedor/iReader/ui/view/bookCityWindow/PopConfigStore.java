package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.ConfigChannel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pop-window configs kept from the server (ConfigChannel, a JSON array of PopConfig under a
 * key): a config that has been shown or has expired is removed by id and never offered again.
 */
public class PopConfigStore {

	static final String REMOVED_KEY = "pop_removed_ids";

	/** The first config of data that has not been removed, or null. */
	public static JSONObject parseConfig(String data) {
		if (data == null || data.length() == 0)
			return null;
		try {
			JSONArray array = new JSONArray(data);
			String removed = SPHelper.getInstance().getString(REMOVED_KEY, ",");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				if (!removed.contains("," + json.optInt("id") + ","))
					return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void removeConfig(int id) {
		String removed = SPHelper.getInstance().getString(REMOVED_KEY, ",");
		if (!removed.contains("," + id + ","))
			SPHelper.getInstance().setString(REMOVED_KEY, removed + id + ",");
	}

	public static void removeCache(String key) {
		ConfigChannel.getInstance().removeValue(key);
	}

	public static void onEvent(String name, int id) {
		BEvent.event(name, String.valueOf(id));
	}
}
