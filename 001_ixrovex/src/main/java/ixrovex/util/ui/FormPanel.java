package ixrovex.util.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel of form rows. add(c, row, column) places c in a row counted from 1: column 2 holds the
 * label at the left, column 1 the editors to its right, where several components of a row follow
 * each other.
 */
public class FormPanel extends JPanel {
	private Hashtable editorCells = new Hashtable();
	private Insets gaps;

	/**
	 * The outer margins, top, left, bottom and right; half of each is the gap around a cell.
	 */
	public FormPanel(int top, int left, int bottom, int right) {
		super(new GridBagLayout());
		setBorder(new EmptyBorder(top, left, bottom, right));
		gaps = new Insets(top / 2, left / 2, bottom / 2, right / 2);
	}

	public void add(Component c, int row, int column) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.insets = gaps;
		gc.anchor = GridBagConstraints.WEST;
		if (column == 2) {
			gc.gridx = 0;
			add(c, gc);
			return;
		}
		Integer key = new Integer(row);
		Box cell = (Box) editorCells.get(key);
		if (cell == null) {
			editorCells.put(key, cell = Box.createHorizontalBox());
			gc.gridx = 1;
			gc.weightx = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			add(cell, gc);
		}
		cell.add(c);
	}

	public void removeAll() {
		super.removeAll();
		editorCells.clear();
	}
}
