/*
 * The Application subclass publishes itself through a static field when it is created. It builds
 * its request queue and image loader lazily, on the first getImageLoader call, from the
 * application context. The loader's cache is held only in memory and is shared by every caller of
 * that one loader.
 */
package com.valrifen.uh_pf.volley;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue and the image loader that the cards use.
 */
public class VolleyAppController extends Application {

	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static VolleyAppController instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized VolleyAppController getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
			// LruCache counts entries by default, so the limit of 20 means up to 20 bitmaps, keyed
			// by the string the loader passes, with the least recently used evicted first.
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// Keeps the last few photos in memory.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
