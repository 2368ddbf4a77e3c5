/*
 * Draws a horizontal time rule under a TraceView into an off-screen image and copies that image to
 * the screen when painted. Each layout change from the view's LayoutMap resizes the panel to the
 * map's width and the fixed rule height, then redraws the image from the map's start and end
 * seconds. Dragging the mouse previews a horizontally stretched rule straight onto the component's
 * graphics, and releasing applies the same stretch factor to the LayoutMap's width through
 * setBounds.
 */
package ixrovex.tview;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import ixrovex.TraceView;
import ixrovex.event.LayoutEvent;
import ixrovex.event.LayoutEventListener;
import ixrovex.render.DefaultTimeRuleRenderer;
import ixrovex.render.MetaGraphics;
import ixrovex.render.MetaGraphics2D;
import ixrovex.render.TimeRuleRenderer;
import ixrovex.render.TimeRuleRendererContext;

/**
 * The X-Rule Component draws a horizontal time rule
 * for the x-dimension below a TraceView.
 */
public class XRule extends JPanel implements LayoutEventListener {
    TraceView view;
    TimeRuleRenderer renderer;

    /**
     * Fixed height in pixels of the panel, the image buffer and the rule rectangle.
     */
    private static final int RULE_HEIGHT = 30;
    BufferedImage imageBuffer;
    Rectangle drawRect;

    /**
     * Minimum horizontal movement in pixels between two drag previews; smaller moves are ignored
     * so the rule is not redrawn on every mouse event.
     */
    static final int INCREMENT = 10;

    public XRule(final TraceView view){
        this.view = view;
        view.getLayoutMap().addLayoutListener(this);
        drawRect = new Rectangle();
        drawRect.x = drawRect.y = 0;
        drawRect.height = RULE_HEIGHT;

            // Allocated once at MAX_CANVAS_WIDTH and reused for every redraw; any part of a wider
            // rule falls outside the image.
            imageBuffer
        = new BufferedImage(ViewConstants.MAX_CANVAS_WIDTH,RULE_HEIGHT,BufferedImage.TYPE_BYTE_INDEXED);
            renderer = new DefaultTimeRuleRenderer(new TimeRuleRendererContext());
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        MouseHandler mouseHandler = new MouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public void paintComponent(Graphics g){
        if(imageBuffer == null) checkImageBuffer();
        g.drawImage(imageBuffer,0,0,getBackground(),null);
    }

    /**
     * Clears the whole buffer to white, then draws ticks across the layout width only when the map
     * has entries, so with no entries the rule stays blank.
     */
    protected void drawRule(){
        MetaGraphics mg = new MetaGraphics2D(imageBuffer.createGraphics());
        LayoutMap map = view.getLayoutMap();
        Dimension ls = map.getBounds();

        mg.setColor(Color.WHITE);
        mg.fillRect(0,0,ViewConstants.MAX_CANVAS_WIDTH,RULE_HEIGHT);

        drawRect.width = ls.width;
        if(map.viewEntries.length > 0){
        renderer.draw(mg,
                map.getTimeStartSecond(),
                map.getTimeEndSecond(),
                drawRect);
        }
        mg.dispose();
    }

    protected void checkImageBuffer(){
            checkImageBuffer(true);
    }

    /**
     * With forceRepaint false nothing happens; the image is only redrawn on request.
     */
    protected void checkImageBuffer(boolean forceRepaint) {
        if(forceRepaint){
            drawRule();
        }
    }

    /**
     * The rule width follows the layout while its height stays RULE_HEIGHT. The buffer is redrawn
     * before repaint so paintComponent copies the new ticks.
     */
    public void layoutChanged(LayoutEvent e){
        LayoutMap map = e.getLayout();
        Dimension s = new Dimension(map.getBounds());
        s.height = RULE_HEIGHT;
        setPreferredSize(s);
        setSize(s);
            checkImageBuffer(true);
            repaint();
    }

    /**
     * Keeps drag state between events: clickX is the press position, lastX the x of the last drawn
     * preview, and firstDrag marks the first drag event after a press.
     */
    protected static class MouseHandler extends MouseInputAdapter {
        private XRule owner;
        int clickX, lastX;
        boolean dragging;
        boolean firstDrag;

        public void mousePressed(MouseEvent e){
            if(notDragTrigger(e)) return;
            // At least 1, as the stretch divides by it.
            clickX = Math.max(e.getX(), 1);
            firstDrag = true;
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }

        public void mouseDragged(MouseEvent e){
            if(notDragTrigger(e)) return;
            dragging = true;
            // The first drag event after a press only clears firstDrag; previews start with the
            // next one.
            if(firstDrag){ firstDrag = false; return; }
            int x = e.getX();

            if(Math.abs(x-lastX) < INCREMENT) return;

            // Draws straight onto the component's graphics, bypassing the image buffer, so the
            // next repaint shows the buffered rule again.
            MetaGraphics mg = new MetaGraphics2D((Graphics2D)owner.getGraphics());
            LayoutMap map = owner.view.getLayoutMap();
            Dimension ls = map.getBounds();

            mg.setColor(Color.WHITE);
            mg.fillRect(0,0,ViewConstants.MAX_CANVAS_WIDTH,RULE_HEIGHT);

            // stretch the rule relative to the initial click position
            owner.drawRect.width = ls.width*x/clickX;

            if(map.viewEntries.length > 0){
              owner.renderer.draw(mg,
                    map.getTimeStartSecond(),
                    map.getTimeEndSecond(),
                    owner.drawRect);
            }
            mg.dispose();

            lastX = x;
            firstDrag = false;
        }

        public void mouseReleased(MouseEvent e){
            if(notDragTrigger(e)) return;
            System.err.println("Released: " + true);
            if(dragging){
                LayoutMap map = owner.view.getLayoutMap();
                Dimension ls = new Dimension(map.getBounds());

                // Same integer stretch as the preview, using the release position; with width 800,
                // press at 200 and release at 300 the layout becomes 1200 wide.
                ls.width = ls.width*e.getX()/clickX;
                map.setBounds(ls);

                dragging = false;
            }
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        boolean notDragTrigger(MouseEvent e){
            return false;
        }

        /**
         * Starts with no drag in progress and firstDrag set, so the first drag after a press is
         * skipped.
         */
        protected MouseHandler(XRule owner){
            this.owner = owner;
            dragging = false;
            firstDrag = true;
        }
    }
}
