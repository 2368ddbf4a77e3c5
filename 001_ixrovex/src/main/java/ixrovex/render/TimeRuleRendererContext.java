package ixrovex.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/** Colours, fonts and strokes of the time rule. Ticks grow up from the bottom edge; the
    labels of major ticks stand on them.
*/
public class TimeRuleRendererContext
{
  private static final Font NORMAL = new Font("SansSerif", Font.PLAIN, 10);
  private static final Font DOUBLE = new Font("SansSerif", Font.BOLD, 10);

  public Color getBackground() { return Color.white; }
  public Color getRuleColor() { return Color.black; }
  public Color getTextColor() { return Color.black; }
  public Font getNormalTextFont() { return NORMAL; }
  public Font getDoubleTextFont() { return DOUBLE; }
  /** Strokes of the second, tenth second and minute ticks. */
  public Stroke getStroke1() { return new BasicStroke(1f); }
  public Stroke getStroke2() { return new BasicStroke(1f); }
  public Stroke getStroke3() { return new BasicStroke(2f); }

  public int computeMajorTickSize(int ruleHeight) { return ruleHeight/3; }
  public int computeMinorTickSize(int ruleHeight) { return ruleHeight/6; }
}
