package ixrovex.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.Stack;

/** Additions to Graphics2D interface needed to draw the vector scope.
    In case of multiple Graphics2D implementations just define
    appropriate MetaGraphics2D-derivatives to satisfy caller needs
*/
public class MetaGraphics2D extends MetaGraphics
{
  /** Create internal graphics from the provided Graphics2D instance. */
  public MetaGraphics2D(Graphics2D g2d)
  {
    super(g2d);
  }

  /**
   * Every Graphics2D call here casts gc, so gc must be a Graphics2D.
   */
  public void draw(Shape shape) { ((Graphics2D)gc).draw(shape);  }
  public void fill(Shape shape) {  ((Graphics2D)gc).fill(shape); }
  public void setStroke(Stroke stroke) { ((Graphics2D)gc).setStroke(stroke); }

  public void setAntialiasing(boolean anti_aliasing) {
	 // Shape and text antialiasing are always switched together.
	 if (anti_aliasing)  {
       ((Graphics2D)gc).setRenderingHint
           (RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	   ((Graphics2D)gc).setRenderingHint
           (RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
	else {
	   ((Graphics2D)gc).setRenderingHint
           (RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	   ((Graphics2D)gc).setRenderingHint
           (RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
  }

  public AffineTransform getTransform() { return ((Graphics2D)gc).getTransform();  }
  public void rotate(double theta) { ((Graphics2D)gc).rotate(theta);  }
  public void setTransform(AffineTransform Tx) { ((Graphics2D)gc).setTransform(Tx); }
  public FontRenderContext getFontRenderContext() { return ((Graphics2D)gc).getFontRenderContext();}
  
   /** Save the current transform of the metagraphics */
  public void gcSave() {
	// The stack is created on the first save. Only the transform is saved, not the color, stroke
	// or clip.
	if (gcStack==null) { gcStack=new Stack(); }  
	gcStack.push(((Graphics2D)gc).getTransform());
  }
  /** Restore the saved transform of the metagraphics */
  public void gcRestore() {
	  ((Graphics2D)gc).setTransform((AffineTransform) gcStack.pop());
  }
  /** Stack to hold all saved states. */
  private Stack gcStack;

  /**
   * Rotate the metagraphics by an angle in radians around the point (x, y).
   */
  public void rotate(double angle, double x, double y) {
	  ((Graphics2D)gc).rotate(angle, x, y);  
  }

/**
 * Scale the metagraphics.
 */
public void scale(double sx, double sy){
	  ((Graphics2D)gc).scale(sx, sy);
}

  /**
   * Set the gray drawing color; each component is round(h*255).
   */
  public void setGrayColor(float h){
	  // h=0.5 gives Color(128,128,128) and 1 white. The Color constructor accepts only 0..255, so h
	  // must lie between 0 and 1.
	  int c=Math.round(h*255f);
	  setColor(new Color(c,c,c));
  }
  
}
