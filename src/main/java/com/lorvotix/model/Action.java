package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * A tracked action's outcome: its message, and the claim of an instant win.
 */
public class Action extends Model {
    public Action(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public CharSequence getMessage() {
        return string("message");
    }

    public Claim getClaim() {
        // No "claim" object means no instant win, and the result is then null, unlike
        // Claim.getReward().
        JSONObject claim = mJson.optJSONObject("claim");
        return claim == null ? null : new Claim(claim, mConfiguration);
    }
}
