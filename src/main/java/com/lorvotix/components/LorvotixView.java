package com.lorvotix.components;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.Category;

import java.util.Locale;

/**
 * The library's screen: the reward catalogue (a RewardsFragment per Category), a leaderboard of the
 * type given in LeaderboardFragment.KEY_TYPE, or the profile, in fragment_container. Where the layout
 * has a main_fragment_container (landscape), the profile's lists open there.
 */
public class LorvotixView extends SherlockFragmentActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String SCREEN_CATALOGUE = "catalogue";
    public static final String SCREEN_LEADERBOARD = "leaderboard";
    public static final String SCREEN_PROFILE = "profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.fromStr(this, "layout.gm__main"));
        // On recreation the fragment manager restores the fragments; adding them again would
        // duplicate them.
        if (savedInstanceState != null) {
            return;
        }
        final int container = Resources.fromStr(this, "id.fragment_container");
        Lorvotix lorvotix = Lorvotix.getInstance(this);
        if (SCREEN_PROFILE.equals(getIntent().getStringExtra(EXTRA_SCREEN))) {
            Fragment profile = new ProfileFragment();
            Bundle arguments = new Bundle();
            // Only the landscape layout has main_fragment_container, and this flag tells
            // ProfileFragment to open its lists there.
            arguments.putBoolean("is_split_panel_key", findViewById(Resources.fromStr(this, "id.main_fragment_container")) != null);
            profile.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(container, profile).commit();
            return;
        }
        if (SCREEN_LEADERBOARD.equals(getIntent().getStringExtra(EXTRA_SCREEN))) {
            Fragment leaderboard = new LeaderboardFragment();
            Bundle arguments = new Bundle();
            // Without the extra, the leaderboard defaults to TYPE_MOST_POINTS.
            arguments.putInt(LeaderboardFragment.KEY_TYPE, getIntent().getIntExtra(LeaderboardFragment.KEY_TYPE, LeaderboardFragment.TYPE_MOST_POINTS));
            leaderboard.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(container, leaderboard).commit();
            return;
        }
        // An empty locale country falls back to "US".
        String country = Locale.getDefault().getCountry();
        // The handler is on the main looper, so getResult runs where fragment transactions are
        // allowed.
        lorvotix.loadCategories(new Handler(getMainLooper()), country.length() > 0 ? country : "US", new BaseResult<RemoteCollection<Category>>() {
            @Override
            public void getResult(RemoteCollection<Category> categories) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // All categories go into the same container in one commit, in the service's order.
                for (Category category : categories.getCollection()) {
                    transaction.add(container, RewardsFragment.newInstance(category));
                }
                transaction.commit();
            }
        });
    }

    /** Whether the device is online. */
    public boolean netCheckin() {
        // With no active network this is null, which counts as offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Shows the error text for kind ("nodata", "somethingwrong") on this screen. */
    public void showError(String kind, String screen) {
        TextView error = (TextView) findViewById(Resources.fromStr(this, "id.errorText"));
        // kind picks the resource gm__error_<kind>, so "nodata" reads gm__error_nodata.
        error.setText(getString(Resources.fromStr(this, "string.gm__error_" + kind)));
        error.setVisibility(View.VISIBLE);
        Log.d("Lorvotix", "Error " + kind + " on " + screen);
    }
}
