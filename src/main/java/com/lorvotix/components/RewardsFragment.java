package com.lorvotix.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lorvotix.Lorvotix;
import com.lorvotix.model.Category;
import com.lorvotix.model.Reward;
import com.lorvotix.tasks.LoadImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment class capable of rendering a list of reward views based on a specific category
 */
public class RewardsFragment extends SherlockFragment {
    private static final String KEY_CONTENT = "RewardsFragment:Content";
    private static final String KEY_COUNTRY = "RewardsFragment:Country";
    
    /**
     * Target column width in raw pixels. For example, a 1280 px wide screen gets 2 columns, and
     * anything under 640 px gets 1.
     */
    private static final int REWARD_COLUMN_WIDTH      = 640;
    
    private Category category;
    
	public static RewardsFragment newInstance( Category category )
	{
		RewardsFragment f = new RewardsFragment();
		f.category = category;
		
		return f;
	}
	
    /**
     * Restore the category from a saved state, if there is one
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        // The category is rebuilt from the JSON and country saved in onSaveInstanceState. If
        // parsing fails, the category is left null and onCreateView will throw.
        if ( savedInstanceState != null && savedInstanceState.containsKey( KEY_CONTENT ) )
        {
        	try {
				this.category = new Category( new JSONObject( savedInstanceState.getString( KEY_CONTENT ) ), Lorvotix.getInstance().getConfiguration(), savedInstanceState.getString( KEY_COUNTRY ) );
			} catch (JSONException e) {
				this.category = null;
			}
        }
    }    
    /**
     * Create the layout for the fragment from a static XML layout resource
     */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup layout = (ViewGroup)inflater.inflate( Resources.fromStr( getSherlockActivity(), "layout.gm__reward_list" ), container, false );
		
		// Tells the grid view what adapter to use (see below) to render the data
	    final GridView grid = (GridView)layout.findViewById( Resources.fromStr( this.getSherlockActivity(), "id.rewardGrid" ) );
	    // An empty ShapeDrawable removes the default highlight on selected cells.
	    grid.setSelector( new ShapeDrawable() );
	    
	    /* calculate how many columns are needed */
	    DisplayMetrics metrics = new DisplayMetrics();
	    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
	    
	    int columns = metrics.widthPixels/REWARD_COLUMN_WIDTH;
	    // Integer division yields 0 on narrow screens, and the grid needs at least one column.
	    if( columns == 0 )
	    {
	    	columns++;
	    }
	    grid.setNumColumns( columns );
	    
	    Map<String,Object> param = new HashMap<String, Object>();
	    param.put( RewardAdapter.PARAM_CONTEXT, this.getSherlockActivity() );
		param.put( RewardAdapter.PARAM_LAYOUT_INFLATER, inflater );
		// The adapter shares the category's array, so positions map straight onto it.
		param.put( RewardAdapter.PARAM_REWARDS, this.category.getRewards() );
		param.put( RewardAdapter.PARAM_COLUMNS, columns );
	    
	    grid.setAdapter( new RewardAdapter( param ) );
			
