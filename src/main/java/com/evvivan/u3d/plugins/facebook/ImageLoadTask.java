/*
 * Loads a bitmap into an ImageView: the background step checks BitmapCache and otherwise downloads
 * and decodes the URL, then the UI step caches the bitmap, shows it and optionally makes the view
 * visible.
 */
package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	ImageView imageView;
	boolean makeVisible = true; 
	String url = null;

	public ImageLoadTask(ImageView s, boolean bVisible) {
		imageView = s;
		makeVisible = bVisible;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		Bitmap bm = BitmapCache.getInstance().getBitmap(url);
		if (bm == null) {
			try {
				// The stream is closed in finally even when decoding fails; any network or decode
				// error is printed and leaves bm null.
				InputStream in = new URL(url).openStream();
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed load leaves the view unchanged, including its visibility.
		if(result != null) {
			BitmapCache.getInstance().putBitmap(url, result);
			imageView.setImageBitmap(result);
			if (makeVisible) imageView.setVisibility(View.VISIBLE);
		}
	}
	
}
