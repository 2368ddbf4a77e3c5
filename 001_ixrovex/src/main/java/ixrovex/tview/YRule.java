/*
 * A fixed 60-pixel-wide vertical rule drawn beside the trace layout, whose height follows the
 * layout map's bounds. It paints from an offscreen indexed image that checkImageBuffer creates and
 * drawRule fills, so the buffer must exist before drawing. Layout events and view-list selection
 * events both rebuild and redraw that buffer. A plain click toggles selection or visibility of the
 * entry under the pointer. A shift-drag sketches a stretched rule and, on release, scales the
 * layout height by the ratio of release y to press y.
 */
package ixrovex.tview;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

import ixrovex.TraceView;
import ixrovex.event.LayoutEvent;
import ixrovex.event.LayoutEventListener;
import ixrovex.event.ViewListAdapter;
import ixrovex.event.ViewListEvent;
import ixrovex.render.MetaGraphics;
import ixrovex.render.MetaGraphics2D;
import ixrovex.render.YRuleRenderer;
import ixrovex.render.YRuleRendererContext;

public class YRule extends JComponent implements LayoutEventListener {
	TraceView view;
	/**
	 * Size of the current image buffer; checkImageBuffer compares it with the component size to
	 * decide when to rebuild.
	 */
	Dimension bufferSize;
	YRuleRenderer renderer;
	ListEventHandler listEventHandler;
	private static final int RULE_WIDTH = 60;
	
	/**
	 * Constructor.
	 */
	public YRule(TraceView view) {
		this.view = view;
		// Copying the layout bounds keeps the width change below from altering the layout map's
		// own Dimension.
		this.bufferSize = new Dimension(view.getLayoutMap().getBounds());
		this.bufferSize.width = RULE_WIDTH;
		setSize(this.bufferSize);
		setPreferredSize(this.bufferSize);

		// Both registrations lead to a buffer rebuild, one on layout changes and one on selection
		// changes.
		view.getLayoutMap().addLayoutListener(this);
		view.getViewList().addListListener(listEventHandler = new ListEventHandler());
		
		// One handler serves both listener kinds, so press, drag and release share the same drag
		// state.
		MouseEventHandler mh = new MouseEventHandler(this);
		addMouseListener(mh);
		addMouseMotionListener(mh);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		// The renderer reads the same layout map that traceEntryHit scans, so drawn rows line up
		// with click targets.
		renderer = new YRuleRenderer(new YRuleRendererContext(), view.getLayoutMap());
	}
	
	/**
	 * Controls whether mouse click will select/deselect the given item,
	 * or show/hide it.
	 * Ctrl-mouse click does the opposite thing.
	 */
	public void setMouseAction(int actType) {
		this.primaryAction = actType;
	}
	
	/**
	 * Toggles item's selected state.
	 */
	public static final int TOGGLE_SELECTION = 0;
	/**
	 * Toggles item's visible state.
	 */
	public static final int TOGGLE_VISIBLE = 1;
	
	/**
	 * Read by getMouseAction; Ctrl inverts it per click.
	 */
	protected int primaryAction = TOGGLE_SELECTION;
	BufferedImage imageBuffer;
	
	public void paintComponent(Graphics g) {
		// With no buffer yet, this pass first creates and renders the buffer.
		if(imageBuffer == null)
			checkImageBuffer(true);
		g.drawImage(imageBuffer, 0, 0, getBackground(), null);
	}
	
	/**
	 * Renders rule into the image buffer
	 * using the height of the current layout.
	 */
	protected void drawRule() {
		// imageBuffer must already exist here; checkImageBuffer creates it before calling this.
		MetaGraphics mg = new MetaGraphics2D(imageBuffer.createGraphics());
		LayoutMap map = view.getLayoutMap();
		Dimension ls = map.getBounds();
		// The height comes from the current layout bounds rather than the buffer size.
		renderer.draw(mg, new Rectangle(0, 0, RULE_WIDTH, ls.height));
		mg.dispose();
	}

	protected void checkImageBuffer() {
		checkImageBuffer(true);
	}
	
	/**
	 * Rebuilds the image when there is none or the component size differs from bufferSize, then
	 * redraws only if forceRepaint is set; for example a layout growing from 400 to 600 tall makes
	 * layoutChanged resize the component to 60x600, which no longer equals the 60x400 buffer, so a
	 * new 60x600 image is made.
	 */
	protected void checkImageBuffer(boolean forceRepaint) {
		boolean needCreation = false;
		if(this.imageBuffer == null) {
			needCreation = true;
		}
		Dimension newSize = getSize();
		if(!newSize.equals(bufferSize)) {
			needCreation = true;
		}
		
		if(needCreation) {
			Dimension layoutSize = view.getLayoutMap().getBounds();
			bufferSize.width = RULE_WIDTH;
			bufferSize.height = layoutSize.height;
			// BufferedImage rejects zero or negative sizes, so an empty layout still gets a 1x1
			// image.
			bufferSize.width = (bufferSize.width < 1 ? 1 : bufferSize.width);
			bufferSize.height = (bufferSize.height < 1 ? 1 : bufferSize.height);
			// Releases the old image's resources before it is replaced.
			if(imageBuffer != null)
				imageBuffer.flush();
			imageBuffer = new BufferedImage(bufferSize.width, bufferSize.height, BufferedImage.TYPE_BYTE_INDEXED);
		}
		
		if(forceRepaint) {
			drawRule();
		}
	}

