package com.evvivan.u3d.plugins.twitter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
	
	private final AuthDialog dialog;
	
	AuthWebViewClient(AuthDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		String title = this.dialog.webView.getTitle();
		// A null or empty title keeps the previous header text.
		if (title != null && title.length() > 0) {
			this.dialog.titleView.setText(title);
		}
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		this.dialog.listener.onError(new TwitterAuthException(
				description, errorCode, failingUrl));
		this.dialog.dismiss();
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the custom-scheme URL. The callback URL
		// goes to the access-token thread with its query string intact.
		if (url.startsWith("twitter://callback")) {
			this.dialog.startAccessTokenTask(url);
			return true;
		} else if (url.startsWith("twitter://cancel")) {
			this.dialog.listener.onCancel();
			this.dialog.dismiss();
			return true;
		}
		return false;
	}
	
}
