/*
 * Toolbar toggle that puts the current trace view into selection mode or takes it out, and mirrors
 * that mode when another view becomes active.
 */
package ixrovex.tview.actions;

import ixrovex.TraceView;
import ixrovex.Util;
import ixrovex.tview.ToolbarToggleButton;

/**
 * Switches view to 'view' or 'selection' mode.
 */
public class SwitchToSelectionToggle extends ToolbarToggleButton {
	
	public SwitchToSelectionToggle() {
		super(Util.getIcon("Select"), "Select data window");
	}
	
	
	/**
	 * Syncs the button with the mode of a newly active view.
	 */
	public void viewSwitchNotify(TraceView view) {
		if(view == null)
			return;
		setSelected(view.isSelectionMode());
	}
	
	public void invokeAction() {
		TraceView view = getTraceView();
		if(view == null)
			return;
		// The button's new pressed state becomes the view's mode.
		view.setSelectionMode(isSelected());
	}
	
}
