package ixrovex.plot2d;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 *  Line styles of plot entries.
 */
class Line
{
    /**
     * Returns the stroke of a line style: 0 is solid, the others are dashed with
     * dashes growing with the style number.
     *
     * @param  style  line style
     * @return        stroke to draw the line with
     */
    static Stroke getStroke(int style)
    {
        if (style == 0)
            return (new BasicStroke());
        return (new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[]{4f * style, 3f}, 0f));
    }
}
