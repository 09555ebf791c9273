package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user with their badges, mayorships and claims.
 */
public class Profile extends Model {
    public Profile(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    public User getUser() {
        // Never null: without a "user" object this is a User over empty JSON, whose
        // getNextLevelPoints() is -1.
        JSONObject user = mJson.optJSONObject("user");
        return new User(user == null ? new JSONObject() : user, mConfiguration);
    }

    public Badge[] getBadges() {
        // Each list getter builds new wrappers over the stored JSON on every call; an absent key
        // gives an empty array.
        JSONArray array = array("badges");
        Badge[] badges = new Badge[array.length()];
        for (int i = 0; i < badges.length; i++) {
            badges[i] = new Badge(object(array, i), mConfiguration);
        }
        return badges;
    }

    public Mayorship[] getMayorships() {
        JSONArray array = array("mayorships");
        Mayorship[] mayorships = new Mayorship[array.length()];
        for (int i = 0; i < mayorships.length; i++) {
            mayorships[i] = new Mayorship(object(array, i), mConfiguration);
        }
        return mayorships;
    }

    public Claim[] getClaims() {
        // Each claim's reward is its own nested "reward" object, empty when missing.
        JSONArray array = array("claims");
        Claim[] claims = new Claim[array.length()];
        for (int i = 0; i < claims.length; i++) {
            claims[i] = new Claim(object(array, i), mConfiguration);
        }
        return claims;
    }

    public Action[] getHistory() {
        // History entries are Actions; an entry without a "claim" object gives getClaim() null.
        JSONArray array = array("history");
        Action[] history = new Action[array.length()];
        for (int i = 0; i < history.length; i++) {
            history[i] = new Action(object(array, i), mConfiguration);
        }
        return history;
    }
}
