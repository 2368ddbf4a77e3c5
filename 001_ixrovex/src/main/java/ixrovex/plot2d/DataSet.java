package ixrovex.plot2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import ixrovex.render.MetaGraphics;

/**
 *  A set of x, y points drawn on a <CODE>G2Dint</CODE> as a line.
 */
public class DataSet
{
    /** Marker type */
    public int marker;
    /** Color of markers */
    public Color markercolor;
    /** Color of the line; null draws in the current color */
    public Color linecolor;
    /** 1 if the line is drawn, 0 if not */
    public int linestyle = 1;
    /** Stroke of the line */
    public Stroke lineStroke;
    /** True if drawing is clipped to the graph's data area */
    public boolean clipping = true;

    /** Axes the set is attached to, set by Axis.attachDataSet */
    protected Axis xaxis;
    protected Axis yaxis;
    /** Limits the set is drawn within */
    protected double xmin, xmax, ymin, ymax;
    /** Range of the set's own data */
    protected double dxmin, dxmax, dymin, dymax;
    /** Width of the drawn limits */
    protected double xrange, yrange;

    /** Interleaved x, y pairs */
    float[] data;
    /** Number of pairs */
    int length;


    public DataSet()
    {
    }


    /**
     * Creates a set of n points from interleaved pairs x0, y0, x1, y1, ...
     *
     * @param  xy  interleaved data, at least 2n long
     * @param  n   number of points
     */
    DataSet(float[] xy, int n)
    {
        data = xy;
        length = n;
        for (int i = 0; i < n; i++)
        {
            float x = xy[2 * i];
            float y = xy[2 * i + 1];
            if (i == 0 || x < dxmin)
                dxmin = x;
            if (i == 0 || x > dxmax)
                dxmax = x;
            if (i == 0 || y < dymin)
                dymin = y;
            if (i == 0 || y > dymax)
                dymax = y;
        }
    }


    /**
     * Draws the points as a line into the data area of the graph, within the
     * limits of the axes the set is attached to. g is the MetaGraphics the
     * graph draws with.
     *
     * @param  g       graphics to draw with
     * @param  bounds  data area of the graph
     */
    public void draw_data(Graphics g, Rectangle bounds)
    {
        if (linestyle == 0)
            return;

        MetaGraphics mg = (MetaGraphics) g;
        if (clipping)
            mg.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
        if (linecolor != null)
            mg.setColor(linecolor);
        if (lineStroke != null)
            mg.setStroke(lineStroke);

        xmin = xaxis.minimum;
        ymin = yaxis.minimum;
        double xscale = bounds.width / (xaxis.maximum - xmin);
        double yscale = bounds.height / (yaxis.maximum - ymin);
        GeneralPath path = new GeneralPath();
        path.moveTo((float) (bounds.x + (data[0] - xmin) * xscale),
                (float) (bounds.y + bounds.height - (data[1] - ymin) * yscale));
        for (int i = 1; i < length; i++)
            path.lineTo((float) (bounds.x + (data[2 * i] - xmin) * xscale),
                    (float) (bounds.y + bounds.height - (data[2 * i + 1] - ymin) * yscale));
        mg.draw(path);
    }
}
