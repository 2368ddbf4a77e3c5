package ixrovex.render;

import java.awt.Rectangle;

/** Draws one trace into a rectangle. */
public abstract class TraceRenderer
{
  /** The vertical limits of the last drawing, or those set by the user. */
  protected float minY, maxY;
  /** When true the limits are computed from the data that is drawn. */
  protected boolean autoComputeLimits = true;

  public abstract void draw(MetaGraphics gc, Rectangle drawRect, TraceRendererContext ctx);

  public abstract void setLimit(float yMin, float yMax);

  public abstract void resetUserLimits();
}
