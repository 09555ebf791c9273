/*
 * Shows a grid of top players for one of three boards, picked by the integer under KEY_TYPE.
 * onCreateView first tries saved state: if a player list was saved, each JSON string is parsed
 * back into a TopPlayer and shown without a network call. Otherwise the type selects a board name
 * and Lorvotix loads it, and the callback stores the players, fills the adapter and hides the
 * loading view. onSaveInstanceState writes the type and each player's raw JSON, which is what lets
 * a recreated fragment skip the reload.
 */
package com.lorvotix.components;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.TopPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends SherlockFragment {
    /**
     * Argument key for the board type; expects one of the TYPE_ constants, and any other value
     * loads the "points" board with the default points template.
     */
    public static final String KEY_TYPE = "type";
    
    public static final int TYPE_MOST_POINTS = 0;
    public static final int TYPE_MOST_REWARDS = 1;
    public static final int TYPE_MOST_VALUE = 2;
    
    private static final String SAVE_TYPE = "type";
    private static final String SAVE_PLAYERS = "players";
    
    private Lorvotix mLorvotix = null;
    private LeaderboardAdapter mAdapter = null;
    /**
     * Last loaded or restored players; it stays null while the request is pending, and a save at
     * that point stores only the type.
     */
    private TopPlayer[] mPlayers = null;    
	/**
	 * -1 until onCreateView reads it from saved state or arguments.
	 */
	private int mType = -1;
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final Activity activity = getSherlockActivity();
    	mAdapter = new LeaderboardAdapter(inflater, activity);
    	mLorvotix = Lorvotix.getInstance();
    	
        final ViewGroup viewGroup = (ViewGroup)inflater.inflate(Resources.fromStr(activity, "layout.gm__leaderboard_list"), container, false);
        final View loadingView = viewGroup.findViewById(Resources.fromStr(activity, "id.loadingView"));
        GridView leaderboardGrid = (GridView) viewGroup.findViewById(Resources.fromStr(activity, "id.leaderboardGrid"));
        leaderboardGrid.setAdapter(mAdapter);        
                
        boolean needUpdateLeaderboard = true;
        
        if (savedInstanceState != null) {
        	// onSaveInstanceState always writes this key, so the saved type comes back; a missing
        	// key would read as 0, TYPE_MOST_POINTS.
        	mType = savedInstanceState.getInt(SAVE_TYPE);
        	
        	// The players key exists only if the previous instance had finished loading; otherwise
        	// the board is requested again below.
        	if (savedInstanceState.containsKey(SAVE_PLAYERS)) {
        		ArrayList<String> serialize = savedInstanceState.getStringArrayList(SAVE_PLAYERS);
        		ArrayList<TopPlayer> output = new ArrayList<TopPlayer>(serialize.size());
        		
        		for (String item : serialize) {
        			try {
						JSONObject object = new JSONObject(item);
						TopPlayer player = new TopPlayer(object, mLorvotix.getConfiguration());
						output.add(player);
					}
        			catch (JSONException e) {
						Log.v("Lorvotix", "Can't deserialize object", e);
					}
        		}
        		
        		mPlayers = output.toArray(new TopPlayer[output.size()]);
        		// Type is set before players because setPlayers triggers the redraw that reads the
        		// type.
        		mAdapter.setType(mType);
        		mAdapter.setPlayers(mPlayers);
        		loadingView.setVisibility(View.GONE);    		

        		needUpdateLeaderboard = false;
        	}        	
        }
        else {
        	Bundle arguments = getArguments();
        	// A fresh instance needs an arguments bundle; a missing KEY_TYPE reads as 0, the
        	// points board.
        	mType = arguments.getInt(KEY_TYPE);
        }
        
        if (needUpdateLeaderboard) {
            // Maps type to board name: 1 gives "redemptions_count", 2 gives "prices", and 0 or any
            // other value keeps "points".
            String board = "points";
            
            switch (mType) {
            	case TYPE_MOST_REWARDS: {
            		board = "redemptions_count";
            		break;
            	}
            	
            	case TYPE_MOST_VALUE: {
            		board = "prices";
            		break;
            	}
            }
            
            mLorvotix.loadTop20(new Handler (activity.getMainLooper()), board, new BaseResult<RemoteCollection<TopPlayer>>() {
    			@Override public void getResult(RemoteCollection<TopPlayer> result) {
    				// The result replaces mPlayers so a later save persists it; the adapter keeps
    				// its own copy.
    				final TopPlayer[] collection = result.getCollection();    
    				mPlayers = collection;
    				
    	    		mAdapter.setType(mType);
    				mAdapter.setPlayers(collection);
    				
    				// The loading view is hidden through runOnUiThread because view changes must
    				// run on the UI thread.
    				activity.runOnUiThread(new Runnable() {
    					@Override public void run() {
    						loadingView.setVisibility(View.GONE);    						
    					}
    				});
    			}    
            });
        }
        
        return viewGroup;
    }
    
    @Override public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	if (mPlayers != null) {
			// Each player is stored as the string form of its raw JSON, the same form the restore
			// loop parses back.
			ArrayList<String> serialize = new ArrayList<String>(mPlayers.length);
			
			for (TopPlayer player : mPlayers) {
	        	JSONObject rawPlayer = player.raw();
				serialize.add(rawPlayer.toString());			
        	}
			
			outState.putStringArrayList(SAVE_PLAYERS, serialize);
    	}
    	
    	outState.putInt(SAVE_TYPE, mType);
    }
    
    /**
     * Holds its own list of players, refilled on each setPlayers, and the board type that picks
     * the text template for each row.
     */
    private static class LeaderboardAdapter extends BaseAdapter {
    	private List<TopPlayer> mPlayers = new ArrayList<TopPlayer>();
    	private int mType = -1;
    	private Activity mActivity = null;
    	private LayoutInflater mInflater = null;
    	
    	public LeaderboardAdapter(LayoutInflater inflater, Activity activity) {
    		mInflater = inflater;
    		mActivity = activity;    		
    	}
    	
    	public void setType(int type) {
    		mType = type;
    	}
    	
    	/**
    	 * Copies the array into the list, replacing earlier contents, then notifies the grid so
    	 * rows are redrawn.
    	 */
    	public void setPlayers(TopPlayer[] players) {
    		mPlayers.clear();
    		mPlayers.addAll(Arrays.asList(players));
    		    	
    		notifyDataSetChanged();
    	}
    	
		@Override public int getCount() {
			return mPlayers.size();
		}

		@Override public Object getItem(int position) {
			return mPlayers.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may have been a top-three row, so the code below resets visibility
			// and colors on every call.
			ViewGroup row = (ViewGroup) convertView;
			
			if (row == null) {
				row = (ViewGroup) mInflater.inflate(Resources.fromStr(mActivity, "layout.gm__leaderboard_list_item"), parent, false);
			}
			
	        final View rankImage = row.findViewById(Resources.fromStr(mActivity, "id.firstThreePlayer"));
	        final TextView rank = (TextView)row.findViewById(Resources.fromStr(mActivity, "id.playerRank"));
	        final TextView name = (TextView)row.findViewById(Resources.fromStr(mActivity, "id.playerName"));
	        final TextView points = (TextView)row.findViewById(Resources.fromStr(mActivity, "id.playerPoints"));
	        
	    	// The first three rows get the rank image and highlight colors
	        if (position > 2) {
	        	rankImage.setVisibility(View.INVISIBLE);
	        	rank.setTextColor(mActivity.getResources().getColor(Resources.fromStr(mActivity, "color.gm__leaderboard_rank_color")));
	        }
	        else {
	        	rankImage.setVisibility(View.VISIBLE);
	        	rank.setTextColor(mActivity.getResources().getColor(Resources.fromStr(mActivity, "color.gm__leaderboard_first_rank_color")));
	        }
	        	        	        
	        final TopPlayer player = mPlayers.get(position);
	        // Rank text comes from the player data, not from the position.
	        rank.setText(String.format("%d", player.getRank()));
	        name.setText(player.getExternalUID());	      
	        
	        int color = mActivity.getResources().getColor(Resources.fromStr(mActivity, "color.gm__leaderboard_points"));
	        
	        if (position < 3) {
	        	color = mActivity.getResources().getColor(Resources.fromStr(mActivity, "color.gm__leaderboard_points_topthree"));
	        }

	        points.setTextColor(color);	        

	        // Each template has "{points}" replaced by the value rounded to no decimals, e.g.
	        // 1234.6 becomes "1235"; the default case covers TYPE_MOST_POINTS and unknown types.
	        switch (mType) {
	        	case TYPE_MOST_REWARDS: {
	        		String rewards = mActivity.getString(Resources.fromStr(mActivity, "string.gm__leaderboard_rewards"));	                
	                points.setText(rewards.replace("{points}", String.format("%.0f", player.getValue())));	        		
	        		break;
	        	}
	        	
	        	case TYPE_MOST_VALUE: {
	        		String value = mActivity.getString(Resources.fromStr(mActivity, "string.gm__leaderboard_values"));	                
	                points.setText(value.replace("{points}", String.format("%.0f", player.getValue())));	        		
	        		break;
	        	}
	        	
	        	default: {
	        		String pointsTemplate = mActivity.getString(Resources.fromStr(mActivity, "string.gm__leaderboard_poitns"));
	                points.setText(pointsTemplate.replace("{points}", String.format("%.0f", player.getValue())));
	        		break;
	        	}
	        }	        

			return row;
		}    	    	
    }
}
