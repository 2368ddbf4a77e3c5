package ixrovex.plot2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import ixrovex.render.MetaGraphics;
import ixrovex.render.MetaGraphics2D;

/**
 *  Interactive 2D graph: draws its axes, a grid and the attached data sets.
 *  A mouse drag zooms into the dragged rectangle, resetUserLimits zooms out.
 */
public class G2Dint extends JComponent
{
    /** Color of the grid lines */
    public Color gridcolor = Color.lightGray;
    /** Attached data sets */
    protected Vector dataset = new Vector();
    protected Axis xaxis;
    protected Axis yaxis;
    protected JPopupMenu popupMenu;
    /** Data area of the last paint on screen; the zoom maps mouse points through it */
    protected Rectangle dataRect = new Rectangle();
    /** Corners of the rectangle being dragged, null when no drag is going on */
    Point zoomStart;
    Point zoomEnd;
    Font font = new Font("SansSerif", Font.PLAIN, 12);


    public G2Dint()
    {
        setBackground(Color.white);
        popupMenu = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Zoom out");
        mi.addActionListener(new ActionListener()
                {public void actionPerformed(ActionEvent evt)
                    {
                        resetUserLimits();
                    }
                } );
        popupMenu.add(mi);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
    }


    /** Creates the bottom axis */
    public Axis createXAxis()
    {
        xaxis = new Axis(true);
        return (xaxis);
    }


    /** Creates the left axis */
    public Axis createYAxis()
    {
        yaxis = new Axis(false);
        return (yaxis);
    }


    public JPopupMenu getPopupMenu()
    {
        return (popupMenu);
    }


    /**
     * Makes a data set of n points from interleaved pairs x0, y0, x1, y1, ...
     * without attaching it.
     */
    public DataSet loadDataSet(float[] xy, int n)
    {
        return (new DataSet(xy, n));
    }


    public void attachDataSet(DataSet d)
    {
        dataset.addElement(d);
    }


    /** Detaches all data sets from the graph and its axes */
    public void detachDataSets()
    {
        dataset.removeAllElements();
        xaxis.detachDataSets();
        yaxis.detachDataSets();
    }


    /** Zooms out to the range of the attached data */
    public void resetUserLimits()
    {
        xaxis.resetRange();
        yaxis.resetRange();
        repaint();
    }


    /** Redraws the graph */
    public void drawData()
    {
        repaint();
    }


    /**
     * Draws the whole graph into r.
     *
     * @param  g  graphics to draw with
     * @param  r  area to fill
     */
    public void drawData(MetaGraphics g, Rectangle r)
    {
        paintGraph(g, r);
    }


    protected void paintComponent(Graphics g)
    {
        dataRect = paintGraph(new MetaGraphics2D((Graphics2D) g), new Rectangle(getSize()));
        if (zoomEnd != null)
        {
            g.setColor(Color.black);
            Rectangle z = zoomRect();
            g.drawRect(z.x, z.y, z.width, z.height);
        }
    }


