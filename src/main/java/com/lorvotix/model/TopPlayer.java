package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * One row of a top-20 board.
 */
public class TopPlayer extends Model {
    public TopPlayer(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public int getRank() {
        // An absent rank reads as 0 and an absent value as 0.0.
        return mJson.optInt("rank");
    }

    public String getExternalUID() {
        return string("external_uid");
    }

    public double getValue() {
        return mJson.optDouble("value", 0);
    }
}
