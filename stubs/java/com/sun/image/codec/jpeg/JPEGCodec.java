/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK with Java 7. It has only
 * the member that ixrovex.ui.export.JpegSetup calls; the encoding is done by ImageIO's JPEG
 * writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	/**
	 * The encoder writes to dest and leaves it open.
	 */
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				if (!ImageIO.write(image, "jpeg", dest)) {
					throw new IOException("no JPEG writer for this image");
				}
			}
		};
	}
}
