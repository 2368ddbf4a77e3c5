package ixrovex.tview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import ixrovex.core.DataWindow;
import ixrovex.core.TimeSeries;
import ixrovex.event.LayoutEvent;
import ixrovex.event.LayoutEventListener;
import ixrovex.event.ListEvent;
import ixrovex.event.ViewListEvent;
import ixrovex.event.ViewListListener;
import ixrovex.plug.DataProcessor;
import ixrovex.render.DefaultTraceRenderer;
import ixrovex.render.MetaGraphics;
import ixrovex.render.PaintManager;
import ixrovex.render.TraceRendererContext;

/**
 * Places the entries of a view list on the canvas: the visible entries (or only the selected ones,
 * after displaySelectedOnly(true)) are stacked from top to bottom, each across the whole width.
 * Neighbouring entries share a boundary pixel. The map keeps up with the list, paints the entries
 * through its paint manager and tells its layout listeners after each change.
 */
public class LayoutMap implements ViewListListener, ViewConstants {

    /** The laid out entries, top to bottom. */
    public ViewList.ViewEntry[] viewEntries = new ViewList.ViewEntry[0];
    /** The rectangle of each laid out entry, at the same index. */
    public Rectangle[] viewEntryBounds = new Rectangle[0];

    ViewList list;
    Dimension bounds;
    TraceRendererContext context;
    TraceRendererContext overlayContext = new TraceRendererContext(Color.red);
    PaintManager paintManager;
    Vector layoutListeners = new Vector();
    boolean selectedOnly;
    int verticalScalePolicy = SCALE_RELATIVE;
    int overlayScalePolicy = SCALE_RELATIVE;
    DataProcessor overlayMethod;
    float timeEnd;

    public LayoutMap(ViewList list, Dimension initialBounds, TraceRendererContext ctx, PaintManager mgr) {
        this.list = list;
        bounds = new Dimension(initialBounds);
        context = ctx;
        paintManager = mgr;
        list.addListListener(this);
        relayout();
    }

    public Dimension getBounds() { return bounds; }

    /** The size is kept between the canvas limits of ViewConstants. */
    public void setBounds(Dimension d) {
        bounds.width = Math.max(MIN_CANVAS_WIDTH, Math.min(MAX_CANVAS_WIDTH, d.width));
        bounds.height = Math.max(MIN_CANVAS_HEIGHT, Math.min(MAX_CANVAS_HEIGHT, d.height));
        relayout();
    }

    public float getTimeStartSecond() { return 0; }

    /** The longest total duration of the laid out entries: each trace is drawn across the width. */
    public float getTimeEndSecond() { return timeEnd; }

    public void addLayoutListener(LayoutEventListener l) { layoutListeners.add(l); }

    /** The bounds of an entry, found by identity, since a view and its overview share entries. */
    public Rectangle getEntryBounds(ViewList.ViewEntry e) {
        for (int i = 0; i < viewEntries.length; i++)
            if (viewEntries[i] == e) return viewEntryBounds[i];
        return null;
    }

    public TraceRendererContext getTraceRendererContext() { return context; }

    public void displaySelectedOnly(boolean val) {
        selectedOnly = val;
        relayout();
    }

    public int getVerticalScalePolicy() { return verticalScalePolicy; }

    public void setVerticalScalePolicy(int p) {
        verticalScalePolicy = p;
        repaint();
    }

    public int getOverlayScalePolicy() { return overlayScalePolicy; }

    public void setOverlayScalePolicy(int p) {
        overlayScalePolicy = p;
        repaint();
    }

    /** dp's result is drawn over each selected trace; null removes the overlays. */
    public void setOverlayMethod(DataProcessor dp) {
        overlayMethod = dp;
        repaint();
    }

    /** Stacks the entries anew, then paints. */
    protected void relayout() {
        List l = selectedOnly ? list.getSelectionEntries() : list.getVisibleEntries();
        int n = l.size();
        viewEntries = (ViewList.ViewEntry[]) l.toArray(new ViewList.ViewEntry[n]);
        viewEntryBounds = new Rectangle[n];
        timeEnd = 0;
        for (int i = 0; i < n; i++) {
            int y = i * bounds.height / n;
            viewEntryBounds[i] = new Rectangle(0, y, bounds.width, (i + 1) * bounds.height / n - y);
            timeEnd = Math.max(timeEnd, viewEntries[i].getTotalDuration());
        }
        paintManager.setTasks(this, viewEntries);
        repaint();
    }

    /** Paints every laid out entry and its overlay, and tells the layout listeners. */
    protected void repaint() {
        paintManager.clear(new Rectangle(0, 0, MAX_CANVAS_WIDTH, MAX_CANVAS_HEIGHT));
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < viewEntries.length; i++) {
            viewEntries[i].computeBounds();
            min = Math.min(min, viewEntries[i].getGlobalMin());
            max = Math.max(max, viewEntries[i].getGlobalMax());
        }
        for (int i = 0; i < viewEntries.length; i++) {
            if (verticalScalePolicy == SCALE_COMMON) viewEntries[i].renderer.setLimit(min, max);
            else viewEntries[i].renderer.resetUserLimits();
        }
        paintManager.paintAll();
        if (overlayMethod != null) {
            for (int i = 0; i < viewEntries.length; i++)
                if (viewEntries[i].isSelected()) paintOverlay(viewEntries[i], viewEntryBounds[i]);
        }
        LayoutEvent e = new LayoutEvent(this);
        for (int i = 0; i < layoutListeners.size(); i++)
            ((LayoutEventListener) layoutListeners.get(i)).layoutChanged(e);
    }

    /** Draws the overlay method's result over the data window of an entry. */
    void paintOverlay(ViewList.ViewEntry e, Rectangle r) {
        TimeSeries trace = e.getTrace();
        try {
            e.selectionOverlay = overlayMethod.process(trace);
        } catch (RuntimeException err) {
            System.err.println("Overlay of " + trace.getTraceName() + " failed: " + err.getMessage());
            return;
        }
        DataWindow win = trace.getWindow();
        int total = trace.getTotalDataLength();
        Rectangle wr = new Rectangle(r.x + (int) ((long) r.width * win.getOffset() / total), r.y,
                                     (int) ((long) r.width * win.getLength() / total), r.height);
        DefaultTraceRenderer overlay = new DefaultTraceRenderer(e.selectionOverlay);
        if (overlayScalePolicy == SCALE_RELATIVE) overlay.setLimits(e.renderer);
        MetaGraphics gc = paintManager.getGraphics();
        gc.setClip(null);
        overlay.draw(gc, wr, overlayContext);
    }

    public void contentsChanged(ListEvent e) { }

    public void orderAltered(ListEvent e) { relayout(); }

    public void entryPropertiesChanged(ListEvent e) { }

    public void selectionListChanged(ViewListEvent e) {
        if (selectedOnly) relayout();
        else repaint();
    }

    public void visibleListChanged(ViewListEvent e) { relayout(); }

    public void viewEntryWindowChanged(ViewListEvent e) { repaint(); }

    public void viewEntryDataInWindowChanged(ViewListEvent e) { repaint(); }
}
