package com.obmevex.json;

import org.json.JSONException;

/**
 * The app content array kept by BeltefenApp; org.json's JSONArray does the work.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray(String json) throws JSONException {
        super(json);
    }
}
