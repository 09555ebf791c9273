package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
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

/**
 * Full-screen mayorship notification. It stays until tapped and overrides the configured duration
 * with zero.
 */
public class MayorshipNotification extends PopupNotification {



	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	protected Mayorship mMayorship = null;

	public MayorshipNotification(Context context, Mayorship mayorship) {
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
					// Tracking precedes dismiss in the same try, so a tracking failure keeps the
					// popup open and is only logged.
					mTracker.track("Android - User dismisses mayorship notification");
					popup.dismiss();
				} catch (Exception e) {
					Log.v("Lorvotix", "Can't dismiss popup", e);
				}
			}
		};
		
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		
		// Layout is different for landscape and portrait mode
		View layout;
		// Exactly one layout is inflated per orientation. Both must contain closeButton,
		// mayorshipName, mayorshipImage and mayorshipLoadingView.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout = layoutInflater.inflate(Resources.fromStr(activity, "layout.gm__notification_mayorship_landscape"), 
					(ViewGroup)activity.findViewById(Resources.fromStr(activity, "id.dialog_layout_root")));
		} else {
			// Determine the notification layout
			layout = layoutInflater.inflate(Resources.fromStr(activity, "layout.gm__notification_mayorship"), 
					(ViewGroup)activity.findViewById(Resources.fromStr(activity, "id.dialog_layout_root")));
		}

		// 0.1. Any click dismisses the popup
		layout.setOnClickListener(closeListener);

	    ImageButton closeButton = (ImageButton)layout.findViewById(Resources.fromStr(activity, "id.closeButton"));
	    closeButton.setOnClickListener(closeListener);


		// 1. Fill the subline text.
	    String mayorshipNameText = activity.getString(Resources.fromStr(activity, "string.gm__notification_mayorship_name"));
		TextView subHeader = (TextView)layout.findViewById(Resources.fromStr(activity, "id.mayorshipName"));
		// The name is substituted before HTML parsing, so markup inside the mayorship name is
		// rendered.
		subHeader.setText(Html.fromHtml(mayorshipNameText.replace("{name}", mMayorship.getName())));
		
		// 2. Fill the image of the mayorship.
		SquareImageView imageView = (SquareImageView)layout.findViewById(Resources.fromStr(activity, "id.mayorshipImage"));
		ViewGroup loadingView = (ViewGroup)layout.findViewById(Resources.fromStr(activity, "id.mayorshipLoadingView"));
		LoadImage load = new LoadImage(imageView, loadingView);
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

	/**
	 * Whether the notification is automatically dismissed after certain period of time
	 */
	public boolean isAutoDismiss() {
		return false;
	}

    /**
     * How long to display the popup
     */
    public int getDismissDuration() {
        // Zero pairs with isAutoDismiss() returning false.
        return 0;
    }


}
