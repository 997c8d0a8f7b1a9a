package com.torbedor.iReader.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the reader's JSON answers into objects (by field name).
 */
public class JsonUtil {

    /**
     * The list in the text: the text itself when it is an array, else the array under "body" (or
     * under the answer body's "bookList"). Throws when there is none.
     */
    public static <T> List<T> parseArray(String json, Class<T> type) throws Exception {
        JSONArray array;
        if (json.trim().startsWith("[")) {
            array = new JSONArray(json);
        } else {
            JSONObject reply = new JSONObject(json);
            array = reply.optJSONArray("body");
            if (array == null) {
                array = reply.getJSONObject("body").getJSONArray("bookList");
            }
        }
        return new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, type).getType());
    }
}
