/*
 * Offers the macro list in a modal option dialog and returns the macro sequence the user picks.
 * The table's selection listener keeps selectedDp at the selected row's sequence. showDialog
 * blocks until the dialog closes, then returns that sequence only if Choose was pressed. The same
 * option pane is reused on every call.
 */
package ixrovex.util.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixrovex.util.DpSequence;

final class MacroDialogChooser {
	MacroEditor.MacrosList macros;
	JOptionPane opt;
	// button names
	static final String CHOOSE = "Choose";
	/**
	 * The labels are also the option values that showDialog compares against.
	 */
	static final String ABANDON = "Do not preprocess";

	DpSequence selectedDp;
	MacrosListControl control;

	static final class MacrosListControl extends EListControl {

		private MacroDialogChooser chooser;

		public MacrosListControl(MacroDialogChooser chooser) {
			super(null, new EntryPropertyDescriptor[] {
				new MacrosNameDescriptor(false),
				new MacrosDescDescriptor(false)
			});
			this.chooser = chooser;
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent evt) {
						if(evt.getValueIsAdjusting()) return;

						ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
						boolean empty = lsm.isSelectionEmpty();
						// Reset first, so an empty selection leaves null.
						MacrosListControl.this.chooser.selectedDp = null;
						if(!empty) {
							// only setting for last found, since the control allows only one selection
							int minIndex = lsm.getMinSelectionIndex();
							int maxIndex = lsm.getMaxSelectionIndex();
							for(int i = minIndex; i <= maxIndex; i++)
								if(lsm.isSelectedIndex(i))
									MacrosListControl.this.chooser.selectedDp = (DpSequence)
										model.getList().get(i);
						}
					}
				}
			);
		}
	}


	public MacroDialogChooser(MacroEditor.MacrosList list) {
		macros = list;
		control = new MacrosListControl(this);
		control.setList(list);
		JScrollPane sp = new JScrollPane(control);
		// The dialog is packed to this size and made non-resizable in showDialog.
		sp.setPreferredSize(new Dimension(400, 250));
		opt = new JOptionPane(
			sp,
			JOptionPane.QUESTION_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new String[] {
				CHOOSE, ABANDON
			},
			CHOOSE
		);
	}

	DpSequence showDialog(Component parent) {
		JDialog dialog = opt.createDialog(parent, "Choose preprocessing macro");
		dialog.pack();
		dialog.setResizable(false);
		dialog.setVisible(true);

		// Read after setVisible returns, which for this modal dialog is after it closes.
		String val = (String)opt.getValue();
		dialog.dispose();
		// Resetting the value makes the next showDialog read a new answer instead of the previous
		// button.
		opt.setValue(JOptionPane.UNINITIALIZED_VALUE);

		// Pressing Choose with no row selected also returns null, as does the other button or
		// closing the dialog any other way.
		if(CHOOSE.equals(val)) return selectedDp;
		else return null;
	}

}
