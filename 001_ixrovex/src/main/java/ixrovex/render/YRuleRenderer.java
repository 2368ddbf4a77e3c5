package ixrovex.render;

import java.awt.Rectangle;

import ixrovex.tview.LayoutMap;
import ixrovex.tview.ViewList;

/** Paints the vertical rule beside the traces: one cell per laid out entry, with the trace
    name, filled in another colour when the entry is selected.
*/
public class YRuleRenderer
{
  YRuleRendererContext context;
  LayoutMap map;

  public YRuleRenderer(YRuleRendererContext ctx, LayoutMap map)
  {
    context = ctx;
    this.map = map;
  }

  public void draw(MetaGraphics g, Rectangle r)
  {
    g.setColor(context.getBackground());
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setFont(context.getFont());
    int ascent = g.getFontMetrics().getAscent();
    for(int i = 0; i < map.viewEntries.length; i++) {
      ViewList.ViewEntry e = map.viewEntries[i];
      Rectangle b = map.viewEntryBounds[i];
      if(e.isSelected()) {
        g.setColor(context.getSelectedBackground());
        g.fillRect(r.x, b.y, r.width, b.height);
      }
      g.setColor(context.getLineColor());
      g.drawLine(r.x, b.y + b.height - 1, r.x + r.width, b.y + b.height - 1);
      g.setClip(r.x, b.y, r.width, b.height);
      g.drawString(e.getTrace().getTraceName(), r.x + 2, b.y + 2 + ascent);
      g.setClip(null);
    }
    g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height);
  }

  /** Outlines the cells as they would be in r, for the feedback of a drag that rescales the
      layout height. */
  public void drawSketch(MetaGraphics g, Rectangle r)
  {
    g.setColor(context.getBackground());
    g.fillRect(r.x, r.y, r.width, Math.max(r.height, map.getBounds().height));
    g.setColor(context.getLineColor());
    int h = map.getBounds().height;
    for(int i = 0; i < map.viewEntryBounds.length && h > 0; i++) {
      Rectangle b = map.viewEntryBounds[i];
      g.drawRect(r.x, r.y + b.y*r.height/h, r.width - 1, b.height*r.height/h);
    }
  }
}
