/*
 * Menu action that turns off graphic overlays on the current trace view by clearing the layout
 * map's overlay method; with no active view it does nothing.
 */
package ixrovex.tview.actions;

import ixrovex.TraceView;
import ixrovex.tview.TraceViewAction;

/**
 * Disables graphic overlay display.
 */
public class DisableOverlaysAction extends TraceViewAction implements Runnable {
	
	public DisableOverlaysAction() {
		super("Disable overlays");
	}

	public void invokeAction() {
		TraceView v = getTraceView();
		if(v != null)
			v.getLayoutMap().setOverlayMethod(null);
	}
}
