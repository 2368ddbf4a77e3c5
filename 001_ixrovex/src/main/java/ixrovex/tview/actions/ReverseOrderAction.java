/*
 * Menu action that reverses the order of items in the current view's list.
 */
package ixrovex.tview.actions;

import ixrovex.tview.TraceViewAction;

/**
 * Reverses item order.
 */
public class ReverseOrderAction extends TraceViewAction {
	public ReverseOrderAction() {
		super("Reverse order");
	}
	public void invokeAction() {
		getTraceView().getViewList().reverse();
	}
}
