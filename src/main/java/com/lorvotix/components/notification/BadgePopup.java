/*
 * Builds the detail view for a single badge as a fullscreen popup, using one layout for every
 * orientation. onCreate sets the name as plain text, shows or hides the description, and starts
 * the image load. The layout and its close button both use one listener, which records a tracking
 * event and dismisses the PopupWindow that onCreate received.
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
import com.lorvotix.model.Badge;
import com.lorvotix.tasks.LoadImage;

public class BadgePopup extends Popup {

	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	private Badge mBadge;

	public BadgePopup(Context context, Badge badge) {
		super(context);
		mBadge = badge;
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
					// Tracking and dismissing share one try, so a failure in either is logged at
					// verbose level instead of leaving the click handler.
					mTracker.track("Android - User dismisses badge popup");
					popup.dismiss();
				} catch (Exception e) {
					Log.v("Lorvotix", "Can't dismiss popup", e);
				}
			}
		};


		LayoutInflater layoutInflater = activity.getLayoutInflater();

		// 0. Determine the badge popup layout
		View layout = layoutInflater
				.inflate(
						Resources.fromStr(activity,
								"layout.gm__badge_detail_popup"),
						(ViewGroup) activity
								.findViewById(Resources.fromStr(activity,
										"id.dialog_layout_root")));

		// 1. Fill the name text.
		TextView badgeName = (TextView) layout.findViewById(Resources
				.fromStr(activity, "id.badgeName"));
		// Unlike the badge notification, the name is set as plain text, with no template or HTML
		// parsing.
		badgeName.setText(mBadge.getName());

		// 1.5. Any click dismisses the popup
		layout.setOnClickListener(closeListener);

	    // The close button uses the same listener as the whole layout, so a tap on either logs the
	    // same dismiss event.
	    ImageButton closeButton = (ImageButton)layout.findViewById(Resources.fromStr(activity, "id.closeButton"));
	    closeButton.setOnClickListener(closeListener);


		// 2. Fill the description text.
		TextView badgeDescription = (TextView) layout
				.findViewById(Resources.fromStr(activity, "id.badgeDescription"));
		// A whitespace-only description trims to "" and the view is set to GONE. Any other
		// description is shown trimmed.
		String description = mBadge.getDescription().trim();
		if (description.length() > 0) {
			badgeDescription.setVisibility(View.VISIBLE);
			badgeDescription.setText(description);
		} else {
			badgeDescription.setVisibility(View.GONE);
		}

		// 3. Fill the image for the badge
		SquareImageView imageView = (SquareImageView) layout
				.findViewById(Resources
						.fromStr(activity, "id.badgeImage"));
		ViewGroup loadingView = (ViewGroup) layout
				.findViewById(Resources
						.fromStr(activity, "id.badgeLoadingView"));
		LoadImage load = new LoadImage(imageView,
				loadingView);
		load.execute(mBadge.getImageURL());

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
