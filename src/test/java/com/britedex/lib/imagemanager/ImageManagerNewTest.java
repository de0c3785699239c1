/*
 * Checks that ImageManagerNew refuses access before setup and then hands back one shared instance.
 * It also checks that loadImage fetches a PNG over HTTP from a local server, returns null for a
 * missing path or null input, and still answers a repeat request after the server stops.
 */
package com.britedex.lib.imagemanager;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class ImageManagerNewTest {
	
	@Test
	public void setsUpAndLoadsImages() throws Exception {
		try {
			// This runs before any setup in the test, so the no-argument getter is expected to
			// throw.
			ImageManagerNew.getInstance();
			fail();
		} catch ( IllegalStateException expected ) {
		}
		ImageManagerNew manager = ImageManagerNew.getInstance( RuntimeEnvironment.getApplication(), new ImageWorker.CacheParams() );
		assertSame( manager, ImageManagerNew.getInstance() );
		
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3-by-2 image gives unequal width and height, so a swapped size would fail.
		ImageIO.write( new BufferedImage( 3, 2, BufferedImage.TYPE_INT_RGB ), "png", png );
		// Port 0 lets the system choose a free port, which is read back when building the URL.
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/a.png", ex -> {
			ex.sendResponseHeaders( 200, png.size() );
			ex.getResponseBody().write( png.toByteArray() );
			ex.close();
		} );
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Bitmap bitmap = manager.loadImage( url + "/a.png" );
		assertEquals( 3, bitmap.getWidth() );
		assertEquals( 2, bitmap.getHeight() );
		assertNull( manager.loadImage( url + "/missing" ) );
		assertNull( manager.loadImage( null ) );
		server.stop( 0 );
		// With the server stopped, only a cached copy can answer, so the very same bitmap instance
		// is expected.
		assertSame( bitmap, manager.loadImage( url + "/a.png" ) );
	}
}
