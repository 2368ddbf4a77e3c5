package ixrovex.render;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A paint manager with additional features to manage an image buffer.
 */
public class ImageBufferPaintManager extends PaintManager {

    /** The internal image buffer for drawing */
    protected BufferedImage image;
    
    /** The size of image. */
    protected Dimension imageSize;
	
    /**
     * Construct a manager with an image buffer.
     * @param size The size of image buffer.
     */
    public ImageBufferPaintManager(Dimension size) {
        // Indexed pixels map every drawn color to the default 256-entry palette, so colors are
        // approximated.
        image = new BufferedImage(size.width, size.height, 
            BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g2=image.createGraphics();
        MetaGraphics2D gc = new MetaGraphics2D(g2);
        // Filled before init so the buffer starts in the background color.
        gc.setColor(getBackground());
        gc.fillRect(0,0,size.width, size.height);
        init(gc);
        // Copied, so later changes to the caller's Dimension have no effect.
        imageSize=new Dimension(size);
    }

    /**
     * Get the buffered image.
     */
    public Image getImage(){
        return image;
    }
    
    /** Clears the whole image.
     */
    public void clearAll(){
        clear( new Rectangle(0,0, imageSize.width, imageSize.height) );
    }
	
}
