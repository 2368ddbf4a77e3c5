/*
 * Menu action that asks for an SSA file, loads its waveforms and appends them all to the current
 * view's list. It returns early with no view, a cancelled dialog or no file, and a load failure is
 * printed with nothing added.
 */
package ixrovex.tview.actions;

import java.io.File;

import javax.swing.JFileChooser;

import ixrovex.CurrentRuntime;
import ixrovex.TraceView;
import ixrovex.core.SSA;
import ixrovex.tview.TraceViewAction;

/** Loads waveforms from disk files in SSA format. */
public class LoadSSA extends TraceViewAction {
	public LoadSSA() {
		super("SSA");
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
			System.out.println("Calling addAll() method");
			view.getViewList().addAll(SSA.load(f));
		} catch(Exception err) {
			err.printStackTrace();
		}
	}
}
