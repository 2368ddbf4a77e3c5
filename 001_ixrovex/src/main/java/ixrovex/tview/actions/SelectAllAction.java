package ixrovex.tview.actions;

import ixrovex.tview.TraceViewAction;

/**
 * Swithces on/off 'select' state for all items.
 */
public class SelectAllAction extends TraceViewAction implements Runnable {
	private boolean value;
	
	/**
	 * Constructor.
	 * @param text
	 * @param val true - selects, false - deselects
	 */
	public SelectAllAction(String text, boolean val) {
		super(text);
		this.value = val;
	}

	public void invokeAction() {
		// This needs a current view, because getTraceView() is not checked for null.
		getTraceView().getViewList().setAllSelected(value);
	}
}
