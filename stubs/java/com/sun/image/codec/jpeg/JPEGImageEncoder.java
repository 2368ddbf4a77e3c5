/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, which left the JDK with Java 7. It has
 * only the member that ixrovex.ui.export.JpegSetup calls; JPEGCodec makes the encoder.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

	public void encode(BufferedImage image) throws IOException;
}
