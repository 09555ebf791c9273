package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * Fields missing from the JSON read as empty strings.
 */
public class Mayorship extends Model {
    public Mayorship(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public String getName() {
        return string("name");
    }

    public String getImageURL() {
        return string("image_url");
    }
}