	    return layout;
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
        outState.putString( KEY_CONTENT, this.category.getJSONString() );
        outState.putString( KEY_COUNTRY, this.category.getCountry() );
	}
	
	/**
	 * This is an adapter to support rendering the list of rewards into the list. The use is to separate 
	 * the data from the view, this class provides the data to whatever view magic you have
	 * 
	 */
	static class RewardAdapter extends BaseAdapter {
		public static final String PARAM_CONTEXT          = "context";
		public static final String PARAM_LAYOUT_INFLATER  = "inflater";
		public static final String PARAM_REWARDS          = "rewards";
		public static final String PARAM_COLUMNS          = "columns";
		 
		Reward[] mRewards;
		Context mContext;
		int mNumColumns;
		private LayoutInflater mInflater;

	    public RewardAdapter(final Map<String, Object> params)
	    {
	    	super();
	    	
	    	this.mContext = (Context)params.get( PARAM_CONTEXT );
	    	this.mInflater = (LayoutInflater)params.get( PARAM_LAYOUT_INFLATER );
	    	this.mRewards = (Reward [])params.get( PARAM_REWARDS );
	    	this.mNumColumns = (Integer) params.get( PARAM_COLUMNS );
	    }

	    // The number of items in the list is determined by the number of rewards we have in our list
	    public int getCount() {
	    	// Layout is a top padding row (c cells), n rewards, 1 sponsor cell, fillers to
	    	// complete that row, and a bottom padding row (c cells). For example, c=3 and n=3
	    	// gives 6+3+2+1 = 12, with top 0-2, rewards 3-5, sponsor 6, fillers 7-8 and bottom
	    	// 9-11. With no rewards the grid is empty, with no sponsor cell.
	    	int rewardWell = (this.mRewards.length > 0 ? this.mNumColumns*2+ this.mRewards.length + ( this.mNumColumns > 1 ? this.mNumColumns - this.mRewards.length % this.mNumColumns - 1  : 0 ) + 1 : 0 );
	    	
	    	return rewardWell;
	    }

	    // Returns the reward shown at this position, or null for padding, sponsor and filler cells
	    public Object getItem(int position) {
	    	
	    	// Rewards occupy positions c through c+n-1. The first c positions are the top padding.
	    	if( position <= this.mRewards.length + this.mNumColumns - 1  && position >= this.mNumColumns ){
	    		return this.mRewards[position - this.mNumColumns];
	    	}
	    	
	        return null;
	    }
	    
	    public long getItemId(int position) {
	    	// Non-reward cells report -1 as their id.
	    	long id = -1;
	    	if( position <= this.mRewards.length + this.mNumColumns - 1  && position >= this.mNumColumns ){
	    		Reward reward = this.mRewards[position - this.mNumColumns];
	    		id = reward.getID();
	    	}
	    	
	        return id;
	    }
	    
	    private RelativeLayout getPadding( int height )
	    {
	    	RelativeLayout padding = new RelativeLayout( this.mContext );
	    	// The height is given in dp and converted to pixels for the current density.
	    	int pixels = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, height, this.mContext.getResources().getDisplayMetrics() );
	    	AbsListView.LayoutParams params = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, pixels );
	    	padding.setLayoutParams( params );
	    	
	    	return padding;
	    }
	    
	    /* The grid holds a top padding row, the rewards, the sponsor cell, fillers for the
	     * rest of that row and a bottom padding row.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
    		/* it's the top padding row */
    		if( position < this.mNumColumns )
    		{
    			// A recycled view is reused as is. This relies on getItemViewType giving padding
    			// cells their own type.
    			RelativeLayout top = 
    				(RelativeLayout) ( null == convertView ? this.getPadding( 0 ) : convertView );
    			
    			return top;
    		}
    		/* it's the advertising page */
    		else if( position == this.mNumColumns + this.mRewards.length )
    		{
	    		// Square cells get the square sponsor layout, and a single column gets the
	    		// full-width one.
	    		final ViewGroup announcementLayout = (null == convertView ? (ViewGroup) this.mInflater.inflate( (this.mNumColumns>1 ? Resources.fromStr( this.mContext, "layout.gm__reward_list_sponsor_square" ) : Resources.fromStr( this.mContext, "layout.gm__reward_list_sponsor" ) ) , parent, false ) : (RelativeLayout) convertView );
    			
    			if ( null == convertView )
    			{
    				// The listener is attached only on inflation. A recycled sponsor view keeps
    				// its listener, which opens the configured sponsor URL.
    				announcementLayout.setOnClickListener( new View.OnClickListener() {
    					@Override
    				    public void onClick(View view) {
    						Lorvotix lorvotix = Lorvotix.getInstance();
    						
    				 		Intent intent = new Intent( mContext, WebView.class );
    				 		
    				 		intent.putExtra( "url", lorvotix.getConfiguration().getSponsorURL() );
    						mContext.startActivity( intent );
    				    }
    				} );
    			}
    			return announcementLayout;
    		}
    		/* it's the close of the list */
    		else if( position >= this.getCount()-this.mNumColumns )
    		{
    			RelativeLayout bottom = 
    				(RelativeLayout) ( null == convertView ? this.getPadding( 34 ) : convertView );
    			
    			return bottom;
    		}
    		/* it's a filler after the sponsor cell in a multi-column grid */
    		else if ( position > this.mNumColumns + this.mRewards.length && this.mNumColumns > 1 ){
    			RelativeLayout wellSpacer = 
    					(RelativeLayout) ( null == convertView ? new RelativeLayout( this.mContext ) : convertView );
	    			
    			if ( null == convertView ){    				
	    			// With COMPLEX_UNIT_PX the value passes through unchanged. The filler height
	    			// equals one column's width, matching square reward cells.
	    			int pixels = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, parent.getWidth()/this.mNumColumns, this.mContext.getResources().getDisplayMetrics() );
	    			AbsListView.LayoutParams params = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, pixels );
	    			wellSpacer.setLayoutParams( params );
    			}
				
    			return wellSpacer;    			
    		}
    		
    		/* It's a reward */
    		ViewGroup rewardLayout =
    				(ViewGroup)( null == convertView ? this.mInflater.inflate( Resources.fromStr( this.mContext, "layout.gm__reward_list_item" ), parent, false ) : convertView );
    		
    		if ( null == convertView )
    		{
    			// The position is read from the tag at click time, so a recycled view opens the
    			// reward it currently shows, not the one it was first built for.
    			final View.OnClickListener listener = new View.OnClickListener() {
	    			@Override
	    		    public void onClick( View view ) 
	    			{
	    				final int position = (Integer)view.getTag();
	    				final Reward reward = mRewards[( position - mNumColumns )];
	    			
	    				// Sold-out rewards ignore taps.
	    				if( !reward.isSoldOut() )
	    				{
			    			/* open the reward's detail page, passing the reward as JSON */
			    			Intent intent = new Intent( mContext, RewardDetail.class );
			    			intent.putExtra( "reward", reward.getJSONString() );
		            		RewardAdapter.this.mContext.startActivity( intent );
	    				}
	    			}
	    		};
    			
    			if( null != rewardLayout )
    			{
	    			rewardLayout.setOnClickListener( listener );
    			}
    			// The button gets the same listener, since it would otherwise consume the tap and
    			// not pass it to the cell.
    			final View rewardView = rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.rewardButton" ) );
    			if( null != rewardView )
    			{
    				rewardView.setOnClickListener( listener );
    			}
    		}
	    		
    		Reward row = this.mRewards[( position - this.mNumColumns )];
			
    		SquareImageView rewardImage = (SquareImageView) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.rewardImage" ) );
    		TextView rewardName = (TextView) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.rewardName" ) );
    		TextView rewardShop = (TextView) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.shopName" ) );
    		Button rewardButton = (Button) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.rewardButton" ) );
    		ViewGroup imgLoading = (ViewGroup) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.imageLoadingView" ) );
    		ViewGroup specialOverlay = (ViewGroup) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.specialOverlay" ) );
    		ImageView featuredBadge = (ImageView) rewardLayout.findViewById( Resources.fromStr( this.mContext, "id.rewardFeaturedBadge" ) );
    		
    		imgLoading.setVisibility( View.VISIBLE );
    		
    		/* Shop names are capped off to 25 characters */
    		String shopShortName = row.getStoreName();
    		// For example, a 30-character name becomes its first 25 characters plus "...".
    		int cutOff = 25;
    		
    		if( shopShortName.length() > cutOff ){
    			shopShortName = shopShortName.substring( 0, cutOff ) + "...";
    		}
	    		
    		// Both tags must be refreshed on every bind, because the click listener depends on
    		// them.
    		rewardLayout.setTag( position );
    		rewardButton.setTag( position );
    		
    		rewardName.setText( row.getShortName() );
    		rewardShop.setText( shopShortName );
	    		
    		if( row.getPoints() != 1 ){
    			rewardButton.setText( String.format( "%d %s", row.getPoints(), this.mContext.getString( Resources.fromStr( this.mContext, "string.gm__unit_plural" ) ) ) );
    		} else {
    			rewardButton.setText( String.format( "%d %s", row.getPoints(), this.mContext.getString( Resources.fromStr( this.mContext, "string.gm__unit" ) ) ) );	    			
    		}
	    		
    		if( row.isSoldOut() ){
    			specialOverlay.setVisibility( View.VISIBLE );
    		} else {
    			specialOverlay.setVisibility( View.GONE );
    		}
	    		
    		// The featured badge is hidden on sold-out rewards so that it does not sit over the
    		// sold-out overlay.
    		if( row.isFeatured() && !row.isSoldOut() ){
    			featuredBadge.setVisibility( View.VISIBLE );
    		} else {
    			featuredBadge.setVisibility( View.GONE );
    		}
	    		
	    	// A new load starts on every bind. A fast scroll can start several loads for one
	    	// recycled image view.
	    	new LoadImage( rewardImage, imgLoading ).execute( row.getImageURL() );
	    	
	    	return rewardLayout;
	    }
	    
	    /* View types keep the padding, reward and sponsor views apart when views are recycled
	     */
	    
	    @Override
	    public int getItemViewType( int position ) {
	    	// Numbering: 0 top padding, 1 bottom padding, 2 reward, 3 sponsor, 4 filler.
	    	// getViewTypeCount must cover every value returned.
	    	int itemViewType;
	    	/* it's the top padding row */
    		if( position < this.mNumColumns )
    		{
    			itemViewType = 0;
    		}
    		/* it's the close of the list */
    		else if( position > this.getCount()-this.mNumColumns - 1 )
    		{
    			itemViewType = 1;
    		}
    		/* it's a reward */
    		else if( position < this.mNumColumns + this.mRewards.length )
    		{
    			itemViewType = 2;
    		}
    		else if ( position > this.mNumColumns + this.mRewards.length && this.mNumColumns > 1  ){
    			itemViewType = 4; /* a filler after the sponsor cell */
    		}
    		/* it's the sponsor cell */
    		else
    		{
    			itemViewType = 3;
    		}
	    		
	    	return itemViewType;
	    }
	    
	    @Override
	    public int getViewTypeCount() {
	    	return this.mNumColumns > 1 ? 5 : 4;
	    }
	}
}
