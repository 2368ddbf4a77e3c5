/*
 * Encodes the raster page into a GIF file once drawing is done: flushAndCleanup disposes the
 * graphics context made by createPage, writes the image through the GIF encoder to the chosen
 * file, then drops the image.
 */
package ixrovex.ui.export;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class GifSetup extends RasterSetup {

	public GifSetup() {
		super();
	}

	public String getFormatName() { return "GIF"; }

	public void flushAndCleanup() {
		try {
			gc.dispose();
			gc = null;
			System.gc();
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(input.getFile()));
			System.err.println("Encoding to stream "+out);
			try {
				AcmeGifEncoder encoder = new AcmeGifEncoder(image, out);
				encoder.encode();
				out.flush();
			} finally {
				out.close();
			}
			image.flush();
			image = null;
			System.gc();
		} catch (Exception err) {
			throw new RuntimeException(err.toString());
		}
	}
}
