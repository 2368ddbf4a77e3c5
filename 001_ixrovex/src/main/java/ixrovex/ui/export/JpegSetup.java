/*
 * Follows the same flow as the GIF export but uses the JPEG codec: flushAndCleanup releases the
 * graphics context, encodes the drawn image to the file named in the editor, closes the stream and
 * releases the image.
 */
package ixrovex.ui.export;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class JpegSetup extends RasterSetup {

	public JpegSetup() {
		super();
	}

	public String getFormatName() { return "JPEG"; }

	public void flushAndCleanup() {
		try {
			gc.dispose();
			gc = null;
			System.gc();
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(input.getFile()));
			try {
				JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);
				enc.encode(image);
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
