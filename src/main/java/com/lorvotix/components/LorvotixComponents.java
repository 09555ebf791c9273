package com.lorvotix.components;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry points to the library's screens.
 */
public class LorvotixComponents {
    /** Opens the reward catalogue: a RewardsFragment per Category of the device's country. */
    public static void showRewardCatalogue(Activity activity) {
        Intent intent = new Intent(activity, LorvotixView.class);
        // LorvotixView also shows the catalogue for any screen value other than profile or
        // leaderboard.
        intent.putExtra(LorvotixView.EXTRA_SCREEN, LorvotixView.SCREEN_CATALOGUE);
        activity.startActivity(intent);
    }
}
