package ixrovex.ui.export;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as GIF to a stream. The encoding is handed on to the GIF writer of ImageIO,
 * so the image must be a RenderedImage, as GifSetup's indexed BufferedImage is. The stream is
 * left open for the caller to flush and close.
 */
class AcmeGifEncoder {

	private Image image;
	private OutputStream out;

	AcmeGifEncoder(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	void encode() throws IOException {
		if (!ImageIO.write((RenderedImage)image, "gif", out)) {
			throw new IOException("no GIF writer for this image");
		}
	}
}
