/*
 * Menu action that asks for a file and reads it with the NXSCAN reader, appending the single
 * result to the current view's list; with no view, a cancelled dialog or no chosen file, nothing
 * happens.
 */
package ixrovex.tview.actions;

import java.io.File;

import javax.swing.JFileChooser;

import ixrovex.CurrentRuntime;
import ixrovex.TraceView;
import ixrovex.core.ASCIICodec;
import ixrovex.tview.TraceViewAction;

public class LoadNXSCAN extends TraceViewAction {
		
	/**
	 * Constructor.
	 */
	public LoadNXSCAN() {
		super("NXSCAN");
	}
		
	/**
	 * Kept as a field so the dialog reopens at the last directory used.
	 */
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
			view.getViewList().add(ASCIICodec.readNXSCAN(f));
		} catch(Exception err) {
			err.printStackTrace();
		}
	}
}
