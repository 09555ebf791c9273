/*
 * Binds ScoreRecord entries to rows of the leaderboard list, reusing recycled rows and loading
 * each player's icon asynchronously with ImageLoadTask. PlayerListCallback builds it once the
 * worker thread has loaded the records.
 */
package com.evvivan.u3d.plugins.facebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;

import java.util.List;

/**
 * Put the users list into the main list view.
 */
class PlayerListAdapter extends BaseAdapter {
	final LeaderboardActivity activity;
	private List<ScoreRecord> players;
	private LayoutInflater inflater;
	
	/**
	 * The list is kept by reference and must be non-null, since getCount reads its size.
	 */
	public PlayerListAdapter(LeaderboardActivity la, List users, LayoutInflater inflater) {
		this.activity = la;
		this.players = users;
		this.inflater = inflater;
	}
	@Override
    public int getCount() {
        return players.size();
    }

	@Override
    public Object getItem(int position) {
        return players.get(position);
    }

	@Override
    public long getItemId(int position) {
        // The record's score doubles as the row id, so two players with equal scores share an id.
        return (long) players.get(position).score;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (null == convertView) {
			view = (View) inflater.inflate(R.layout.com_evvivan_facebook_leaderboard_row, parent, false);
		} else
			view = (View) convertView;
		
	    // A null record leaves the row as it was, including content from its previous position.
	    ScoreRecord player = players.get(position);
        if (null != player) {
			TextView txtRank = (TextView) view.findViewById(R.id.com_evvivan_facebook_leaderboard_player_rank);
			if (null != txtRank) {
				txtRank.setText(String.valueOf(player.score));
			}
			TextView txtName = (TextView) view.findViewById(R.id.com_evvivan_facebook_leaderboard_player_name);
			if (null != txtName) {
				txtName.setText(player.message);
			}
			TextView txtScore = (TextView) view.findViewById(R.id.com_evvivan_facebook_leaderboard_player_score);
			if (null != txtScore) {
				txtScore.setText(activity.formatCount(player.rank));
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.com_evvivan_facebook_leaderboard_player_icon);
			if (null != imageView) {
				// The icon stays hidden until the loader fills it; a recycled row never shows the
				// previous player's picture, since the load started for that player is cancelled.
				imageView.setVisibility(View.INVISIBLE);
				if (imageView.getTag() instanceof ImageLoadTask) {
					((ImageLoadTask) imageView.getTag()).cancel(false);
				}
				// With a blank URL the icon stays invisible and the tag keeps the cancelled task;
				// cancelling it again on the next reuse has no effect.
				if (false == FacebookUtils.isBlank(player.url)) {
					// execute returns the task itself, so the tag keeps a handle for cancelling it
					// when the row is reused.
					imageView.setTag(new ImageLoadTask(imageView, true).execute(player.url));
				}
			}					
        }
        return view;
    }

}
