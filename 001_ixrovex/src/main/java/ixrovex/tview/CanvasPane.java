package ixrovex.tview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

import ixrovex.TraceView;
import ixrovex.core.TimeWindow;
import ixrovex.event.LayoutEvent;
import ixrovex.event.LayoutEventListener;
import ixrovex.event.ViewMouseEvent;
import ixrovex.render.ImageBufferPaintManager;

/**
 * The drawing surface of a trace view: shows the paint manager's image at the size of the layout,
 * and hands mouse events to the view. In selection mode a drag sets the data window of the
 * selected traces to the dragged time span.
 */
public class CanvasPane extends JComponent implements LayoutEventListener {
    TraceView view;
    ImageBufferPaintManager paintManager;
    boolean selectionMode;
    int dragStartX = -1, dragX;

    public CanvasPane(TraceView view, ImageBufferPaintManager mgr) {
        this.view = view;
        paintManager = mgr;
        view.getLayoutMap().addLayoutListener(this);
        setPreferredSize(new Dimension(view.getLayoutMap().getBounds()));
        MouseHandler h = new MouseHandler();
        addMouseListener(h);
        addMouseMotionListener(h);
    }

    public void setSelectionMode(boolean on) { selectionMode = on; }

    /** Once shown, the view lays out anew, so that its rules draw themselves. */
    public void addNotify() {
        super.addNotify();
        LayoutMap map = view.getLayoutMap();
        map.setBounds(map.getBounds());
    }

    public void layoutChanged(LayoutEvent e) {
        setPreferredSize(new Dimension(e.getLayout().getBounds()));
        revalidate();
        repaint();
    }

    public void paintComponent(Graphics g) {
        g.drawImage(paintManager.getImage(), 0, 0, null);
        if (dragStartX >= 0) {
            g.setXORMode(Color.white);
            g.fillRect(Math.min(dragStartX, dragX), 0, Math.abs(dragX - dragStartX), getHeight());
            g.setPaintMode();
        }
    }

    /** The time in seconds at x, on the time rule of the layout. */
    float timeAt(int x) {
        LayoutMap map = view.getLayoutMap();
        float t0 = map.getTimeStartSecond();
        return t0 + (map.getTimeEndSecond() - t0) * x / map.getBounds().width;
    }

    class MouseHandler extends MouseInputAdapter {
        void hand(MouseEvent e) { view.processEvent(new ViewMouseEvent(view, e)); }

        public void mouseClicked(MouseEvent e) { hand(e); }

        public void mousePressed(MouseEvent e) {
            hand(e);
            if (selectionMode) dragStartX = dragX = e.getX();
        }

        public void mouseDragged(MouseEvent e) {
            hand(e);
            if (dragStartX < 0) return;
            dragX = Math.max(0, Math.min(e.getX(), view.getLayoutMap().getBounds().width));
            repaint();
        }

        public void mouseReleased(MouseEvent e) {
            hand(e);
            if (dragStartX < 0) return;
            float t0 = timeAt(Math.min(dragStartX, dragX)), t1 = timeAt(Math.max(dragStartX, dragX));
            dragStartX = -1;
            repaint();
            try {
                view.getViewList().applyTimeWindowToSelection(new TimeWindow(t0, t1 - t0));
            } catch (IllegalArgumentException err) {
                // a drag shorter than a sample gives no window
                System.err.println("No data window: " + err.getMessage());
            }
        }
    }
}
