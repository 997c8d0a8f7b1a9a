package com.torbedor.iReader.idea.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean that gives its server (JSON) form.
 */
public interface JsonBean {
    JSONObject getJSONObject() throws JSONException;
}
