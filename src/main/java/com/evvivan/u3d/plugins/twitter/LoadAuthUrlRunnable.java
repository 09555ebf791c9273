/*
 * Posted by RequestTokenThread so the dialog's WebView loads the fetched authorization URL on the
 * handler's thread.
 */
package com.evvivan.u3d.plugins.twitter;

class LoadAuthUrlRunnable implements Runnable {
	
	private final RequestTokenThread thread;
	
	LoadAuthUrlRunnable(RequestTokenThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		this.thread.dialog.webView.loadUrl(this.thread.dialog.authUrl);
	}
	
}
