package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * A redeemed reward; its reward's URL is the claim page.
 */
public class Claim extends Model {
    public Claim(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public Reward getReward() {
        // Never null: without a "reward" object this is a Reward over empty JSON, whose getURL()
        // is empty.
        JSONObject reward = mJson.optJSONObject("reward");
        return new Reward(reward == null ? new JSONObject() : reward, mConfiguration);
    }
}
