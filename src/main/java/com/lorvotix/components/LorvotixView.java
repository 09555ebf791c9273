package com.lorvotix.components;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.Category;

import java.util.Locale;

/**
 * The library's screen: the reward catalogue (a RewardsFragment per Category), or a leaderboard of the
 * type given in LeaderboardFragment.KEY_TYPE, in fragment_container.
 */
public class LorvotixView extends SherlockFragmentActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String SCREEN_CATALOGUE = "catalogue";
    public static final String SCREEN_LEADERBOARD = "leaderboard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.fromStr(this, "layout.gm__main"));
        if (savedInstanceState != null) {
            return;
        }
        final int container = Resources.fromStr(this, "id.fragment_container");
        Lorvotix lorvotix = Lorvotix.getInstance(this);
        if (SCREEN_LEADERBOARD.equals(getIntent().getStringExtra(EXTRA_SCREEN))) {
            Fragment leaderboard = new LeaderboardFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(LeaderboardFragment.KEY_TYPE, getIntent().getIntExtra(LeaderboardFragment.KEY_TYPE, LeaderboardFragment.TYPE_MOST_POINTS));
            leaderboard.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(container, leaderboard).commit();
            return;
        }
        String country = Locale.getDefault().getCountry();
        lorvotix.loadCategories(new Handler(getMainLooper()), country.length() > 0 ? country : "US", new BaseResult<RemoteCollection<Category>>() {
            @Override
            public void getResult(RemoteCollection<Category> categories) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Category category : categories.getCollection()) {
                    transaction.add(container, RewardsFragment.newInstance(category));
                }
                transaction.commit();
            }
        });
    }
}
