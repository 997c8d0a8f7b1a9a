package com.torbedor.iReader.account;

import com.torbedor.iReader.account.ui.ExpDataCallback;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a user's reading experience from the server and hands it to the callback: with data
 * when the user has read, or empty when not (or when the request fails).
 */
public class SlideDataListener implements BaseRequest {
	/** The experience of the user named in usr. */
	static final String URL_READ_EXPERIENCE = "http://usercenter.example/zybook3/u/experience";
	private static final SlideDataListener instance = new SlideDataListener();
	private ExpDataCallback callback;

	public static SlideDataListener getInstance() {
		return instance;
	}

	public void setCallback(ExpDataCallback callback) {
		this.callback = callback;
	}

	public void setUser(String user) {
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(this);
		request.getUrlString(URL_READ_EXPERIENCE + "?usr=" + android.net.Uri.encode(user));
	}

	@Override
	public void onHttpEvent(HttpResponse response, int event, Object data) {
		ExperienceData exp = new ExperienceData();
		boolean hasData = false;
		try {
			JSONObject body = event == HttpRequest.EVENT_STRING ? new JSONObject((String) data).optJSONObject("body") : null;
			if (body != null) {
				exp.beatPercent = body.optString("beatPercent", "0");
				exp.readCount = body.optString("readCount", "0");
				exp.completeCount = body.optString("completeCount", "0");
				exp.dayCount = body.optString("dayCount", "0");
				exp.timeSeconds = body.optString("timeSeconds", "0");
				JSONArray types = body.optJSONArray("types");
				for (int i = 0; types != null && i < types.length(); i++) {
					JSONObject t = types.getJSONObject(i);
					exp.types.add(new BookItemAdapter(t.optString("name"), t.optString("ratio", "0")));
				}
				JSONArray curve = body.optJSONArray("curve");
				exp.curveData = new String[curve == null ? 0 : curve.length()];
				for (int i = 0; i < exp.curveData.length; i++) {
					exp.curveData[i] = curve.getString(i);
				}
				hasData = !exp.types.isEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ExpDataCallback cb = callback;
		if (cb != null) {
			cb.onExperience(exp, hasData);
		}
	}
}
