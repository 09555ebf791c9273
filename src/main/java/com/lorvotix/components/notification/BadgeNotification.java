/*
 * Builds a fullscreen badge notification that stays on screen until the user taps it. onCreate
 * picks a portrait or landscape layout from the device orientation and writes the badge name into
 * a text field whose id depends on that choice. It then fills the description and starts loading
 * the badge image. Every tap on the layout or its close button goes through one listener, which
 * records a tracking event and dismisses the PopupWindow that was passed in. The configurable
 * methods mark the notification as fullscreen and not auto-dismissed, with a zero dismiss
 * duration.
 */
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
import com.lorvotix.model.Badge;
import com.lorvotix.tasks.LoadImage;

public class BadgeNotification extends PopupNotification {

    //
    ////////////////////////  Members and instantiation  ////////////////////////
    //

    private Badge mBadge;

    /**
     * Keeps the badge whose name, description and image URL onCreate reads when it builds the
     * view.
     */
    public BadgeNotification(Context context, Badge badge) {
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
                    // The tracking call is inside the try, so an exception from it also skips the
                    // dismiss. Either exception is only logged at verbose level and does not
                    // escape the click handler.
                    mTracker.track("Android - User dismisses badge notification");
                    popup.dismiss();
                } catch (Exception e) {
                    Log.v("Lorvotix", "Can't dismiss popup", e);
                }
            }
        };


        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // 0. Determine the badge notification layout
        View layout = layoutInflater
                .inflate(
                        Resources.fromStr(activity,
                                "layout.gm__notification_badge"),
                        (ViewGroup) activity
                                .findViewById(Resources.fromStr(activity,
                                        "id.dialog_layout_root")));
        // The portrait layout is always inflated first. In landscape it is replaced here, and only
        // the replacement is filled and returned.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layout = layoutInflater.inflate(
                    Resources.fromStr(activity, "layout.gm__notification_badge_landscape"),
                    (ViewGroup) activity.findViewById(
                            Resources.fromStr(activity, "id.dialog_layout_root")));

            // 0.1. Fill the title text, add bold of the name part
            String badgeNameText =activity.getString(Resources.fromStr(activity, "string.gm__notification_badge_landscape_name"));
            // The two orientations use different views and templates for the name: landscape
            // writes into badgeName, and portrait writes into subheaderText.
            TextView badgeName = (TextView) layout.findViewById(Resources.fromStr(activity,"id.badgeName"));
            // The name replaces {name} before Html.fromHtml parses the string, so markup in the
            // template string wraps the inserted name.
            badgeName.setText(Html.fromHtml(badgeNameText.replace("{name}", mBadge.getName())));

        } else {

            // 0.1. Fill the subline text
            String sublineText =
                    activity.getString(Resources.fromStr(activity, "string.gm__notification_badge_subline"));
            TextView subHeader = (TextView) layout.findViewById(Resources.fromStr(activity, "id.subheaderText"));
            subHeader.setText(Html.fromHtml(sublineText.replace("{name}", mBadge.getName())));
        }

        // 0.5. Any click dismisses the popup
        layout.setOnClickListener(closeListener);

        ImageButton closeButton = (ImageButton)layout.findViewById(Resources.fromStr(activity, "id.closeButton"));
        closeButton.setOnClickListener(closeListener);


        // 2. Fill the description text.
        TextView badgeDescription = (TextView) layout
                .findViewById(Resources.fromStr(activity, "id.badgeDescription"));
        // Trimming makes a whitespace-only description count as empty: "  " becomes "" with length
        // 0, and the view is set to GONE so it takes no space in the layout.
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
    @Override
    public boolean isFullscreen() {
        return true;
    }

    /**
     * Whether the notification is automatically dismissed after certain period of time
     */
    @Override
    public boolean isAutoDismiss() {
        return false;
    }

    /**
     * How long to display the popup
      */
    @Override
    public int getDismissDuration() {
        // Returns a fixed 0 rather than reading a configured value, which matches isAutoDismiss
        // returning false.
        return 0;
    }


}
