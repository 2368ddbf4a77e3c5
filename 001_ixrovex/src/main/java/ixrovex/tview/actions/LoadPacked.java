/*
 * Menu action that asks for a file in the internal packed format, loads every trace stored in it
 * and appends them all to the current view's list. Nothing happens with no active view, a
 * cancelled dialog or no file. Load failures go to the user through showMessage, and the list is
 * then left as it was.
 */
package ixrovex.tview.actions;

import java.io.File;

import javax.swing.JFileChooser;

import ixrovex.CurrentRuntime;
import ixrovex.TraceView;
import ixrovex.core.PackedStore;
import ixrovex.tview.TraceViewAction;

/**
 * Loads packed traces.
 */
public class LoadPacked extends TraceViewAction {
	/**
	 * Constructor.
	 */
	public LoadPacked() {
		super("Internal packed");
		fileChooser.setDialogTitle("Load from internal packed format file");
	}
		
	JFileChooser fileChooser = new JFileChooser();

			
	protected void invokeAction() {
		TraceView view = getTraceView();
		if(view == null)
			return;
		if(fileChooser.showOpenDialog(CurrentRuntime.getDefaultWorkspace().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File f = fileChooser.getSelectedFile();
		if(f == null)
			return;
		try {
			view.getViewList().addAll(PackedStore.load(f));
		} catch(Exception err) {
			showMessage("Failed to load", err);
		}
	}
	
}
