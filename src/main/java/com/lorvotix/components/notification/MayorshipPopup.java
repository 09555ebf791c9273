/*
 * Builds the fullscreen detail view for a mayorship, with one layout for every orientation.
 * onCreate sets the name as plain text and starts loading the mayorship image. Taps on the whole
 * layout and on its close button go to one listener, which logs a dismiss event and closes the
 * PopupWindow it was given.
 */
package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvotix.components.Resources;
import com.lorvotix.components.SquareImageView;
import com.lorvotix.model.Mayorship;
import com.lorvotix.tasks.LoadImage;

public class MayorshipPopup extends Popup {

	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	private Mayorship mMayorship;

	public MayorshipPopup(Context context, Mayorship mayorship) {
		super(context);
		mMayorship = mayorship;
	}

	//
	/////////////////////////  Popup related methods  /////////////////////////
	//

	@Override
	public View onCreate(final PopupWindow popup, Activity activity) {	
		
		// Close function for the close button
	    View.OnClickListener closeListener = new View.OnClickListener() {
	    	public void onClick(View view) {
	    		try {
					// Tracking is inside the try together with dismiss, so an exception from
					// either is logged at verbose level and the click handler returns normally.
					mTracker.track("Android - User dismisses mayorship popup");
	    			popup.dismiss();
	    		} catch (Exception e) {
	    			Log.v("Lorvotix", "Can't dismiss popup", e);
	    		}
	    	}
	    };
		
	    LayoutInflater layoutInflater = activity.getLayoutInflater();

	    // 0. Determine the mayorship popup layout
		View layout = layoutInflater.inflate(Resources.fromStr(activity, "layout.gm__mayorship_detail_popup"), 
				(ViewGroup)activity.findViewById(Resources.fromStr(activity, "id.dialog_layout_root")));

		// 1. Fill the name text.
		TextView badgeName = (TextView)layout.findViewById(Resources.fromStr(activity, "id.mayorshipName"));
		// The name is set as plain text, without a template or HTML parsing.
		badgeName.setText(mMayorship.getName());
		
		// 1.5. Any click dismisses the popup
		layout.setOnClickListener(closeListener);

	    ImageButton closeButton = (ImageButton)layout.findViewById(Resources.fromStr(activity, "id.closeButton"));
	    closeButton.setOnClickListener(closeListener);

		// 3. Fill the image for the mayorship
		SquareImageView imageView = (SquareImageView)layout.findViewById(Resources.fromStr(activity, "id.mayorshipImage"));
		ViewGroup loadingView = (ViewGroup)layout.findViewById(Resources.fromStr(activity, "id.mayorshipLoadingView"));
		LoadImage load = new LoadImage(imageView, loadingView);
		// The image view and its loading view are looked up by id in the inflated layout and cast,
		// so that layout must contain mayorshipImage and mayorshipLoadingView.
		load.execute(mMayorship.getImageURL());
		
		return layout;
	}
	
	//
	/////////////////////////  Configurable methods  /////////////////////////
	//

	/**
	 * @return Whether the notification puts an overlay that has to be clicked to dismiss
	 */
	public boolean isFullscreen() {
		return true;
	}

}
