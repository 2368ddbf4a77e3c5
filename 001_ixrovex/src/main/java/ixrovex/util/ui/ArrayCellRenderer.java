package ixrovex.util.ui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an array cell value as its elements on one line, separated by commas.
 */
public class ArrayCellRenderer extends DefaultTableCellRenderer {
    protected void setValue(Object value) {
        StringBuffer text = new StringBuffer();
        Object[] a = (Object[]) value;
        for (int i = 0; a != null && i < a.length; i++) {
            if (i > 0) text.append(", ");
            text.append(a[i]);
        }
        setText(text.toString());
    }
}
