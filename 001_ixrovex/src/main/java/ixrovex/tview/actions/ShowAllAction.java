package ixrovex.tview.actions;

import ixrovex.tview.TraceViewAction;

/**
 * Switches on/off visible state for all items.
 */
public class ShowAllAction extends TraceViewAction implements Runnable {
	private boolean value;
	
	/**
	 * Constructor.
	 * @param text
	 * @param val true - show all, false - hide all.
	 */
	public ShowAllAction(String text, boolean val) {
		super(text);
		this.value = val;
	}

	public void invokeAction() {
		// This needs a current view, because getTraceView() is not checked for null.
		getTraceView().getViewList().setAllVisible(value);
	}
}
