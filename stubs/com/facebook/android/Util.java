// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.android;

import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /** Parses a Graph reply; an error reply throws. */
    public static JSONObject parseJson(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookException(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
