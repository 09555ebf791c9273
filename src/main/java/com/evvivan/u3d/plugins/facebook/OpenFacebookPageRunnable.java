package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;
import android.net.Uri;

class OpenFacebookPageRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String pageId;

	OpenFacebookPageRunnable(FacebookSnsBridge plugin, final String pageId){
		this.plugin = plugin;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		String url = "fb://page/" + pageId;
        Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        boolean installed = plugin.activity.getPackageManager().
        queryIntentActivities(facebookAppIntent, 0).size() > 0;

        if (installed) {
        	plugin.activity.startActivity(facebookAppIntent);
        } else { //no facebook app, revert to browser
            url = "https://m.facebook.com/" + pageId;
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            plugin.activity.startActivity(browser);
        }
	}

}
