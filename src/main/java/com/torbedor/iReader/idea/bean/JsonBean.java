package com.torbedor.iReader.idea.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A value that the server takes in JSON form. */
public interface JsonBean {
    JSONObject getJSONObject() throws JSONException;
}
