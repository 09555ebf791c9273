package com.lorvotix.components;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows the page given in the "url" extra (a sponsor page or a claim page).
 */
public class WebView extends SherlockActivity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.webkit.WebView page = new android.webkit.WebView(this);
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this view instead of handing them to a
        // browser.
        page.setWebViewClient(new WebViewClient());
        setContentView(page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        page.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Any menu item, including Up, closes the screen.
        finish();
        return true;
    }
}
