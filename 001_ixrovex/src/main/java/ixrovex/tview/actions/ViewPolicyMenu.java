/*
 * View menu with two radio items for the vertical scale policy and an item that disables overlays.
 * A private TraceViewAction subclass tracks the active view and forwards view-switch
 * notifications, so the radio buttons show the new view's policy. Picking a radio item reaches
 * actionPerformed, which maps its command string to a scale constant on that view's layout map.
 */
package ixrovex.tview.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import ixrovex.TraceView;
import ixrovex.tview.LayoutMap;
import ixrovex.tview.TraceViewAction;
import ixrovex.tview.ViewConstants;

/**
 * View policy settings menu.
 */
public class ViewPolicyMenu extends JMenu implements ActionListener {
	private ActionHandler actionHandler;
	
	private JRadioButtonMenuItem horizontalScaleRelative;
	private JRadioButtonMenuItem horizontalScaleCommon;
	private JRadioButtonMenuItem verticalScaleRelative;
	private JRadioButtonMenuItem verticalScaleCommon;
	
	static final String VS_COMMON = "vs_common";
	static final String VS_RELATIVE = "vs_relative";
	
	/**
	 * Used only to obtain the current trace view and receive view-switch notifications.
	 */
	private static class ActionHandler extends TraceViewAction {
		private ViewPolicyMenu owner;
		
		public ActionHandler(ViewPolicyMenu owner) {			
			this.owner = owner;
		}
		public void viewSwitchNotify(TraceView view) {
			owner.viewSwitchNotify(view);
		}	
		/**
		 * Left empty because menu clicks are handled by the menu's own actionPerformed.
		 */
		public void invokeAction() {}
	}
	
	/**
	 * Constructor.
	 */
	public ViewPolicyMenu() {
		super("View");
	
		ButtonGroup bgrp = new ButtonGroup();
		
		verticalScaleCommon = createRB("Common vertical scale", VS_COMMON, bgrp);
		verticalScaleRelative = createRB("Relative vertical scale", VS_RELATIVE, bgrp);
		add(verticalScaleCommon);
		add(verticalScaleRelative);
		addSeparator();

		bgrp = new ButtonGroup();

		addSeparator();
		add(new DisableOverlaysAction());

		// getTraceView depends on this handler, so it works only once construction has finished.
		actionHandler = new ActionHandler(this);
	}
	

	/**
	 * Creates a radio item that carries the given command string, notifies this menu when picked,
	 * and joins the given group, so items in one group exclude each other.
	 */
	protected JRadioButtonMenuItem createRB(String text, String action, ButtonGroup bgrp) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(text);
		item.setActionCommand(action);
		item.addActionListener(this);
		bgrp.add(item);
		return item;
	}
	
	public void viewSwitchNotify(TraceView v) {
		if(v == null)
			return;
		LayoutMap map = v.getLayoutMap();
		// Any value other than SCALE_RELATIVE shows the common item selected.
		int vs_Policy = map.getVerticalScalePolicy(); 
		if(vs_Policy == ViewConstants.SCALE_RELATIVE) {
			verticalScaleRelative.setSelected(true);
		} else {
			verticalScaleCommon.setSelected(true);
		}
	}
	
	public final TraceView getTraceView() {
		return actionHandler.getTraceView();
	}
	
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		TraceView view = getTraceView();
		if(view == null)
			return;
		// Commands other than the two known ones leave the policy unchanged.
		if(cmd.equals(VS_COMMON)) {
			view.getLayoutMap().setVerticalScalePolicy(ViewConstants.SCALE_COMMON);
		} else if(cmd.equals(VS_RELATIVE)) {
			view.getLayoutMap().setVerticalScalePolicy(ViewConstants.SCALE_RELATIVE);
		}
	}
}
