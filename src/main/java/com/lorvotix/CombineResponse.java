package com.lorvotix;

import org.json.JSONObject;

/**
 * The service's combined reply to an action commit, from which notifications are built.
 */
public class CombineResponse {
    private final JSONObject mJson;

    public CombineResponse(JSONObject json) {
        mJson = json;
    }

    /**
     * This returns the held object itself, so changes to it show through.
     */
    public JSONObject raw() {
        return mJson;
    }
}
