package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rewards of one category in one country; the country is not part of its JSON.
 */
public class Category extends Model {
    private final String mCountry;

    /**
     * The country is kept beside the JSON, so getJSONString() leaves it out.
     */
    public Category(JSONObject json, Configuration configuration, String country) {
        super(json, configuration);
        mCountry = country;
    }

    public Reward[] getRewards() {
        JSONArray array = array("rewards");
        // A missing "rewards" array gives an empty result; an element that is not an object gives
        // a Reward over empty JSON.
        Reward[] rewards = new Reward[array.length()];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = new Reward(object(array, i), mConfiguration);
        }
        return rewards;
    }

    public String getCountry() {
        return mCountry;
    }
}
