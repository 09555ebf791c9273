/*
 * Loads a bitmap from a URL on a background thread, puts it into an ImageView and hides an
 * optional loading view. Bitmaps are kept in one process-wide LRU cache keyed by URL, so repeated
 * loads skip the network.
 */
package com.lorvotix.tasks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadImage extends AsyncTask<String, Void, Bitmap> {
	private ImageView iv;
	private ViewGroup loadingView;
	private static int cacheSize = 10 * 1024 * 1024; // 10 MiB
	/**
	 * Entries are weighed in bytes, capping the cache at 10 MiB of pixels. Before API 12
	 * getByteCount is missing, so rows times height is used: a 100x100 ARGB_8888 bitmap gives
	 * 400*100 = 40000.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		protected int sizeOf(String key, Bitmap value) {
			int bytes = 0;
			try {
				bytes = value.getByteCount();
			} catch (NoSuchMethodError e) {
				bytes = value.getRowBytes() * value.getHeight();
			}
			return bytes;
		}
	};

	public LoadImage(ImageView iv, ViewGroup loadingView) {
		this.iv = iv;
		this.loadingView = loadingView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		Bitmap bm = null;
		try {
			URL url = new URL(urls[0]);
			bm = cache.get(url.toString());
			if (bm == null) {
				InputStream in = url.openConnection().getInputStream();
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				cache.put(url.toString(), bm);
			}
		} catch (Exception e) {
			bm = null;
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		iv.setImageBitmap(result);
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}
}
