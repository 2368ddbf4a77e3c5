/*
 * Lets painting code written against java.awt.Graphics run unchanged on any output: a caller wraps
 * a device in one subclass and passes it where a Graphics or MetaGraphics is wanted, as
 * Plot3DCanvas does with MetaGraphics2D around Swing's graphics. Each concrete method here
 * forwards to gc, and gc is the only field, so colour, font, clip and transform live in gc. A
 * subclass that writes another format overrides the calls it must record and still reads metrics
 * and state back from gc, as MetaGraphicsPS does with a scratch image's graphics.
 */
package ixrovex.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/** A device independent drawing surface: the same painting code draws to the screen and to
    images through MetaGraphics2D, and to other formats through other subclasses. The
    java.awt.Graphics calls are handed on to the wrapped graphics gc; a subclass for another
    device overrides what it draws itself.
*/
public abstract class MetaGraphics extends Graphics
{
  /** The wrapped graphics. */
  protected Graphics gc;

  /**
   * The graphics is kept as it is, not copied, so state changed through this wrapper is also seen
   * by any other holder of g, and the reverse.
   */
  protected MetaGraphics(Graphics g) { gc = g; }

  /**
   * These four belong to Graphics2D, not Graphics, so each subclass supplies them; paintPlot in
   * Plot3DCanvas sets a stroke through setStroke before it draws.
   */
  public abstract void draw(Shape shape);
  public abstract void fill(Shape shape);
  public abstract void setStroke(Stroke stroke);
  public abstract void rotate(double angle, double x, double y);

  /**
   * The copy comes from gc and is not a MetaGraphics, so drawing on it reaches gc's device
   * directly and passes by any subclass override, such as the PostScript output.
   */
  public Graphics create() { return gc.create(); }
  public void translate(int x, int y) { gc.translate(x, y); }
  public Color getColor() { return gc.getColor(); }
  public void setColor(Color c) { gc.setColor(c); }
  public void setPaintMode() { gc.setPaintMode(); }
  public void setXORMode(Color c) { gc.setXORMode(c); }
  public Font getFont() { return gc.getFont(); }
  public void setFont(Font font) { gc.setFont(font); }
  /**
   * Graphics's no-argument getFontMetrics calls this with the current font, so the metrics that
   * place text, as in centerString, come from gc.
   */
  public FontMetrics getFontMetrics(Font f) { return gc.getFontMetrics(f); }
  public Rectangle getClipBounds() { return gc.getClipBounds(); }
  public void clipRect(int x, int y, int width, int height) { gc.clipRect(x, y, width, height); }
  public void setClip(int x, int y, int width, int height) { gc.setClip(x, y, width, height); }
  public Shape getClip() { return gc.getClip(); }
  public void setClip(Shape clip) { gc.setClip(clip); }
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    gc.copyArea(x, y, width, height, dx, dy);
  }
  /**
   * Graphics's own drawRect draws its sides through drawLine, so a subclass that overrides
   * drawLine but not drawRect still gets rectangles.
   */
  public void drawLine(int x1, int y1, int x2, int y2) { gc.drawLine(x1, y1, x2, y2); }
  public void fillRect(int x, int y, int width, int height) { gc.fillRect(x, y, width, height); }
  public void clearRect(int x, int y, int width, int height) { gc.clearRect(x, y, width, height); }
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    gc.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    gc.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  public void drawOval(int x, int y, int width, int height) { gc.drawOval(x, y, width, height); }
  public void fillOval(int x, int y, int width, int height) { gc.fillOval(x, y, width, height); }
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    gc.drawArc(x, y, width, height, startAngle, arcAngle);
  }
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    gc.fillArc(x, y, width, height, startAngle, arcAngle);
  }
  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    gc.drawPolyline(xPoints, yPoints, nPoints);
  }
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    gc.drawPolygon(xPoints, yPoints, nPoints);
  }
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    gc.fillPolygon(xPoints, yPoints, nPoints);
  }
  public void drawString(String str, int x, int y) { gc.drawString(str, x, y); }
  public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    gc.drawString(iterator, x, y);
  }
  /**
   * The result is gc's: false while the image is not yet fully loaded, in which case the observer
   * is told as more of it arrives.
   */
  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    return gc.drawImage(img, x, y, observer);
  }
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
    return gc.drawImage(img, x, y, width, height, observer);
  }
  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
    return gc.drawImage(img, x, y, bgcolor, observer);
  }
  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
                           ImageObserver observer) {
    return gc.drawImage(img, x, y, width, height, bgcolor, observer);
  }
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                           int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
    return gc.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
  }
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                           int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
    return gc.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
  }
  /**
   * Disposes gc itself, which this wrapper holds without a copy.
   */
  public void dispose() { gc.dispose(); }
}