	public void layoutChanged(LayoutEvent e) {
		LayoutMap map = e.getLayout();
		Dimension s = new Dimension(map.getBounds());
		s.width = RULE_WIDTH;
		setPreferredSize(s);
		setSize(s);
		// The component is resized first so the size check inside sees the new layout height and
		// rebuilds the buffer.
		checkImageBuffer(true);
		repaint();
	}
	
	/**
	 * Resolves the action for a mouse click; Ctrl swaps the primary action.
	 */
	protected int getMouseAction(MouseEvent e) {
		// Example: with primaryAction TOGGLE_VISIBLE and Ctrl held, the result is
		// TOGGLE_SELECTION; an unknown primaryAction value always yields TOGGLE_SELECTION.
		boolean ctrlOn = ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
		int action = TOGGLE_SELECTION;
		if(primaryAction == TOGGLE_SELECTION) {
			if(ctrlOn)
				action = TOGGLE_VISIBLE;
			else
				action = TOGGLE_SELECTION;
		} else if(primaryAction == TOGGLE_VISIBLE) {
			if(ctrlOn)
				action = TOGGLE_SELECTION;
			else
				action = TOGGLE_VISIBLE;
		}
		return action;
	}
	
	protected static class MouseEventHandler extends MouseInputAdapter {
		private YRule owner;
		/**
		 * Press y, at least 1; it is the denominator of the stretch ratio used while dragging and
		 * on release.
		 */
		int clickY;
		int lastY;
		/**
		 * Set on press so the first drag event after it is ignored.
		 */
		boolean firstDrag;
		boolean dragging;

		public void mouseClicked(MouseEvent evt) {
			// The hit test uses only the y coordinate.
			ViewList.ViewEntry entry = traceEntryHit(owner.view.getLayoutMap(), evt.getPoint());
			if(entry == null)
				return;
			int msAction = owner.getMouseAction(evt);
			// Any action other than TOGGLE_SELECTION toggles visibility.
			if(msAction == TOGGLE_SELECTION)
				entry.setSelected(!entry.isSelected());
			else 
				entry.setVisible(!entry.isVisible());
		}

		public void mousePressed(MouseEvent e) {
			if(!isDragAction(e))
				return;
			dragging = true;
			firstDrag = true;
			lastY = e.getY();
			// At least 1, as the stretch divides by it.
			clickY = Math.max(lastY, 1);
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}

		public void mouseDragged(MouseEvent e) {
			if(!isDragAction(e))
				return;
			if(firstDrag) {
				firstDrag = false;
				return;
			}
			int y = e.getY();
			/* Only drag by significant value */
			if(Math.abs( y - lastY) < INCREMENT)
				return;
			System.err.println("Drag: y=" + y + ", lastY=" + lastY);
			MetaGraphics mg = new MetaGraphics2D((Graphics2D) owner.getGraphics());
			LayoutMap map = owner.view.getLayoutMap();
			Dimension ls = map.getBounds();
			// The sketch goes straight onto the component's graphics, not the buffer; e.g. layout
			// height 400, press at y=100 and drag to y=150 gives a 600-tall sketch.
			owner.renderer.drawSketch(mg, new Rectangle(0, 0, RULE_WIDTH, ls.height*y/clickY));
			mg.dispose();
			lastY = y;
		}

		public void mouseReleased(MouseEvent e) {
			if(!isDragAction(e))
				return;
			int y = e.getY();
			// A shift release without a preceding shift press leaves the layout alone.
			if(dragging) {
				LayoutMap map = owner.view.getLayoutMap();
				Dimension ls = new Dimension(map.getBounds());
				// Multiplying before dividing keeps integer precision; releasing at y=50 after
				// pressing at y=100 turns height 400 into 200.
				ls.height = ls.height*y/clickY;
				map.setBounds(ls);
				dragging = false;
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
		
		/**
		 * Shift must be held on each event; without it, drag and release events are ignored.
		 */
		boolean isDragAction(MouseEvent e) {
			return ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK);
		}
		
		protected MouseEventHandler(YRule owner) {
			this.owner = owner;
		}
	}

	static final int INCREMENT = 10;
	
	/**
	 * Finds trace entry located under given location.
	 * @param map layout map
	 * @param p location
	 * @return entry or null if location point is not
	 *   within entry's area.
	 */
	protected static ViewList.ViewEntry traceEntryHit(LayoutMap map, Point p) {
		// Linear scan for the first entry whose vertical span contains p.y, edges included, so a y
		// on a shared border picks the earlier entry; the index is then used in viewEntries, which
		// must line up with viewEntryBounds.
		int index = -1;
		for(int i = 0; i < map.viewEntryBounds.length; i++) {
			if(p.y >= map.viewEntryBounds[i].y && p.y <= map.viewEntryBounds[i].y + map.viewEntryBounds[i].height) {
				index = i;
				break;
			}
		}
		if(index < 0)
			return null;
		return map.viewEntries[index];
	}
	
	/**
	 * Rebuilds and redraws the rule when the view list's selection changes.
	 */
	protected class ListEventHandler extends ViewListAdapter {
		public void selectionListChanged(ViewListEvent e) {
			checkImageBuffer(true);
			repaint();
		}
	}
}