    /**
     * Draws background, grid, data, axes and titles into r.
     *
     * @return    the data area
     */
    Rectangle paintGraph(MetaGraphics g, Rectangle r)
    {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int h = fm.getHeight();
        double[] xt = xaxis.ticks(Math.max(2, r.width / 80));
        double[] yt = yaxis.ticks(Math.max(2, r.height / 50));
        int labelWidth = 0;
        for (int i = 0; i < yt.length; i++)
            labelWidth = Math.max(labelWidth, yaxis.drawLabel(g, yt[i], 0, 0, false));
        double turn = Math.toRadians(yaxis.titleRotation);
        int titleWidth = yaxis.title == null ? 0 : (int) Math.round(Math.abs(Math.cos(turn))
                * fm.stringWidth(yaxis.title) + Math.abs(Math.sin(turn)) * h) + 5;
        int left = r.x + 5 + titleWidth + labelWidth + 5;
        int top = r.y + h;
        int bottom = r.y + r.height - 10 - h - (xaxis.title == null ? 0 : h);
        Rectangle dr = new Rectangle(left, top, r.x + r.width - 20 - left, bottom - top);

        g.setColor(getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        int[] xp = new int[xt.length];
        int[] yp = new int[yt.length];
        g.setColor(gridcolor);
        for (int i = 0; i < xt.length; i++)
        {
            xp[i] = dr.x + (int) Math.round((xt[i] - xaxis.minimum) * dr.width / (xaxis.maximum - xaxis.minimum));
            g.drawLine(xp[i], dr.y, xp[i], dr.y + dr.height);
        }
        for (int i = 0; i < yt.length; i++)
        {
            yp[i] = dr.y + dr.height - (int) Math.round((yt[i] - yaxis.minimum) * dr.height / (yaxis.maximum - yaxis.minimum));
            g.drawLine(dr.x, yp[i], dr.x + dr.width, yp[i]);
        }

        Shape clip = g.getClip();
        for (int i = 0; i < dataset.size(); i++)
        {
            ((DataSet) dataset.elementAt(i)).draw_data(g, dr);
            g.setClip(clip);
        }
        g.setStroke(new BasicStroke());

        g.setColor(Color.black);
        g.drawRect(dr.x, dr.y, dr.width, dr.height);
        for (int i = 0; i < xt.length; i++)
        {
            g.drawLine(xp[i], dr.y + dr.height, xp[i], dr.y + dr.height + 4);
            int w = xaxis.drawLabel(g, xt[i], 0, 0, false);
            xaxis.drawLabel(g, xt[i], xp[i] - w / 2, bottom + fm.getAscent() + 5, true);
        }
        for (int i = 0; i < yt.length; i++)
        {
            g.drawLine(dr.x - 4, yp[i], dr.x, yp[i]);
            int w = yaxis.drawLabel(g, yt[i], 0, 0, false);
            yaxis.drawLabel(g, yt[i], dr.x - 5 - w, yp[i] + fm.getAscent() / 2, true);
        }
        if (xaxis.title != null)
            g.drawString(xaxis.title, dr.x + (dr.width - fm.stringWidth(xaxis.title)) / 2,
                    r.y + r.height - 5 - fm.getDescent());
        if (yaxis.title != null)
        {
            int cx = r.x + 5 + titleWidth / 2;
            int cy = dr.y + dr.height / 2;
            g.rotate(-turn, cx, cy);
            g.drawString(yaxis.title, cx - fm.stringWidth(yaxis.title) / 2,
                    cy + (fm.getAscent() - fm.getDescent()) / 2);
            g.rotate(turn, cx, cy);
        }
        return (dr);
    }


    /** The dragged rectangle within the data area */
    Rectangle zoomRect()
    {
        Rectangle z = new Rectangle(zoomStart);
        z.add(zoomEnd);
        return (z.intersection(dataRect));
    }


    /**
     *  Zooms by a left button drag, shows the popup menu on its trigger.
     */
    class MouseHandler extends MouseInputAdapter
    {
        public void mousePressed(MouseEvent evt)
        {
            if (evt.isPopupTrigger())
                popupMenu.show(G2Dint.this, evt.getX(), evt.getY());
            else if (SwingUtilities.isLeftMouseButton(evt))
                zoomStart = evt.getPoint();
        }


        public void mouseDragged(MouseEvent evt)
        {
            if (zoomStart == null)
                return;
            zoomEnd = evt.getPoint();
            repaint();
        }


        public void mouseReleased(MouseEvent evt)
        {
            if (evt.isPopupTrigger())
                popupMenu.show(G2Dint.this, evt.getX(), evt.getY());
            else if (zoomEnd != null)
            {
                Rectangle z = zoomRect();
                // a click or a drag of a few pixels does not zoom
                if (z.width > 2 && z.height > 2)
                {
                    double xr = (xaxis.maximum - xaxis.minimum) / dataRect.width;
                    double yr = (yaxis.maximum - yaxis.minimum) / dataRect.height;
                    int zbottom = dataRect.y + dataRect.height - z.y - z.height;
                    xaxis.maximum = xaxis.minimum + (z.x + z.width - dataRect.x) * xr;
                    xaxis.minimum += (z.x - dataRect.x) * xr;
                    yaxis.maximum = yaxis.minimum + (zbottom + z.height) * yr;
                    yaxis.minimum += zbottom * yr;
                }
                repaint();
            }
            zoomStart = null;
            zoomEnd = null;
        }
    }
}
