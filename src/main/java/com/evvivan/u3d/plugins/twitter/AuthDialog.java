/*
 * Shows the OAuth sign-in as a full-screen, non-cancelable dialog with a header bar above a
 * WebView. onCreate starts RequestTokenThread, which fills requestToken and authUrl and then posts
 * a load of authUrl. AuthWebViewClient then starts AccessTokenThread when the page redirects to
 * the callback. The package-private fields are the state these threads and helpers share, and
 * handler carries their UI work back to the thread that built the dialog.
 */
package com.evvivan.u3d.plugins.twitter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

class AuthDialog extends Dialog{
	
	private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = 
			new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private static final int BAR_COLOR = 0xFFC0DEED;
	private static final int PADDING = 4;
	
	private LinearLayout rootLayout;
	/**
	 * Written by RequestTokenThread and later read by AccessTokenThread; it stays null until the
	 * request-token call succeeds.
	 */
	RequestToken requestToken;
	RelativeLayout headerLayout = null;
	/**
	 * AuthWebViewClient overwrites its text with the title of each loaded page whose title is
	 * non-empty.
	 */
	TextView titleView;
	WebView webView;
	String authUrl;
	
	Twitter twitter;
	AgentCallback listener;
	/**
	 * A Handler built with no arguments binds to the constructing thread's looper, so the dialog
	 * must be created on a looper thread.
	 */
	Handler handler;

	public AuthDialog(Context context, Twitter twitter, AgentCallback listener) {
		super(context);
		this.twitter = twitter;
		this.listener = listener;
		this.handler = new Handler();
	}

	/**
	 * Each callback redirect starts a fresh thread.
	 */
	final void startAccessTokenTask(String callbackUrl) {
		new AccessTokenThread(this, callbackUrl).start();
	}

	private void startRequestTokenTask() {
		new RequestTokenThread(this).start();
	}
	
	private void buildWebView() {
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes the WebView to the full display in pixels, matching the full-screen window set in
		// onCreate.
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		webView = new WebView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels,
				dm.heightPixels);
		webView.setLayoutParams(params);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// This local page stays up until LoadAuthUrlRunnable loads the authorization URL.
		webView.loadUrl("file:///android_asset/twittersns/authwait.html");
		rootLayout.addView(webView);
	}

	private void buildHeader()
	{
		Drawable iconDrawable = null;
		// A failed icon lookup leaves iconDrawable null, so the title shows no icon.
		try
		{
			iconDrawable = this.getContext().getResources()
					.getDrawable(ResourceUtil.getResourceId(
							"com_evvivan_twitter_icon", "drawable"));
		} catch(Exception e) {
		}

		ImageView closeButton = null;
		// Errors here are swallowed; the button is left out of the bar only if closeButton stayed
		// null.
		try
		{
			closeButton = new ImageView(this.getContext());
			closeButton.setImageResource(ResourceUtil.getResourceId(
					"com_evvivan_twitter_closebutton", "drawable"));
			closeButton.setOnClickListener(new CloseClickListener(this));
		} catch (Exception e)
		{
		}
        titleView = new TextView(this.getContext());
        titleView.setText("Twitter");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(BAR_COLOR);
        titleView.setPadding(6, PADDING, PADDING, PADDING);
        titleView.setCompoundDrawablePadding(6);
        titleView.setCompoundDrawablesWithIntrinsicBounds(
        		iconDrawable, null, null, null);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout barLayout = new RelativeLayout(this.getContext());
        barLayout.setBackgroundColor(BAR_COLOR);
        barLayout.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title is pinned left and the close button right, both centered vertically.
        barLayout.addView(titleView, textLayout);
        if (closeButton != null) {
        	RelativeLayout.LayoutParams imageLayout =
            		new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            barLayout.addView(closeButton, imageLayout);
        }
        rootLayout.addView(barLayout);
	}

	void closeDialog() {
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back presses and outside touches won't dismiss the dialog; closing is left to the close
		// button and the auth flow's handlers.
		this.setCancelable(false);
		// Called before addContentView, as requestWindowFeature requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.rootLayout = new LinearLayout(this.getContext());
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The header is added first so the vertical layout places it above the WebView.
		buildHeader();
		buildWebView();
		this.addContentView(this.rootLayout, MATCH_PARENT_PARAMS);
		// Started last so webView already exists when the thread's posted runnable loads into it.
		startRequestTokenTask();
	}

	@Override
	public void show() {
		super.show();
	}
	
}
