/*
 * Process-wide cache of decoded bitmaps keyed by string, holding each through a soft reference so
 * the garbage collector can reclaim images under memory pressure; ImageLoadTask reads it before
 * downloading and fills it afterward.
 */
package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {
	
	private static BitmapCache instance = null;

	public static BitmapCache getInstance() 
	{
		if (instance == null)
		{
			instance = new BitmapCache();
		}
		return instance;
	}
	
	// cache members
	private ConcurrentHashMap<String, SoftReference<Bitmap>> cache = 
			new ConcurrentHashMap<String, SoftReference<Bitmap>>(1);
	
	private BitmapCache() {	}

	public Bitmap getBitmap(String key) {
		if (key == null) return null;
		// A missing key and a reclaimed reference both yield null, so callers must be ready to
		// load again.
		SoftReference<Bitmap> singleBitmapRef = cache.get(key);
		Bitmap bitmap = null;
		if (singleBitmapRef != null) {
			// if bitmap is in cache
			bitmap = singleBitmapRef.get();
		}
		return bitmap;
	}
	
	public void putBitmap(String key, Bitmap bitmap) {
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
		// A later put for the same key replaces the earlier entry; ConcurrentHashMap rejects a
		// null key with NullPointerException.
		cache.put(key, ref);
	}
	
}
