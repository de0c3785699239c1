/*
 * Keeps one process-wide image worker whose bitmap hook downloads an image with an HTTP GET and
 * decodes it. The two-argument getInstance must run first; the no-argument form throws until then.
 */
package com.britedex.lib.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageManagerNew extends ImageWorker {
	
	private static final String TAG = "ImageManager";
	
	private static final int CONNECTION_TIMEOUT = 10000;
	
	/**
	 * Volatile, so threads that skip the lock in getInstance see a fully built instance.
	 */
	private static volatile ImageManagerNew mInstance = null;
	
	/**
	 * Once created, later calls return the existing instance and ignore their arguments.
	 */
	public static ImageManagerNew getInstance( Context context, CacheParams cacheParams ) {
		if( mInstance == null ) {
			synchronized( ImageManagerNew.class ) {
				if( mInstance == null )
					mInstance = new ImageManagerNew( context, cacheParams );
			}
		}
		return mInstance;
	}
	
	public static ImageManagerNew getInstance() {
		if ( mInstance != null )
			return mInstance;
		else 
			throw new IllegalStateException( "ImageManager have not been initialized" );
	}
	
	private ImageManagerNew( Context context, CacheParams cacheParams ) {
        super( context, cacheParams );
    }

	@Override
	protected Bitmap processBitmap( Object data ) {
		// A null data becomes the string "null", which fails URL parsing and yields null.
		return processBitmap( String.valueOf( data ) );
	}
		
	/** тут происходит запрос в сеть для получения изображения **/
	private Bitmap processBitmap( String url ) {
		Log.d( TAG, "processBitmap - " + url );
		
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL( url );
			conn = ( HttpURLConnection ) u.openConnection();
			// Connecting and reading each get their own ten-second limit.
			conn.setConnectTimeout( CONNECTION_TIMEOUT );
			conn.setReadTimeout( CONNECTION_TIMEOUT );
			conn.setDoInput( true );
			conn.setRequestMethod( "GET" );
			int httpCode = conn.getResponseCode();	
			// Only 200 and 201 are decoded; other codes return null without an exception.
			if ( httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_CREATED ) {
				InputStream is = new BufferedInputStream( conn.getInputStream() );
				bitmap =  BitmapFactory.decodeStream( is );
			}
		} catch ( Exception ex ) {
			// Every failure is only logged, so callers receive null instead of an exception.
			Log.w( TAG, ex.toString() );
		} finally {
			if ( conn != null )
				conn.disconnect();
		}
		return bitmap;
	}
}
