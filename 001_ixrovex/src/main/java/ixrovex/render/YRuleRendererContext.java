package ixrovex.render;

import java.awt.Color;
import java.awt.Font;

/** Colours and font of the vertical rule beside the traces. */
public class YRuleRendererContext
{
  private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

  public Color getBackground() { return new Color(0xcc, 0xcc, 0xcc); }
  public Color getSelectedBackground() { return new Color(0x99, 0xcc, 0xff); }
  public Color getLineColor() { return Color.black; }
  public Font getFont() { return FONT; }
}
