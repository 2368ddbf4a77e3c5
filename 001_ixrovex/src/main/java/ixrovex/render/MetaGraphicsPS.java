package ixrovex.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Draws into an encapsulated PostScript file. The picture is width x height points, set off
    from the corner of the page by a margin of that many points, and Java's y-down space is mapped onto
    it. Colour, font, stroke, transform and clip are kept in a scratch Graphics2D, which also
    gives the real font metrics, and are written to the file as they change.
*/
public class MetaGraphicsPS extends MetaGraphics
{
  /** PostScript fonts for Java's sans serif, serif and monospaced fonts, by Font style. */
  private static final String[][] FONTS = {
    { "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique" },
    { "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic" },
    { "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique" } };

  private PrintWriter out;
  private int width, height, margin;
  private String title = "untitled";

  /** Opens the file; nothing is written before plotInit. */
  public MetaGraphicsPS(String file, int width, int height, int margin) throws IOException
  {
    super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
    out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
    this.width = width;
    this.height = height;
    this.margin = margin;
  }

  /** The title goes into the header, so it must be set before plotInit. */
  public void setTitle(String title) { this.title = title; }

  /** Writes the header and the prolog, and puts the origin at the top left corner of the
      picture with y downwards. The gsave here is the one that setClip returns to. */
  public void plotInit()
  {
    out.println("%!PS-Adobe-3.0 EPSF-3.0");
    out.println("%%BoundingBox: " + margin + " " + margin + " " + (margin + width) + " "
                + (margin + height));
    out.println("%%Title: " + title);
    out.println("%%Pages: 1");
    out.println("%%EndComments");
    // string width x y S: show the string upright at x y, stretched to the Java width
    out.println("/S { gsave moveto 1 -1 scale exch dup stringwidth pop dup 0 gt");
    out.println("  { 3 -1 roll exch div 1 scale } { pop exch pop } ifelse show grestore } def");
    // /name size F: set the font in the ISO Latin 1 encoding
    out.println("/F { exch findfont dup length dict begin");
    out.println("  { 1 index /FID ne { def } { pop pop } ifelse } forall");
    out.println("  /Encoding ISOLatin1Encoding def currentdict end");
    out.println("  /L1 exch definefont exch scalefont setfont } def");
    out.println("%%EndProlog");
    out.println("%%Page: 1 1");
    out.println(margin + " " + (margin + height) + " translate 1 -1 scale");
    out.println("gsave");
    writeState();
  }

  /** Ends the page and closes the file. */
  public void closePlot()
  {
    out.println("grestore");
    out.println("showpage");
    out.println("%%Trailer");
    out.println("%%EOF");
    out.close();
  }

  public void setColor(Color c)
  {
    gc.setColor(c);
    Color color = gc.getColor();
    out.println(num(color.getRed() / 255.0) + " " + num(color.getGreen() / 255.0) + " "
                + num(color.getBlue() / 255.0) + " setrgbcolor");
  }

  public void setFont(Font font)
  {
    gc.setFont(font);
    Font f = gc.getFont();
    String name = f.getName().toLowerCase();
    int kind = 0;
    if (name.indexOf("mono") >= 0 || name.indexOf("courier") >= 0 || name.equals("dialoginput")) {
      kind = 2;
    }
    else if (name.indexOf("times") >= 0
             || (name.indexOf("serif") >= 0 && name.indexOf("sans") < 0)) {
      kind = 1;
    }
    out.println("/" + FONTS[kind][f.getStyle()] + " " + num(f.getSize2D()) + " F");
  }

  /** Only a BasicStroke is written; the caps and joins number alike in Java and PostScript. */
  public void setStroke(Stroke stroke)
  {
    ((Graphics2D)gc).setStroke(stroke);
    if (!(stroke instanceof BasicStroke)) return;
    BasicStroke s = (BasicStroke)stroke;
    out.print(num(s.getLineWidth()) + " setlinewidth " + s.getEndCap() + " setlinecap "
              + s.getLineJoin() + " setlinejoin " + num(s.getMiterLimit()) + " setmiterlimit [");
    float[] dash = s.getDashArray();
    for (int i = 0; dash != null && i < dash.length; i++) {
      out.print(" " + num(dash[i]));
    }
    out.println(" ] " + num(s.getDashPhase()) + " setdash");
  }

  public void translate(int x, int y)
  {
    gc.translate(x, y);
    concat(AffineTransform.getTranslateInstance(x, y));
  }

  /** Turns what is drawn afterwards by angle (radians) about (x, y), as Graphics2D does. */
  public void rotate(double angle, double x, double y)
  {
    ((Graphics2D)gc).rotate(angle, x, y);
    concat(AffineTransform.getRotateInstance(angle, x, y));
  }

