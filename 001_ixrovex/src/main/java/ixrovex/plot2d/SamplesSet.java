package ixrovex.plot2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 *  <CODE>SamplesSet</CODE> is a concrete implementor of abstract
 *  <CODE>DataSet</CODE> class used for drawing vectors on plot.
 *  It draws set of samples uniformly spaced. This class can be
 *  used in cases where user knows limited range of data on which
 *  plot is to be drawen and can preprocess range values in order
 *  to achieve speed.
 */
public class SamplesSet extends DataSet
{
    /** Polygon used for drawing */
    GeneralPath drawPath;
    /** Uniformly spaced data points */
    float[] samples;
    /** Linear coeficient for toC(x) = A*x + B; */
    private float A;
    /** Free coeficient for toC(x) = A*x + B; */
    private float B;


    /**
     * Creates a new <CODE>SamplesSet</CODE> instance.
     *
     * @param  yVals  samples to draw
     * @param  xMin   starting x value
     * @param  xMax   ending x value
     */
    public SamplesSet(float[] yVals, float xMin, float xMax)
    {
        dxmax = xMax;
        dxmin = xMin;
        // Needs at least one sample, because yVals[0] is read before the loop.
        dymax = dymin = yVals[0];

        for (int i = 0; i < yVals.length; i++)
        {
            if (dymax < yVals[i])
                dymax = yVals[i];
            if (dymin > yVals[i])
                dymin = yVals[i];
        }

        // A and B map x linearly onto sample indexes: xMin gives 0 and xMax gives n - 1. With 101
        // samples over 0..10, A = 10 and B = 0, so x = 2.5 lands on index 25. xMin equal to xMax
        // divides by zero.
        drawPath = new GeneralPath();
        samples = yVals;
        // used to convert from x to [0,samples.length-1] interval
        A = (float)(samples.length - 1) / ((float)dxmax - (float)dxmin);
        // used to convert from x to [0,samples.length-1] interval
        B = -((float)dxmin * (samples.length - 1)) /
                ((float)dxmax - (float)dxmin);
    }


    public void draw_data(Graphics gc, Rectangle rect)
    {
        Graphics2D g = (Graphics2D)gc;

        // When axes are attached, their limits override the set's own x and y range.
        if (xaxis != null)
        {
            xmax = xaxis.maximum;
            xmin = xaxis.minimum;
        }
        if (yaxis != null)
        {
            ymax = yaxis.maximum;
            ymin = yaxis.minimum;
        }
        xrange = xmax - xmin;
        yrange = ymax - ymin;

        if (clipping)
            g.clipRect(rect.x, rect.y, rect.width, rect.height);

        // Without a line color the set draws in whatever color the graphics context already has.
        Color c = g.getColor();
        if (linecolor != null)
            g.setColor(linecolor);
        else
            g.setColor(c);

        // control indexes falling out of array
        int firstIndex = Math.round(A * (float)xmin + B);
        int lastIndex = Math.round(A * (float)xmax + B);
        // Axis limits beyond the data range give indexes outside the array, so both ends are
        // clamped.
        if (firstIndex < 0)
            firstIndex = 0;
        if (firstIndex >= samples.length)
            firstIndex = samples.length - 1;
        if (lastIndex >= samples.length)
            lastIndex = samples.length - 1;
        System.err.println("of " + samples.length + " plot [" + firstIndex +
                 "," + lastIndex + "]");

        int ndat = lastIndex - firstIndex + 1;
        int data_step = Math.round((float)ndat / (float)rect.width) - 1;
        if (data_step < 1)
            data_step = 1;

        double yscale = (double) rect.height / Math.abs(yrange);
        // Spreads the visible samples across the full width. For example, 200 samples in a
        // 400-pixel rectangle gives 2 pixels per sample.
        double xscale = (double) rect.width / Math.abs(ndat);

        // The path object is reused between paints, so it is cleared first.
        drawPath.reset();
        drawPath.moveTo(
                rect.x + (int)(0. * xscale),
                rect.y + rect.height - 1 - (int)((samples[firstIndex] - ymin) * yscale));

        for (int i = firstIndex; i <= lastIndex; i++)
        {
            if (i >=0 && i <= samples.length)
                drawPath.lineTo(rect.x + (int)((i - firstIndex) * xscale),
                        rect.y + rect.height - 1 - (int)((samples[i] - ymin) * yscale));
        }
        g.draw(drawPath);
    }
}
