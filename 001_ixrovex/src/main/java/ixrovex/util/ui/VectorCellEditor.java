/*
 * Table cell editor that edits a value through a combo box listing a fixed set of defaults,
 * optionally letting the user type or keep values outside that set.
 */
package ixrovex.util.ui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class VectorCellEditor extends DefaultCellEditor {
    public VectorCellEditor(Object[] defaultValues, boolean extendable) {
        super(new JComboBox());
        this.extendable = extendable;
        for (int i = 0; i < defaultValues.length; i++) {
            defaults.add(defaultValues[i]);
        }
    }

    Vector defaults = new Vector();
    boolean extendable;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int col) {
        // Null is passed to the base editor so it does not select the value itself; selection
        // happens below after the model is replaced.
        JComboBox combo = (JComboBox) super.getTableCellEditorComponent(table, null, selected, row, col);
        // A copy of the defaults, so a value added below stays out of the shared list.
        combo.setModel(new DefaultComboBoxModel(defaults.toArray()));
        if (value != null) {
            // A value outside the defaults is added to this call's model only when the editor is
            // extendable; otherwise setSelectedItem on the non-editable combo leaves the selection
            // unchanged.
            if (!defaults.contains(value) && extendable) {
                combo.addItem(value);
            }
            combo.setSelectedItem(value);
        }
        combo.setEditable(extendable);
        return combo;
    }
}
