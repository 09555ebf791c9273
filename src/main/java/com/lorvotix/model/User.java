package com.lorvotix.model;

import com.lorvotix.Configuration;

import org.json.JSONObject;

/**
 * A user's points and level. A negative next-level value means the highest level is reached.
 */
public class User extends Model {
    public User(JSONObject json, Configuration configuration) {
        super(json, configuration);
    }

    /** The points the user can spend. */
    public long getUsedPoints() {
        return mJson.optLong("used_points");
    }

    public long getAwardedPoints() {
        return mJson.optLong("awarded_points");
    }

    public int getCurrentLevel() {
        return mJson.optInt("current_level");
    }

    public int getNextLevelPoints() {
        // -1 when absent, so a missing value counts as the highest level being reached.
        return mJson.optInt("next_level_points", -1);
    }

    public long getPointsToNextLevel() {
        return mJson.optLong("points_to_next_level");
    }

    public double getLevelProgressPercent() {
        // -1 when absent, so a missing percentage can be told from 0 percent.
        return mJson.optDouble("level_progress_percent", -1);
    }
}
