/*
 * Menu action that saves traces in the internal packed format. The constructor builds the file
 * chooser with an options panel, which is shown inside the save dialog. The panel's two checkboxes
 * are read after the dialog closes to pick the traces and the compression. Errors are reported to
 * the user with showMessage.
 */
package ixrovex.tview.actions;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixrovex.CurrentRuntime;
import ixrovex.TraceView;
import ixrovex.core.PackedStore;
import ixrovex.tview.TraceViewAction;

public class SavePacked extends TraceViewAction {
	
	/**
	 * Constructor.
	 */
	public SavePacked() {
		super("Internal packed");
		
		// Options panel shown inside the save dialog; its checkboxes keep their state between
		// saves because the chooser is built once.
		JPanel acc = new JPanel();
		acc.setBorder(BorderFactory.createTitledBorder("Options"));
		acc.setLayout(new BoxLayout(acc, BoxLayout.Y_AXIS));
		compressCb = new JCheckBox("Compress");
		compressCb.setToolTipText("Compressed data will take less space on disk, but requires more time to save");
		// Compression and selection-only saving are both on by default.
		compressCb.setSelected(true);
		compressCb.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		acc.add(compressCb);
		saveSelectionCb = new JCheckBox("Save selection only");
		saveSelectionCb.setSelected(true);
		saveSelectionCb.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		acc.add(saveSelectionCb);
		acc.add(Box.createVerticalGlue());
				
		fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Store data in internal format");
		fileChooser.setAccessory(acc);
	}
	
	JFileChooser fileChooser;
	JCheckBox compressCb;
	JCheckBox saveSelectionCb;

			
	protected void invokeAction() {
		TraceView view = getTraceView();
		if(view == null)
			return;
		if(fileChooser.showSaveDialog(CurrentRuntime.getDefaultWorkspace().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File f = fileChooser.getSelectedFile();
		if(f == null)
			return;
		try {
			List list;
			// With the box ticked, only the view's selection is written; otherwise the whole list
			// is.
			if(saveSelectionCb.isSelected())
				list = view.getSelection();
			else
				list = view.getList();
			// The compress flag is passed straight to PackedStore.save.
			PackedStore.save(f, list, compressCb.isSelected());
		} catch(Exception err) {
			showMessage("Failed to save", err);
		}
	}
	
}
