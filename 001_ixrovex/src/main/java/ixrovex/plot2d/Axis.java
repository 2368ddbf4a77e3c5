package ixrovex.plot2d;

import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 *  An axis of a <CODE>G2Dint</CODE>. Its limits follow the data sets attached
 *  to it until a zoom sets them.
 */
public class Axis
{
    /** Lowest value shown */
    public double minimum = 0;
    /** Highest value shown */
    public double maximum = 1;
    /**
     * 0 for a linear axis, 1 for a log axis. The values of a log axis are
     * already log10 of the data, so only the tick labels read as powers of ten.
     */
    public int axScale;
    /** True for the x axis, false for the y axis */
    boolean horizontal;
    /** Title text, null for none */
    String title;
    /** Title turn in degrees counterclockwise */
    int titleRotation;
    /** Attached data sets */
    Vector dataset = new Vector();
    /** Tick step of the last ticks call */
    double step;


    Axis(boolean horizontal)
    {
        this.horizontal = horizontal;
    }


    /**
     * Attaches a data set: its x values if this is the x axis, else its y
     * values. The limits are reset to take the set in.
     *
     * @param  d  data set
     */
    public void attachDataSet(DataSet d)
    {
        if (horizontal)
            d.xaxis = this;
        else
            d.yaxis = this;
        dataset.addElement(d);
        resetRange();
    }


    void detachDataSets()
    {
        dataset.removeAllElements();
    }


    /**
     * Sets the limits to the range of the attached data. A single value gets
     * a range of one on either side.
     */
    void resetRange()
    {
        for (int i = 0; i < dataset.size(); i++)
        {
            DataSet d = (DataSet) dataset.elementAt(i);
            double lo = horizontal ? d.dxmin : d.dymin;
            double hi = horizontal ? d.dxmax : d.dymax;
            if (i == 0 || lo < minimum)
                minimum = lo;
            if (i == 0 || hi > maximum)
                maximum = hi;
        }
        if (minimum == maximum)
        {
            minimum -= 1;
            maximum += 1;
        }
    }


    public void setTitleText(String t)
    {
        title = t;
    }


    public void setTitleRotation(int deg)
    {
        titleRotation = deg;
    }


    /**
     * Returns tick values at a step of 1, 2 or 5 times a power of ten, at
     * most about n of them. Log axes step by whole decades when the limits
     * span one.
     *
     * @param  n  wanted number of ticks
     * @return    tick values within the limits
     */
    double[] ticks(int n)
    {
        double range = maximum - minimum;
        double raw = range / n;
        step = Math.pow(10, Math.floor(Math.log10(raw)));
        if (raw > 5 * step)
            step *= 10;
        else if (raw > 2 * step)
            step *= 5;
        else if (raw > step)
            step *= 2;
        if (axScale == Plot2D.AXIS_LOG && step < 1 && range >= 1)
            step = 1;
        long first = (long) Math.ceil(minimum / step);
        long last = (long) Math.floor(maximum / step);
        double[] t = new double[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < t.length; i++)
            t[i] = (first + i) * step;
        return (t);
    }


    /**
     * Draws the label of a tick with its left end at x and baseline at y, a
     * power of ten on a log axis, and returns its width. The number of
     * decimals follows the step of the last ticks call.
     *
     * @param  g     graphics to draw with
     * @param  v     tick value
     * @param  x     left end
     * @param  y     baseline
     * @param  draw  false to measure only
     * @return       width of the label
     */
    int drawLabel(Graphics g, double v, int x, int y, boolean draw)
    {
        int digits = (int) Math.max(0, -Math.floor(Math.log10(step) + 1e-9));
        String num = (Math.abs(v) >= 1e6 || digits > 4 ? new DecimalFormat("0.###E0")
                : new DecimalFormat(digits == 0 ? "0" : "0." + "000000".substring(0, digits))).format(v);
        if (axScale != Plot2D.AXIS_LOG)
        {
            if (draw)
                g.drawString(num, x, y);
            return (g.getFontMetrics().stringWidth(num));
        }
        Font font = g.getFont();
        int w = g.getFontMetrics().stringWidth("10");
        if (draw)
            g.drawString("10", x, y);
        g.setFont(font.deriveFont(font.getSize2D() * 0.75f));
        if (draw)
            g.drawString(num, x + w, y - font.getSize() / 2);
        w += g.getFontMetrics().stringWidth(num);
        g.setFont(font);
        return (w);
    }
}
