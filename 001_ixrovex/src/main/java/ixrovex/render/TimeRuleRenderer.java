package ixrovex.render;

import java.awt.Rectangle;

/** Draws a horizontal time axis from min to max seconds across drawRect. */
public abstract class TimeRuleRenderer
{
  protected TimeRuleRendererContext context;

  protected TimeRuleRenderer(TimeRuleRendererContext context) { this.context = context; }

  public abstract void draw(MetaGraphics g, float min, float max, Rectangle drawRect);
}
