package com.lorvotix;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvotix.components.Resources;

/**
 * The client's settings, read from the app's shared preferences "lorvotix", with the string resources
 * lorvotix_service_url, lorvotix_sponsor_url and lorvotix_popup_duration as defaults. The preference
 * "service_url" points the client at another service.
 */
public class Configuration {
    private final String mServiceURL;
    private final String mSponsorURL;
    private final int mPopupNotificationDuration;

    Configuration(Context context) {
        SharedPreferences settings = context.getSharedPreferences("lorvotix", Context.MODE_PRIVATE);
        // The stored preference wins; the resource is read every time but used only when the key
        // is absent.
        mServiceURL = settings.getString("service_url", context.getString(Resources.fromStr(context, "string.lorvotix_service_url")));
        mSponsorURL = settings.getString("sponsor_url", context.getString(Resources.fromStr(context, "string.lorvotix_sponsor_url")));
        // The default is evaluated first, so the resource must parse as an integer even when
        // "popup_duration" is stored.
        mPopupNotificationDuration = settings.getInt("popup_duration",
                Integer.parseInt(context.getString(Resources.fromStr(context, "string.lorvotix_popup_duration"))));
    }

    public String getServiceURL() {
        return mServiceURL;
    }

    public String getSponsorURL() {
        return mSponsorURL;
    }

    /** Milliseconds a points notification stays. */
    public int getPopupNotificationDuration() {
        return mPopupNotificationDuration;
    }
}
