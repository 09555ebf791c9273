/*
 * Builds the profile screen once the host activity, which must be a LorvotixView, reports a
 * connection; without one it only shows an error. When connected it wires the badge, rewards and
 * history boxes to open detail fragments, then asks Lorvotix for the profile. The callback stores
 * the profile in mCurrentProfile, fills points, level, badge and claim counts, and swaps the
 * loading view for the content. Clicking a box highlights it and, through showFragment, replaces a
 * container with a fragment whose arguments carry the profile JSON, so that path depends on the
 * profile having arrived.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorvotix.AsyncResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.model.LorvotixError;
import com.lorvotix.model.Profile;

public class ProfileFragment extends SherlockFragment {  
    /**
     * The three boxes are fields so highlightSelected can reset all of them; they are assigned
     * only in the connected branch.
     */
    private RelativeLayout badgeView;
    private ViewGroup historyBox;
    private ViewGroup rewardsBox;
    /**
     * Null until the profile callback runs; the rewards click is ignored until then, and
     * showFragment reads its JSON.
     */
    Profile mCurrentProfile;
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Resources.fromStr(getActivity(), "layout.gm__profile"), container, false);
        
        // The hosting activity must be a LorvotixView. When there is no connection only the error is
        // shown, the click handlers are never attached, and so the fields below stay null.
        if (!((LorvotixView)getActivity()).netCheckin()) {
        	((LorvotixView)getActivity()).showError("nodata", "profile");
        }
        else {
	        final SherlockFragmentActivity activity = getSherlockActivity();
	        final RelativeLayout loadingView = (RelativeLayout)rootView.findViewById(Resources.fromStr(activity, "id.profileLoadingView"));
	        final ScrollView profileView = (ScrollView)rootView.findViewById(Resources.fromStr(activity, "id.informationBox"));
	        
	        final TextView pointsText = (TextView)rootView.findViewById(Resources.fromStr(activity, "id.pointsText"));
	        final RelativeLayout levelView = (RelativeLayout)rootView.findViewById(Resources.fromStr(activity, "id.levelBox"));
	        final ProgressBar levelProgress = (ProgressBar)rootView.findViewById(Resources.fromStr(activity, "id.levelProgress"));
	        final TextView levelText = (TextView)rootView.findViewById(Resources.fromStr(activity, "id.levelText"));
	        final TextView nextLevelText = (TextView)rootView.findViewById(Resources.fromStr(activity, "id.nextLevelText"));
	        badgeView = (RelativeLayout)rootView.findViewById(Resources.fromStr(activity, "id.badgeBox"));
	        final TextView badgeCounter = (TextView)rootView.findViewById(Resources.fromStr(activity, "id.badgesCounter"));
	        badgeView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {	
					highlightSelected(v);
					BadgeView badgeViewFragment = new BadgeView();
					showFragment(badgeViewFragment);
				}
	        	
	        });
	        
	        final TextView rewardsCounterText = (TextView)rootView.findViewById(Resources.fromStr(activity, "id.rewardsCounter"));
	        rewardsBox = (ViewGroup)rootView.findViewById(Resources.fromStr(activity, "id.rewardsBox"));
	        rewardsBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCurrentProfile != null)	{
						highlightSelected(v);
						ClaimsList claimsListFragment = new ClaimsList();				
						showFragment(claimsListFragment);
					}
				}	        	
	        });
	        
	        historyBox = (ViewGroup)rootView.findViewById(Resources.fromStr(activity, "id.activityBox"));
	        historyBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					highlightSelected(v);
					HistoryList historyListFragment = new HistoryList();				
					showFragment(historyListFragment);
				}	        	
	        });
	                
	        // new Handler() binds to the looper of the calling thread, which is the UI thread for
	        // onCreateView.
	        Lorvotix.getInstance(getActivity()).getProfile(new Handler(), new AsyncResult<Profile>() {
	        	@Override
	            public void getResult(Profile profile) {
	        		mCurrentProfile = profile;
	        		
	        		Log.v("Lorvotix", "Profile\n" + profile.raw().toString());
	    			 	        		
	            	// The singular unit is used only for exactly 1 point: 1 gets the singular
	            	// string, while 0 or 5 use the plural.
	            	if (profile.getUser().getUsedPoints() != 1) {
	            		pointsText.setText(String.format("%d %s", profile.getUser().getUsedPoints(), activity.getString(Resources.fromStr(activity, "string.gm__unit_plural"))));
	            	}
	            	else {
	            		pointsText.setText(String.format("%d %s", profile.getUser().getUsedPoints(), activity.getString(Resources.fromStr(activity, "string.gm__unit"))));
	            	}
	            	
	            	// The level box is hidden only when the level is at most 1 and next-level
	            	// points are negative; otherwise it is shown.
	            	if (profile.getUser().getCurrentLevel() <= 1 && profile.getUser().getNextLevelPoints() < 0) {
	            		levelView.setVisibility(View.GONE);
	            	}
	            	else {
	            		levelView.setVisibility(View.VISIBLE);	            		
		            	// The cast drops the fraction, e.g. 72.9 becomes 72; a negative percent
		            	// fills the bar to 100.
		            	int progress = (int) profile.getUser().getLevelProgressPercent();
		                
		            	if (progress < 0) {
		            		levelProgress.setProgress(100);
		            	}
		            	else {
		            		levelProgress.setProgress(progress);
		            	}
		            		            	
		            	// This label uses a fixed English format rather than a string resource.
		            	levelText.setText(String.format("Level %d", profile.getUser().getCurrentLevel()));
		            	String nextLevelString = activity.getString(Resources.fromStr(activity, "string.gm__profile_next_level_points"));
		                // Placeholders are filled one at a time; for level 3 with 450 awarded, 600
		                // next and 150 to go, {cur} is 450, {next} 600, {progress} 150 and
		                // {next_level} 4.
		                nextLevelString = nextLevelString.replace("{cur}", String.format("%d", profile.getUser().getAwardedPoints()));
		                nextLevelString = nextLevelString.replace("{next}", String.format("%d", profile.getUser().getNextLevelPoints()));
		                nextLevelString = nextLevelString.replace("{progress}", String.format("%d", profile.getUser().getPointsToNextLevel()));
		                nextLevelString = nextLevelString.replace("{next_level}", String.format("%d", profile.getUser().getCurrentLevel() + 1));
		                
		                // The unit word is plural unless exactly one point remains.
		                if (profile.getUser().getPointsToNextLevel() != 1) {
		                	nextLevelString = nextLevelString.replace("{unit}", activity.getString(Resources.fromStr(activity, "string.gm__unit_full_plural")));
		                }
		                else {
		                	nextLevelString = nextLevelString.replace("{unit}", activity.getString(Resources.fromStr(activity, "string.gm__unit_full")));
		                }
		                
		                // Negative next-level points above level 1 show the highest-level message
		                // instead of the template; level 1 or below with negative points never
		                // reaches here because that box was hidden.
		                if (profile.getUser().getNextLevelPoints() < 0 && profile.getUser().getCurrentLevel() > 1) {	  
		                	nextLevelText.setText(activity.getString(Resources.fromStr(activity, "string.gm__profile_reached_highest_level")));
		                }
		                else {
		                	nextLevelText.setText(nextLevelString);
		                }
	            	}
	            	// Badges and mayorships are counted together, e.g. 2 and 1 give "3"; with none
	            	// the box keeps its layout visibility, since nothing here hides it.
	            	if (profile.getBadges().length > 0 || profile.getMayorships().length>0) {
        				Log.v("Lorvotix", "Total badge: " + (profile.getBadges().length + profile.getMayorships().length));
	            		badgeView.setVisibility(View.VISIBLE);
	            		badgeCounter.setText(String.format("%d", profile.getBadges().length + profile.getMayorships().length));
	            	}
	            	
	            	// The claims count is shown even when it is zero.
	            	rewardsCounterText.setText(String.format("%d", profile.getClaims().length));
	            	
	            	loadingView.setVisibility(View.GONE);
	            	profileView.setVisibility(View.VISIBLE);
	            }
	
	            @Override
	            public void getError(LorvotixError lorvotixError) {
	            	((LorvotixView)activity).showError("somethingwrong", "profile");
	            }
	        });
        }
        return rootView;
    }
    
    /**
     * Resets all three boxes to the default background, then marks v as selected; the fields are
     * set only after a connected onCreateView.
     */
    protected void highlightSelected(View v) {	
    	badgeView.setBackgroundResource(Resources.fromStr(getActivity(), "color.gm__profile_box_background"));
		historyBox.setBackgroundResource(Resources.fromStr(getActivity(), "color.gm__profile_box_background"));
		rewardsBox.setBackgroundResource(Resources.fromStr(getActivity(), "color.gm__profile_box_background"));
		v.setBackgroundResource(Resources.fromStr(getActivity(), "color.gm__profile_item_selected"));	
	}

    private void showFragment(SherlockFragment fragment) {
		int container_id;
		// Reuses this fragment's arguments when present, so keys such as the split-panel flag pass
		// to the new fragment along with the added profile JSON.
		Bundle extras=this.getArguments(); 
		if (extras==null)
				extras= new Bundle();
		extras.putString("profile", mCurrentProfile.getJSONString());
		fragment.setArguments(extras);

		// A true "is_split_panel_key" targets the main container; an absent key reads as false and
		// targets the regular container.
		boolean isLandscape = extras.getBoolean("is_split_panel_key");
		
		if(isLandscape)
			container_id = Resources.fromStr(getActivity(), "id.main_fragment_container");
		else
			container_id = Resources.fromStr(getActivity(), "id.fragment_container");
		
    	// Replacing and adding to the back stack lets Back return to the profile.
    	getActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(container_id, fragment)
        .addToBackStack(null)        
        .commit();
	}
}
