/*
 * Builds a small, non-fullscreen points notification for an action, with an optional featured
 * reward. onCreate sets the popup's animation style and shows the action's message. There are
 * three tap targets: the whole layout opens the reward catalogue, the featured box opens that
 * reward's detail screen, and the close button only dismisses. The featured box is shown only when
 * a featured reward was passed. Each target closes the popup and logs its own tracking event. The
 * notification auto-dismisses, using the configured duration inherited from ActionNotification.
 */
package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvotix.components.LorvotixComponents;
import com.lorvotix.components.Resources;
import com.lorvotix.components.RewardDetail;
import com.lorvotix.model.Action;
import com.lorvotix.model.Reward;
import com.lorvotix.tasks.LoadImage;

public class NormalNotification extends ActionNotification {

	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	private Reward mFeaturedReward = null;

	/**
	 * featuredReward may be null, in which case onCreate hides the featured box.
	 */
	public NormalNotification(Context context, Action action, Reward featuredReward) {
		super(context, action);
		mFeaturedReward = featuredReward;
	}

	//
	/////////////////////////  Popup related methods  /////////////////////////
	//

	@Override
	public View onCreate(final PopupWindow popup, final Activity activity) {
		// The animation style is set on the PopupWindow before the layout is built and returned.
		popup.setAnimationStyle(Resources.fromStr(activity, "style.Animation.Lorvotix.Notification"));
	    
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		
		// 0. Inflate the notification layout
		View layout = layoutInflater.inflate(Resources.fromStr(activity, "layout.gm__notification_dialog"), 
				(ViewGroup)activity.findViewById(Resources.fromStr(activity, "id.dialog_layout_root")));

		// 1. Fill the notification text.
		TextView notificationText = (TextView)layout.findViewById(Resources.fromStr(activity, "id.pointText"));
		notificationText.setText(mAction.getMessage());
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("Lorvotix", "Dismiss notification");
				try {
					popup.dismiss();
				} catch (Exception e) {
					Log.v("Lorvotix", "Can't dismiss popup", e);
				}
				// Here the popup is dismissed before the event is tracked, the opposite order from
				// the close button below.
				mTracker.track("Android - User taps on points notification");
				LorvotixComponents.showRewardCatalogue(activity);
			}	
		});

		// 2. Setup the feature box.
		View featuredView = layout.findViewById(Resources.fromStr(activity, "id.featuredRewardBox"));
		if (mFeaturedReward != null) {
			featuredView.setVisibility(View.VISIBLE);

			// 2.1 Set featured reward text
			TextView featuredRewardText = (TextView)featuredView.findViewById(Resources.fromStr(activity, "id.featuredRewardText"));
			String featuredText = activity.getString(Resources.fromStr(activity, "string.gm__notification_featured_reward"));
			// For example, with a template "Get {reward_name} at {reward_store}", the short name
			// "Latte" and store "Corner" give "Get Latte at Corner". The result is set as plain
			// text, without HTML parsing.
			featuredText = featuredText.replace("{reward_name}", mFeaturedReward.getShortName());
			featuredText = featuredText.replace("{reward_store}", mFeaturedReward.getStoreName());
			featuredRewardText.setText(featuredText);

			// 2.2 Set featured reward image
			new LoadImage((ImageView) layout.findViewById(Resources.fromStr(activity, "id.featuredRewardImage")), 
					(ViewGroup)layout.findViewById(Resources.fromStr(activity, "id.notificationImageLoading")))
			.execute(mFeaturedReward.getImageURL());

			// 2.3 On click redirect to reward detail
			featuredView.setOnClickListener(new View.OnClickListener() {
				// The box has its own listener, so a tap on it opens the reward detail instead of
				// reaching the layout's catalogue listener.
				public void onClick(View view) {
					Log.d("Lorvotix", "Dismiss notification");
					try {
						popup.dismiss();
					} catch (Exception e) {
						Log.v("Lorvotix", "Can't dismiss popup", e);
					}
					mTracker.track("Android - User taps on featured reward in points notification");
					Intent intent = new Intent(activity, RewardDetail.class);
					// The reward is passed to RewardDetail as a JSON string under the "reward"
					// extra.
					intent.putExtra("reward", mFeaturedReward.getJSONString());
					activity.startActivity(intent);
				}	
			});
		} else {
			featuredView.setVisibility(View.GONE);
		}

		// 3. Set the close button to the specified function
		View closeButton = layout.findViewById(Resources.fromStr(activity,
				"id.closeButton"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTracker.track("Android - User dismisses points notification");
				Log.d("Lorvotix", "Dismiss notification");
				try {
					popup.dismiss();
				} catch (Exception e) {
					Log.v("Lorvotix", "Can't dismiss popup", e);
				}
			}	
		});

		return layout;
	}

	//
	/////////////////////////  Configurable methods  /////////////////////////
	//

	/**
	 * @return Whether the notification puts an overlay that has to be clicked to dismiss
	 */
	public boolean isFullscreen() {
		return false;
	}

	/**
	 * Whether the notification is automatically dismissed after certain period of time
	 */
	public boolean isAutoDismiss() {
		// The display time comes from getDismissDuration in ActionNotification, which reads the
		// popup duration from the Lorvotix configuration.
		return true;
	}

}
