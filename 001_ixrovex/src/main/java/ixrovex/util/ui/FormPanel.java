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
 * Panel of form rows. add(c, row, column) places c in a row and a column, both counted from 1:
 * column 1 holds the editors, where several components of a row follow each other, and column 2
 * the label to their right.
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
		gc.gridx = column - 1;
		if (column == 2) {
			gc.weightx = 1;
			add(c, gc);
			return;
		}
		Integer key = new Integer(row);
		Box cell = (Box) editorCells.get(key);
		if (cell == null) {
			editorCells.put(key, cell = Box.createHorizontalBox());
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
