package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * Fields missing from the JSON read as empty strings, never null.
 */
public class Badge extends Model {
    public Badge(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public String getName() {
        return string("name");
    }

    public String getDescription() {
        return string("description");
    }

    public String getImageURL() {
        return string("image_url");
    }
}
