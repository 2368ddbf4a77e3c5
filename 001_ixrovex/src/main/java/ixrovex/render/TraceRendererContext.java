package ixrovex.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** Colours and strokes of trace drawing: the part outside the data window is inactive, the
    window itself active, and a bound box is drawn around the window.
*/
public class TraceRendererContext
{
  private Color activeColor;
  private boolean clear;
  private static final Stroke THIN = new BasicStroke(1f);
  private static final Stroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f);

  public TraceRendererContext() { this(Color.blue, true); }

  /** A context that draws in one colour over what is there, as overlays are drawn. */
  public TraceRendererContext(Color color) { this(color, false); }

  private TraceRendererContext(Color active, boolean clear)
  {
    activeColor = active;
    this.clear = clear;
  }

  public boolean clearBeforePaint() { return clear; }
  public boolean isDrawingBounds() { return clear; }

  public Stroke getInactiveStroke() { return THIN; }
  public Stroke getActiveStroke() { return THIN; }
  public Stroke getBoundStroke() { return DASHED; }

  public Color getInactiveColor() { return clear ? Color.gray : activeColor; }
  public Color getActiveColor() { return activeColor; }
  public Color getBoundColor() { return Color.red; }
}
