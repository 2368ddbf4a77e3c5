/*
 * Menu action that sorts the current view's items by delta time.
 */
package ixrovex.tview.actions;

import ixrovex.tview.TraceViewAction;

/**
 * Sorts item by delta time.
 */
public class SortDeltaAction extends TraceViewAction implements Runnable {
	public SortDeltaAction() {
		super("Delta");
	}	
	public void invokeAction() {
		getTraceView().getViewList().sortDelta();
	}
}
