package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * An error from the service: {"code": "...", "message": "..."}.
 */
public class LorvotixError extends Model {
    public LorvotixError(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    /**
     * Both fields are trimmed and read as empty when absent.
     */
    public String getCode() {
        return string("code");
    }

    public String getMessage() {
        return string("message");
    }
}
