package com.lorvotix.model;

import com.lorvotix.Configuration;
import com.lorvotix.RemoteObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model read from the service's JSON; getJSONString() gives JSON that the same constructor reads back.
 */
abstract class Model implements RemoteObject {
    /**
     * Kept as given and handed out by raw(), so changes made through raw() show in every getter.
     */
    protected final JSONObject mJson;
    protected final Configuration mConfiguration;

    Model(JSONObject json, Configuration configuration) {
        mJson = json;
        mConfiguration = configuration;
    }

    @Override
    public JSONObject raw() {
        return mJson;
    }

    @Override
    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public String getJSONString() {
        return mJson.toString();
    }

    protected String string(String key) {
        // An absent key gives "" and values are trimmed, so string getters never return null.
        return mJson.optString(key, "").trim();
    }

    protected JSONArray array(String key) {
        JSONArray array = mJson.optJSONArray(key);
        // An absent or non-array value gives an empty array, so callers loop zero times.
        return array == null ? new JSONArray() : array;
    }

    protected JSONObject object(JSONArray array, int i) {
        try {
            // An element that is not an object becomes an empty object instead of throwing.
            return array.getJSONObject(i);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
