/*
 * Shows one reward, received as a JSON string extra, and lets the user redeem it after a
 * confirmation dialog, then opens the claimed reward's URL in the WebView activity. onCreate picks
 * a layout by orientation, wires the claim button, parses the extra and passes the Reward to
 * setReward, which fills the views and stores the reward field that the button listener reads at
 * click time. When the user is logged in, a profile request fills in the user's points text. The
 * tracker is set in onCreate and flushed in onDestroy, and a shared loading overlay is shown while
 * redeeming and hidden again in onStart or on error.
 */
package com.lorvotix.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.Tracker;
import com.lorvotix.android.Html;
import com.lorvotix.model.Claim;
import com.lorvotix.model.LorvotixError;
import com.lorvotix.model.Profile;
import com.lorvotix.model.Reward;
import com.lorvotix.tasks.LoadImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDetail extends SherlockActivity {
	/**
	 * Assigned only by setReward, which onCreate calls after the extra parses; the claim listener
	 * reads it when clicked, not when the listener is created.
	 */
	private Reward reward;	
	private Tracker tracker;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// setReward repeats this orientation check to choose the matching button text.
		if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			setContentView( Resources.fromStr( this, "layout.gm__reward_detail_landscape" ) );
		} else {
			setContentView( Resources.fromStr( this, "layout.gm__reward_detail" ) );
		}
		
		this.tracker = Lorvotix.getInstance().getTracker();
			
		final RelativeLayout loadingView = (RelativeLayout)this.findViewById( Resources.fromStr( this, "id.claimLoadingView" ) );
		// Kept so the nested listeners and callbacks can pass the activity as a Context.
		final RewardDetail detail = this;
		
		ActionBar actionbar = this.getSupportActionBar();	
		actionbar.setDisplayHomeAsUpEnabled( true );
		actionbar.setTitle( this.getString( Resources.fromStr( this, "string.gm__reward_detail_title" ) ) );
		
		Button claimButton = (Button)this.findViewById( Resources.fromStr( this, "id.claimButton" ) );
		claimButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Map<String, Object> tracking = new HashMap<String, Object>();
				// The redeem event carries the same four keys as the view event sent during
				// onCreate.
				tracking.put( "reward", reward.getID() );
				tracking.put( "reward_and_store", String.format( "%s - %s", reward.getName(), reward.getStoreName() ) );
				tracking.put( "reward_name", reward.getName() );
				tracking.put( "store_name", reward.getStoreName() );
				tracker.track( "Android - Redeem reward", tracking );
				
				AlertDialog.Builder alert = new AlertDialog.Builder( detail );			
				alert.setMessage( Resources.fromStr( detail, "string.gm__reward_redeem_confirm" ) );
				alert.setPositiveButton( Resources.fromStr( detail, "string.gm__confirm" ), new DialogInterface.OnClickListener() {
					@Override
		            public void onClick( DialogInterface dialog, int which ) {
						// The overlay stays up on success while the WebView opens; onStart hides
						// it when the user comes back.
						loadingView.setVisibility(View.VISIBLE);
						
						Lorvotix lorvotix = Lorvotix.getInstance();
						
						// The handler is bound to the main looper because both callbacks below
						// change views.
						lorvotix.redeem( new Handler( detail.getMainLooper() ), reward.getID(), new BaseResult<Claim>() {
						 	@SuppressLint("SetJavaScriptEnabled")
						 	@Override
						 	public void getResult( Claim claim ) {
						 		String url = claim.getReward().getURL();
						 		
						 		Intent intent = new Intent( detail, WebView.class );
						 		intent.putExtra( "url", url );
								detail.startActivity( intent );
						 	}
						 
						 	@Override
						 	public void getError( LorvotixError error ) {
						 		loadingView.setVisibility( View.INVISIBLE );
						 		AlertDialog.Builder alert = new AlertDialog.Builder( detail );
								
								String message;
								
								// The resource name is built from the error code, so code 42 looks
								// up "string.gm_error_42"; a result of 0 is treated as no such
								// string, and the error's own message is shown instead.
								int resourceID = Resources.fromStr( detail, "string.gm_error_" + error.getCode() );
								
								if( resourceID == 0 ){
									message = error.getMessage();
								} else {
									message = detail.getString( resourceID );
								}
								
						 		alert.setMessage( message );
								alert.setPositiveButton( Resources.fromStr( detail, "string.gm__ok" ), null );
								alert.show();
						 	}
						 } );
		            }
		        } );
				alert.setNegativeButton( Resources.fromStr( detail, "string.gm__cancel" ), null );
				alert.show();
			}
		} );
		
		String json = this.getIntent().getStringExtra( "reward" );
		try {
			Reward reward = new Reward( new JSONObject( json ), Lorvotix.getInstance().getConfiguration() );

			Map<String, Object> tracking = new HashMap<String, Object>();
			tracking.put( "reward", reward.getID() );
			tracking.put( "reward_and_store", String.format( "%s - %s", reward.getName(), reward.getStoreName() ) );
			tracking.put( "reward_name", reward.getName() );
			tracking.put( "store_name", reward.getStoreName() );
			this.tracker.track( "Android - View reward", tracking );
			
			// setReward must run after setContentView, since it looks up views in the inflated
			// layout.
			this.setReward( reward );
			
			/* We need to also make a hit to the profile in order to populate the user's points */
			Lorvotix lorvotix = Lorvotix.getInstance();
			// Without a login no profile is requested, and the points text keeps its layout value.
			if( lorvotix.isLoggedIn() ){
				lorvotix.getProfile( new Handler( this.getMainLooper() ), new BaseResult<Profile>(){
					@Override
	 	 			public void getResult( Profile profile ) {
	 	 				String userPoints = RewardDetail.this.getString( Resources.fromStr( detail, "string.gm__reward_user_points" ) );
	 	 				// The {pts} and {unit} placeholders are filled from getUsedPoints, so 1
	 	 				// gives the singular unit and 0 or 7 the plural.
	 	 				userPoints = userPoints.replace( "{pts}", String.format( "%d", profile.getUser().getUsedPoints( ) ) );	 	 		
	 	 	 	    		if( profile.getUser().getUsedPoints() != 1 ){
	 	 	 	    			userPoints = userPoints.replace( "{unit}", RewardDetail.this.getString( Resources.fromStr( detail, "string.gm__unit_full_plural" ) ) );
	 	 	 	    		} else {
	 	 	 	    			userPoints = userPoints.replace( "{unit}", RewardDetail.this.getString( Resources.fromStr( detail, "string.gm__unit_full" ) ) );
	 	 	 	    		}
	 	 	 	    		
	 	 	 	    		TextView userPointsText = (TextView)RewardDetail.this.findViewById( Resources.fromStr( detail, "id.userPoints" ) );
	 	 	 	    		userPointsText.setText( userPoints );
	 	 				}
	 				});
			}
		}
		catch( JSONException e ) {
			// On a parse failure the error is only logged, and the views keep their layout
			// defaults.
			Log.d( "Lorvotix", String.format( "Can't parse this reward because of JSON\n%s\n", json ), e );
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// onStart runs on the first start and on each return, so an overlay left visible by an
		// earlier redeem is hidden here.
		final RelativeLayout loadingView = (RelativeLayout)this.findViewById( Resources.fromStr( this, "id.claimLoadingView" ) );
		loadingView.setVisibility( View.INVISIBLE );
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // Every menu item, including the up arrow enabled in onCreate, closes the activity.
	    this.finish();
	    
	    return true;
	}

	@Override
	protected void onDestroy() {
		this.tracker.flush();
		super.onDestroy();
	}

	public void setReward(Reward reward) {
		this.reward = reward;

		TextView rewardName = (TextView) findViewById(Resources.fromStr(this,
				"id.rewardName"));
		rewardName.setText(reward.getName());

		TextView rewardStoreName = (TextView) findViewById(Resources.fromStr(
				this, "id.rewardStoreName"));
		rewardStoreName.setText(reward.getStoreName());
		
		// The landscape string replaces the portrait one before placeholders are filled; e.g. 250
		// points gives "250" with gm__unit_plural, while 1 point uses gm__unit. The result passes
		// through Html.fromHtml, so the strings may hold markup.
		String buttonText = this.getString( Resources.fromStr( this, "string.gm__reward_redeem_button" ) );
		
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			buttonText = this.getString( Resources.fromStr( this, "string.gm__reward_redeem_button_landscape" ) );
		}
		
		buttonText = buttonText.replace( "{pts}", String.format( "%d", reward.getPoints() ) );
		
		if( reward.getPoints() != 1 ){
			buttonText = buttonText.replace( "{unit}", this.getString( Resources.fromStr( this, "string.gm__unit_plural" ) ) );
		} else {
			buttonText = buttonText.replace( "{unit}", this.getString( Resources.fromStr( this, "string.gm__unit" ) ) );
		}
		
		Button claimButton = (Button)this.findViewById( Resources.fromStr( this, "id.claimButton" ) );
		claimButton.setText( Html.fromHtml( buttonText ) );
		
		TextView descriptionText = (TextView)this.findViewById( Resources.fromStr( this, "id.descriptionText" ) );
		String descriptionString = reward.getDescription();
		// Empty text falls back to a literal English string, not a resource.
		if( descriptionString.length() > 0 ){
			descriptionText.setText( descriptionString );
		}
		else {
			descriptionText.setText( "No description" );
		}
		
		TextView fineprintText = (TextView)this.findViewById( Resources.fromStr( this, "id.finePrintText" ) );
		String finePrintString = reward.getFinePrint();
		if( finePrintString.length() > 0 ){
			fineprintText.setText( finePrintString );
		}
		else {
			fineprintText.setText( "No fineprint" );
		}
		
		ImageView rewardImage = (ImageView) findViewById(Resources.fromStr(this,
				"id.rewardImage"));
		RelativeLayout loadingView = (RelativeLayout) findViewById(Resources.fromStr(this,
				"id.imageLoadingView"));
		// LoadImage receives both the image view and its loading overlay, and the reward's image
		// URL is passed to execute.
		new LoadImage(rewardImage, loadingView).execute( reward.getImageURL() );
	}

	/**
	 * Returns null until setReward has run.
	 */
	public Reward getReward() {
		return this.reward;
	}
}
