/*
 * Holds a parsed server reply: code, message and body, where code 0 means success.
 */
package com.torbedor.iReader.idea;

import org.json.JSONObject;

public class IdeaResponse {
	public final static int CODE_SUCCESS = 0;

	/**
	 * Stays -1, so isSuccess is false, when the reply is not valid JSON.
	 */
	public int code = -1;
	public String msg;
	public String bodyText;
	public JSONObject body;

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public void parseResponse(String response) {
		JSONObject json = toJson(response);
		if (json == null) {
			return;
		}
		try {
			// optInt gives 0 for a missing code, so a JSON reply without one counts as success. A
			// body that is not an object is kept as text in bodyText.
			code = json.optInt("code");
			msg = json.optString("msg");
			body = json.optJSONObject("body");
			if (body == null) {
				bodyText = json.optString("body");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
