package ixrovex.util.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Combo box cell editor for browsing the elements of an array cell value. The value itself is
 * handed back unchanged.
 */
public class ArrayCellEditor extends DefaultCellEditor {
    Object value;

    public ArrayCellEditor() {
        super(new JComboBox());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int col) {
        this.value = value;
        JComboBox combo = (JComboBox) super.getTableCellEditorComponent(table, null, selected, row, col);
        combo.setModel(new DefaultComboBoxModel(value == null ? new Object[0] : (Object[]) value));
        return combo;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