  /** PostScript can only narrow a clip, so this goes back to the state saved by plotInit and
      writes the transform, the new clip (none if null) and the drawing state again. */
  public void setClip(Shape clip)
  {
    gc.setClip(clip);
    out.println("grestore gsave");
    concat(((Graphics2D)gc).getTransform());
    if (clip != null) {
      out.println(path(clip) + "clip newpath");
    }
    writeState();
  }

  public void setClip(int x, int y, int width, int height)
  {
    setClip(new Rectangle(x, y, width, height));
  }

  public void clipRect(int x, int y, int width, int height)
  {
    gc.clipRect(x, y, width, height);
    out.println(path(new Rectangle(x, y, width, height)) + "clip newpath");
  }

  public void draw(Shape shape)
  {
    path(shape);
    out.println("stroke");
  }

  public void fill(Shape shape) { out.println(path(shape) + "fill"); }

  public void drawLine(int x1, int y1, int x2, int y2) { draw(new Line2D.Float(x1, y1, x2, y2)); }
  public void drawRect(int x, int y, int width, int height) {
    draw(new Rectangle(x, y, width, height));
  }
  public void fillRect(int x, int y, int width, int height) {
    fill(new Rectangle(x, y, width, height));
  }
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }
  public void drawOval(int x, int y, int width, int height) {
    draw(new Ellipse2D.Float(x, y, width, height));
  }
  public void fillOval(int x, int y, int width, int height) {
    fill(new Ellipse2D.Float(x, y, width, height));
  }
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
  }
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
  }
  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    GeneralPath p = new GeneralPath();
    for (int i = 0; i < nPoints; i++) {
      if (i == 0) p.moveTo(xPoints[i], yPoints[i]);
      else p.lineTo(xPoints[i], yPoints[i]);
    }
    draw(p);
  }
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    draw(new Polygon(xPoints, yPoints, nPoints));
  }
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    fill(new Polygon(xPoints, yPoints, nPoints));
  }

  /** The string is stretched to the width that Java's font metrics give it, so that text
      placed by those metrics lines up. Characters beyond ISO Latin 1 become '?'. */
  public void drawString(String str, int x, int y)
  {
    double w = gc.getFontMetrics().getStringBounds(str, gc).getWidth();
    StringBuffer b = new StringBuffer("(");
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c > 255) c = '?';
      if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
      else if (c < ' ' || c > '~') b.append('\\').append(Integer.toOctalString(c + 512).substring(1));
      else b.append(c);
    }
    out.println(b + ") " + num(w) + " " + x + " " + y + " S");
  }

  /** Writes colour, stroke and font as they are in gc. */
  private void writeState()
  {
    setColor(gc.getColor());
    setStroke(((Graphics2D)gc).getStroke());
    setFont(gc.getFont());
  }

  private void concat(AffineTransform t)
  {
    double[] m = new double[6];
    t.getMatrix(m);
    out.println("[" + num(m[0]) + " " + num(m[1]) + " " + num(m[2]) + " " + num(m[3]) + " "
                + num(m[4]) + " " + num(m[5]) + "] concat");
  }

  /** Writes the outline of the shape as a path and returns the prefix of the fill or clip
      operator for its winding rule: "eo" for even-odd, else "". A quadratic segment becomes
      the cubic of the same curve. */
  private String path(Shape shape)
  {
    PathIterator it = shape.getPathIterator(null);
    double[] c = new double[6];
    double x = 0, y = 0, startX = 0, startY = 0;
    for (; !it.isDone(); it.next()) {
      switch (it.currentSegment(c)) {
      case PathIterator.SEG_MOVETO:
        out.println(num(c[0]) + " " + num(c[1]) + " moveto");
        x = startX = c[0];
        y = startY = c[1];
        break;
      case PathIterator.SEG_LINETO:
        out.println(num(c[0]) + " " + num(c[1]) + " lineto");
        x = c[0];
        y = c[1];
        break;
      case PathIterator.SEG_QUADTO:
        c[4] = c[2];
        c[5] = c[3];
        c[2] = c[4] + 2 * (c[0] - c[4]) / 3;
        c[3] = c[5] + 2 * (c[1] - c[5]) / 3;
        c[0] = x + 2 * (c[0] - x) / 3;
        c[1] = y + 2 * (c[1] - y) / 3;
        // the cubic follows
      case PathIterator.SEG_CUBICTO:
        out.println(num(c[0]) + " " + num(c[1]) + " " + num(c[2]) + " " + num(c[3]) + " "
                    + num(c[4]) + " " + num(c[5]) + " curveto");
        x = c[4];
        y = c[5];
        break;
      case PathIterator.SEG_CLOSE:
        out.println("closepath");
        x = startX;
        y = startY;
        break;
      }
    }
    return it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eo" : "";
  }

  /** A number rounded to three decimals, without a fraction where it is whole. */
  private static String num(double v)
  {
    long r = Math.round(v * 1000);
    return r % 1000 == 0 ? String.valueOf(r / 1000) : String.valueOf(r / 1000.0);
  }
}
