/*
 * Trace view that shares another view's view list but lays it out on a large off-screen canvas. It
 * draws through an ImageBufferPaintManager sized MAX_CANVAS_WIDTH by MAX_CANVAS_HEIGHT and wraps
 * the canvas in a scrollable pane whose Y rule toggles visibility on mouse action.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.Dimension;

import ixrovex.render.ImageBufferPaintManager;
import ixrovex.render.TraceRendererContext;
import ixrovex.tview.CanvasPane;
import ixrovex.tview.LayoutMap;
import ixrovex.tview.ViewConstants;
import ixrovex.tview.YRule;

/**
 Trace view that renders into an off-screen ImageBufferPaintManager.

*/
class MasterTraceView extends TraceView {
//--------------------------------------------------------------
MasterTraceView(TraceView v) {
	super(CurrentRuntime.getDefaultTraceViewModel(),
	      CurrentRuntime.getDefaultToolManager() 
	      );
	final Dimension size = new Dimension(ViewConstants.MAX_CANVAS_WIDTH, ViewConstants.MAX_CANVAS_HEIGHT);
	ImageBufferPaintManager paintMgr =
			new ImageBufferPaintManager(size);
	// The list object is shared with v, not copied.
	viewList = v.getViewList();
	layoutMap = new LayoutMap(viewList, new Dimension(400,300), 
				  new TraceRendererContext(),
				  paintMgr);
	canvas = new CanvasPane(this, paintMgr);
	setLayout(new BorderLayout());
	ScrollableViewPane vp = new ScrollableViewPane(this, true, true);
	vp.yRule.setMouseAction(YRule.TOGGLE_VISIBLE);
	add(vp, BorderLayout.CENTER);
	paintManager = paintMgr;
	setSelectionMode(true);
	// The source view now shows only selected traces.
	v.getLayoutMap().displaySelectedOnly(true);
	}

}

// ends class MasterTraceView

//--- eof
