/*
 * Draws a horizontal time ruler into a rectangle. It fills the background, gets tick positions for
 * the min..max range from computeTicks, then draws each tick upward from the bottom edge, labels
 * the major and superior ticks, and finishes with a baseline. computeTicks remembers the last
 * range and width in previousConfig and previousTicks, so repeated draws with unchanged arguments
 * reuse one tick array instead of calling TimeRule.computeTicks again.
 */
package ixrovex.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import ixrovex.tview.TimeRule;

/** Default renderer for the time axe (time rule).
*/
public class DefaultTimeRuleRenderer extends TimeRuleRenderer
{
    public  DefaultTimeRuleRenderer(TimeRuleRendererContext context)
    {
        super(context);
    }

    public final void draw(MetaGraphics g,
                     float min, float max,
                     Rectangle drawRect)
    {
        Color ruleBg, ruleColor, textColor;
        Font normalFont, doubleFont;
        Stroke stroke1, stroke2, stroke3;
        ruleBg = context.getBackground();
        ruleColor = context.getRuleColor();
        textColor = context.getTextColor();
        normalFont = context.getNormalTextFont();
        doubleFont = context.getDoubleTextFont();
        stroke1 = context.getStroke1();
        stroke2 = context.getStroke2();
        stroke3 = context.getStroke3();

        g.setColor(ruleBg);
        int dx = drawRect.x, dy = drawRect.y;
        g.fillRect(dx, dy, drawRect.width, drawRect.height);

        // Ticks are computed for drawRect.width only, so each tick coord is a pixel offset that is
        // added to dx below.
        TimeRule.Tick ticks[] = computeTicks(min,max, drawRect.width);

        final int RULE_HEIGHT  = drawRect.height;
        final int MAJOR_TICK_SIZE = context.computeMajorTickSize(drawRect.height);
        final int MINOR_TICK_SIZE = context.computeMinorTickSize(drawRect.height);
        // The 'superior' time tick has the same size as the
        // major tick.
        final int SUPER_TICK_SIZE = MAJOR_TICK_SIZE;
        // w holds the length of the tick just drawn so that its label can sit one pixel above the
        // tick's top. For example, height 20 and w 8 put the text baseline at dy + 11.
        int w = MINOR_TICK_SIZE;
        
        g.setColor(ruleColor);
        for(int i = 0; i < ticks.length; i++) {
            
            // Any type other than MINOR and MAJOR is drawn as a superior tick.
            if(ticks[i].type == TimeRule.Tick.MINOR) {
                // minor tick
                w = MINOR_TICK_SIZE;
                g.setStroke(stroke1);
            }
            else if(ticks[i].type == TimeRule.Tick.MAJOR) {
                // major tick
                w = MAJOR_TICK_SIZE;
                g.setStroke(stroke2);
            }
            else  {
                // superior tick
                w = SUPER_TICK_SIZE;
                g.setStroke(stroke3);
                }
            // draw the  tick itself
            g.drawLine(dx + ticks[i].coord, dy + RULE_HEIGHT,
                       dx + ticks[i].coord, dy + RULE_HEIGHT - w);
            
            // Minor ticks get no label; superior ticks use the double font and major ticks the
            // normal one.
            if( (ticks[i].type == TimeRule.Tick.MAJOR) ||
                (ticks[i].type == TimeRule.Tick.SUPER)) {
                // draw the number
                
                // choose the font for the text  tick number
                if( ticks[i].type == TimeRule.Tick.SUPER) {
                    g.setFont(doubleFont);
                }
                else {
                    g.setFont(normalFont);
                }
                // The label is centred on the tick by subtracting half its width: a 30-pixel
                // string at coord 100 starts at dx + 85.
                Rectangle2D r = g.getFontMetrics().getStringBounds(ticks[i].text, g);
                g.drawString(ticks[i].text,
                             dx + ticks[i].coord - (int)(r.getWidth()/2),
                             dy + RULE_HEIGHT - w - 1);
            }
        }// for
        g.setStroke(stroke1);
        g.setColor(ruleColor);
        // The baseline is drawn at height - 1 so it stays inside the filled rectangle.
        g.drawLine(dx, dy + RULE_HEIGHT - 1,
                   dx + drawRect.width, dy + RULE_HEIGHT - 1);
    }
    
    
    
    /** Returns the cached ticks when the configuration is unchanged. */
    protected TimeRule.Tick[] computeTicks(float min, float max, int space)
    {
        TimeRuleConfig c= new TimeRuleConfig(min,max, space);
        // On a hit the same array instance as last time is returned, not a copy.
        if(previousConfig != null && previousConfig.equals(c) )
            return previousTicks;
        previousConfig = c;
        previousTicks = TimeRule.computeTicks(c.min, c.max, c.space);
        return previousTicks;
    }
    TimeRuleConfig previousConfig;
    TimeRule.Tick[] previousTicks;
    
    static protected class TimeRuleConfig
    {
        public float min;
        public float max;
        public int space;
        public TimeRuleConfig(float min, float max, int space)
        {
            this.min = min;
            this.max = max;
            this.space = space;
        }
        /**
         * Two configs are equal only when min, max and space match exactly, which is what decides
         * a cache hit.
         */
        public boolean equals(Object obj) {
            TimeRuleConfig other = (TimeRuleConfig)obj;
            return min == other.min && max == other.max && space == other.space;
        }
    }
}
