/*
 * Builds a fullscreen notification for an action that carries a claim, showing the claimed reward
 * and a button to open it. onCreate chooses a portrait or landscape layout, and any tap on the
 * layout or the close button logs a dismiss event and closes the popup. The reward image, short
 * name, store name and a note are filled only when the action has a claim. The claim button closes
 * the popup, logs the reward's id and names, and opens the reward's URL in the WebView activity.
 * The notification never auto-dismisses, and its duration comes from ActionNotification.
 */
package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvotix.components.Resources;
import com.lorvotix.components.SquareImageView;
import com.lorvotix.components.WebView;
import com.lorvotix.model.Action;
import com.lorvotix.model.Claim;
import com.lorvotix.model.Reward;
import com.lorvotix.tasks.LoadImage;

import java.util.HashMap;

public class InstantWinNotification extends ActionNotification {

	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	public InstantWinNotification(Context context, Action action) {
		super(context, action);
	}

	//
	/////////////////////////  Popup related methods  /////////////////////////
	//

	@Override
	public View onCreate(final PopupWindow popup, final Activity activity) {
		
		LayoutInflater layoutInflater = activity.getLayoutInflater();

		// Close function for the close button
		View.OnClickListener closeHandler = new View.OnClickListener() {
			public void onClick(View v) {
				try {
					mTracker.track("Android - User dismisses instant reward notification");
					popup.dismiss();
				} catch (Exception e) {
					Log.v("Lorvotix", "Can't dismiss popup", e);
				}
			}
		};

		// 0. Determine whether to use landscape or not
		View layout = layoutInflater
				.inflate(
						Resources.fromStr(activity,
								"layout.gm__notification_instant_win"),
						(ViewGroup) activity
								.findViewById(Resources.fromStr(activity,
										"id.dialog_layout_root")));
		// In landscape the portrait layout already inflated above is replaced, so only the
		// landscape views are wired and returned.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout = layoutInflater
					.inflate(
							Resources
									.fromStr(
											activity,
											"layout.gm__notification_instant_win_landscape"),
							(ViewGroup) activity.findViewById(Resources
									.fromStr(activity, "id.dialog_layout_root")));
		}
		
		// 0.5. Any click dismisses the popup
		layout.setOnClickListener(closeHandler);

	    ImageButton closeButton = (ImageButton)layout.findViewById(Resources.fromStr(activity, "id.closeButton"));
	    closeButton.setOnClickListener(closeHandler);

		// 1. Fill the details of the reward:
		final Claim claim = mAction.getClaim();
		// With no claim, the layout is returned with only the dismiss handlers set. The reward
		// views keep their layout defaults and the claim button gets no listener.
		if (claim != null) {
			// reward, claim and activity are final because the claim button's listener reads them
			// after onCreate has returned.
			final Reward reward = claim.getReward();

			// 1.1. Image of the reward:
			SquareImageView imageView = (SquareImageView) layout
					.findViewById(Resources.fromStr(activity, "id.rewardImage"));
			ViewGroup loadingView = (ViewGroup) layout
					.findViewById(Resources
							.fromStr(activity, "id.imageLoadingView"));
			LoadImage load = new LoadImage(imageView,
					loadingView);
			load.execute(reward.getImageURL());

			// 1.2. Reward short name
			TextView rewardName = (TextView) layout
					.findViewById(Resources.fromStr(activity, "id.rewardName"));
			rewardName.setText(reward.getShortName());

			// 2.3. Reward's store name
			TextView rewardStoreName = (TextView) layout
					.findViewById(Resources.fromStr(activity, "id.rewardStoreName"));
			rewardStoreName.setText(reward.getStoreName());

			// 2.4. Set instant reward note
			TextView instantRewardNote = (TextView) layout
					.findViewById(Resources
							.fromStr(activity, "id.instantRewardNote"));
			String note = activity
					.getString(Resources.fromStr(activity,
							"string.gm__notification_instant_win_note"));
			// The note is a fixed string resource parsed as HTML; no reward data goes into it.
			instantRewardNote.setText(Html.fromHtml(note));

			// 2. Add a call to action.
			Button claimButton = (Button) layout
					.findViewById(Resources.fromStr(activity, "id.claimButton"));
			claimButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// The popup is closed before tracking and navigation. A failed dismiss is
						// only logged, so the reward page still opens.
						popup.dismiss();
					} catch (Exception e) {
						Log.v("Lorvotix", "Can't dismiss popup", e);
					}
					
					HashMap<String, Object> props = new HashMap<String, Object>();
					props.put("reward", reward.getID());
					// For example, a reward named "Free coffee" at store "Main St" gives "Free
					// coffee - Main St".
					props.put("reward_and_store", String.format("%s - %s", reward.getName(), reward.getStoreName()));
					props.put("reward_name", reward.getName());
					props.put("store_name", reward.getStoreName());
					mTracker.track("Android - User claim reward from instant reward notification", props);

					// Show reward in webview
					Intent intent = new Intent(activity, WebView.class);
					// The URL is read through claim.getReward() at click time rather than through
					// the captured reward.
					intent.putExtra("url", claim.getReward().getURL());
					activity.startActivity(intent);
				}
			});
		}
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

}
