package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * String fields are trimmed and empty when absent.
 */
public class Reward extends Model {
    public Reward(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public long getID() {
        // Numbers default to 0 and flags to false when absent, so a Reward over empty JSON has id
        // 0, 0 points and is neither sold out nor featured.
        return mJson.optLong("id");
    }

    public String getName() {
        return string("name");
    }

    public String getShortName() {
        return string("short_name");
    }

    public String getStoreName() {
        return string("store_name");
    }

    public String getDescription() {
        return string("description");
    }

    public String getFinePrint() {
        return string("fine_print");
    }

    public String getImageURL() {
        return string("image_url");
    }

    /** The claim page of a redeemed reward. */
    public String getURL() {
        return string("url");
    }

    public long getPoints() {
        return mJson.optLong("points");
    }

    public boolean isSoldOut() {
        return mJson.optBoolean("sold_out");
    }

    public boolean isFeatured() {
        return mJson.optBoolean("featured");
    }
}
