package com.britedex.lib.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

abstract class ImageWorker {
	
	/** Sizes the memory cache, counted in bitmaps. */
	public static class CacheParams {
		public int memCacheSize = 20;
	}
	
	private final LruCache<String, Bitmap> mMemoryCache;
	
	protected ImageWorker( Context context, CacheParams cacheParams ) {
		mMemoryCache = new LruCache<String, Bitmap>( cacheParams.memCacheSize );
	}
	
	/** Returns the cached bitmap for data, else loads it. Blocks: call it off the main thread. **/
	public Bitmap loadImage( Object data ) {
		String key = String.valueOf( data );
		Bitmap bitmap = mMemoryCache.get( key );
		if ( bitmap == null ) {
			bitmap = processBitmap( data );
			if ( bitmap != null )
				mMemoryCache.put( key, bitmap );
		}
		return bitmap;
	}
	
	protected abstract Bitmap processBitmap( Object data );
}
