/*
 * Edits an ordered sequence of data processors. The top half pairs a catalogue list of processor
 * types with a table of the current sequence, joined by a column of add, move and remove buttons.
 * The bottom half shows the settings of the processor selected in the sequence. The sequence
 * table's selection listener sets dpOnEdit, dpOnEditIndex and the remove, up and down buttons, and
 * the action classes read those fields. edit must be given a sequence before adding does anything.
 */
package ixrovex.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixrovex.Util;
import ixrovex.plug.DPContext;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.DefaultSettingsEditor;
import ixrovex.util.DpSequence;

public class DpSequenceEditor extends JSplitPane {

	/**
	 * Sequence table with active, name and settings columns; it starts with no list, and its
	 * selection listener keeps the editor's editing fields in step with the selected row.
	 */
	protected static class DpControl extends EListControl {

		private DpSequenceEditor editor;

		public DpControl(DpSequenceEditor editor) {
			super(null, new EntryPropertyDescriptor[] {
				new DpActiveDescriptor(),
				new DpNameDescriptor(),
				new DpSettingsDescriptor()
			});
			this.editor = editor;
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent evt) {
						if(evt.getValueIsAdjusting()) return;

						ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
						boolean empty = lsm.isSelectionEmpty();
						// Both fields are cleared first, so an empty selection leaves no processor
						// on edit and index -1, which the move and remove actions treat as no row
						// selected.
						DpControl.this.editor.dpOnEdit = null;
						DpControl.this.editor.dpOnEditIndex = -1;
						if(!empty) {
							// only setting for last found, since the control allows only one selection
							int minIndex = lsm.getMinSelectionIndex();
							int maxIndex = lsm.getMaxSelectionIndex();
							// Single selection lets at most one index pass the test; the loop
							// keeps the last one found.
							for(int i = minIndex; i <= maxIndex; i++)
								if(lsm.isSelectedIndex(i)) {
									DpControl.this.editor.dpOnEdit = (DataProcessor)
										model.getList().get(i);
									DpControl.this.editor.dpOnEditIndex = i;
								}
						}
						// Up stays enabled on the first row and down on the last; the actions
						// themselves ignore those cases.
						DpControl.this.editor.removeBtn.setEnabled(!empty);
						DpControl.this.editor.upBtn.setEnabled(!empty);
						DpControl.this.editor.downBtn.setEnabled(!empty);
						// A null processor clears the settings panel when the selection empties.
						DpControl.this.editor.showSettingsEditor(DpControl.this.editor.dpOnEdit);
					}
				}
			);
		}
	}

	protected final class AddDpAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Needs both a catalogue entry picked and a sequence passed to edit; each click
			// appends a new instance made from the entry, so adding the same entry twice gives two
			// separate processors.
			if((selectedDP == null) || (currentDpSeq == null)) return;
			currentDpSeq.add(selectedDP.newInstance());
		}
	}

	protected final class MoveUpAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Covers no selection (-1) and the first row (0), which cannot move further up.
			if(dpOnEditIndex < 1) return;
			int sel_idx = dpOnEditIndex - 1;
			currentDpSeq.swap(dpOnEditIndex, dpOnEditIndex - 1);
			// Reselecting at the new position keeps the moved processor selected, which sets
			// dpOnEdit and dpOnEditIndex to it again.
			dpControl.setSelectedIndex(sel_idx);
		}
	}

	protected final class MoveDownAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// The upper bound excludes the last row: with three entries, index 1 swaps with 2,
			// while index 2 returns because 2 > 3 - 2.
			if((dpOnEditIndex < 0) || 
				(dpOnEditIndex > currentDpSeq.size() - 2)) return;
			int sel_idx = dpOnEditIndex + 1;
			currentDpSeq.swap(dpOnEditIndex, dpOnEditIndex + 1);
			dpControl.setSelectedIndex(sel_idx);
		}
	}

	protected final class RemoveDpAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Chooses the row to select after removal: with three entries, removing index 2
			// selects 1, the new last row, and removing index 0 selects 0, which then holds the
			// former second entry; with one entry nothing is selected.
			int sel_idx;
			if(currentDpSeq.size() <= 1) sel_idx = -1;
			else {
				sel_idx = dpOnEditIndex;
				if(sel_idx < 0) sel_idx = 0;
				if(dpOnEditIndex > currentDpSeq.size() - 2)
					sel_idx = currentDpSeq.size() - 2;
			}
			currentDpSeq.remove(dpOnEdit);
			if(sel_idx >= 0) dpControl.setSelectedIndex(sel_idx);
		}
	}


	JScrollPane settingsView;
	JButton addBtn;
	JButton removeBtn;
	JButton upBtn;
	JButton downBtn;
	DpControl dpControl;
	DefaultSettingsEditor settingsEditor;

	/**
	 * Catalogue entry picked in the left list, or null; written only by that list's selection
	 * listener.
	 */
	protected DPContext.Entry selectedDP;
	/**
	 * Processor selected in the sequence table and its row, or null and -1; written by DpControl's
	 * selection listener and reset by edit.
	 */
	protected transient DataProcessor dpOnEdit;
	protected transient int dpOnEditIndex;


	/**
	 * Sequence under edit, null until edit is called.
	 */
	protected DpSequence currentDpSeq;
	protected JList dpList;

	public DpSequenceEditor() {
		super(JSplitPane.VERTICAL_SPLIT);
		setOneTouchExpandable(true);

		JPanel lp = new JPanel();
		setTopComponent(lp);
		lp.setLayout(new BorderLayout());

		Box mb = Box.createHorizontalBox();

		dpList = new JList(DPContext.getAsVector());
		dpList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dpList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent evt) {
					if(evt.getValueIsAdjusting()) return;

					ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
					boolean empty = lsm.isSelectionEmpty();
					// Add is usable only while a catalogue entry is selected.
					addBtn.setEnabled(!empty);
					if(!empty)
						selectedDP = (DPContext.Entry)dpList.getSelectedValue();
					else
						selectedDP = null;
				}
		    }
		);
		JScrollPane scroll = new JScrollPane(dpList,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setAlignmentX(2.0F);
		mb.add(scroll);
		
		mb.add(Box.createHorizontalStrut(5));
		Box bb = Box.createVerticalBox();

		Insets insets = new Insets(1, 1, 1, 1);

		addBtn = new JButton(Util.getIcon("Right"));
		addBtn.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		addBtn.setMargin(insets);
		addBtn.setToolTipText("Add new processor");
		addBtn.addActionListener(new AddDpAction());
		// Every button starts disabled; the two selection listeners turn them on.
		addBtn.setEnabled(false);
		bb.add(addBtn);
		bb.add(Box.createVerticalStrut(5));
		bb.add(Box.createVerticalGlue());

		upBtn = new JButton(Util.getIcon("Up"));
		upBtn.setAlignmentY(Component.TOP_ALIGNMENT);
		upBtn.setMargin(insets);
		upBtn.setToolTipText("Move up");
		upBtn.addActionListener(new MoveUpAction());
		upBtn.setEnabled(false);
		bb.add(upBtn);
		bb.add(Box.createVerticalStrut(5));
		bb.add(Box.createVerticalGlue());

		downBtn = new JButton(Util.getIcon("Down"));
		downBtn.setAlignmentY(Component.TOP_ALIGNMENT);
		downBtn.setMargin(insets);
		downBtn.setToolTipText("Move down");
		downBtn.addActionListener(new MoveDownAction());
		downBtn.setEnabled(false);
		bb.add(downBtn);
		bb.add(Box.createVerticalStrut(5));
		bb.add(Box.createVerticalGlue());

		removeBtn = new JButton(Util.getIcon("Left"));
		removeBtn.setAlignmentY(3.0F);
		removeBtn.setMargin(insets);
		removeBtn.setToolTipText("Remove processor");
		removeBtn.addActionListener(new RemoveDpAction());
		removeBtn.setEnabled(false);
		bb.add(removeBtn);
		bb.add(Box.createVerticalStrut(5));
		mb.add(bb);

		mb.add(Box.createHorizontalStrut(5));

		// Created after the buttons, which its selection listener switches on and off.
		JScrollPane sp2 = new JScrollPane(dpControl = new DpControl(this));

		sp2.setAlignmentX(2.0F);
		mb.add(sp2);
		
		mb.add(Box.createHorizontalGlue());
		lp.add(mb, BorderLayout.CENTER);
		
		settingsEditor = new DefaultSettingsEditor(null);
		settingsView = new JScrollPane(settingsEditor);
		setBottomComponent(settingsView);
	}

	public void edit(DpSequence sq) {
		// Clears the selection state so no processor from an earlier sequence stays on edit.
		dpOnEdit = null;
		dpOnEditIndex = -1;
		dpControl.setList(sq);
		currentDpSeq = sq;
	}

	public void showSettingsEditor(DataProcessor dp) {
		if(dp != null)
			settingsEditor.setSettings(dp.getSettings());
		else
			settingsEditor.setSettings(null);
	}
}
