package com.beltefen.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json reads that give a default instead of throwing when a key is missing.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }
}
