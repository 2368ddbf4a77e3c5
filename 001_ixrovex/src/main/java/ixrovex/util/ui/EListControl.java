/*
 * Shows an event-driven list as a table whose rows are the list's entries and whose columns are
 * the enabled property descriptors. The nested model reads and writes each cell through its
 * column's descriptor. It listens to the list, refreshing rows and clearing selection when
 * contents or order change, and to each descriptor, rebuilding columns when one is enabled or
 * disabled. Subclasses supply the descriptors and use table and model directly, for example to add
 * selection listeners.
 */
package ixrovex.util.ui;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import ixrovex.event.EntryPropertyDescriptorEvent;
import ixrovex.event.EntryPropertyDescriptorListener;
import ixrovex.event.ListEvent;
import ixrovex.event.ListEventListener;
import ixrovex.util.AbstractEventDrivenList;

public abstract class EListControl extends JPanel {
	protected static class AbstractEventDrivenListTableModel extends AbstractTableModel implements ListEventListener, EntryPropertyDescriptorListener {

		private EListControl control;

		protected AbstractEventDrivenList list;
		protected ListEventListener listListener;

		/**
		 * allDescriptors holds every descriptor in the given order; activeDescriptors holds only
		 * the enabled ones, and column indices refer to it.
		 */
		protected Vector allDescriptors;
		protected Vector activeDescriptors;		

		public AbstractEventDrivenListTableModel(EListControl control, AbstractEventDrivenList l, EntryPropertyDescriptor[] desc) {
			this.control = control;
			initList(l);
			initDescriptors(desc);
		}

		protected void initList(AbstractEventDrivenList l) {
			// Detaching from the old list first means only the current list sends events to this
			// model.
			if(list != null)
				list.removeListListener(this);
			list = l;
			if(l != null)
				list.addListListener(this);
		}

		protected void initDescriptors(EntryPropertyDescriptor[] desc) {
			allDescriptors = new Vector();
			activeDescriptors = new Vector();
			for(int i = 0; i < desc.length; i++) {
				allDescriptors.add(desc[i]);
				// Registers on disabled descriptors too, so enabling one later adds its column.
				desc[i].addDescriptorListener(this);
			}
			updateDescriptors();
		}

		protected void updateDescriptors() {
			activeDescriptors.clear();
			int n = allDescriptors.size();
			for(int i = 0; i < n; i++)
				if(((EntryPropertyDescriptor)allDescriptors.get(i)).isEnabled())
					activeDescriptors.add(allDescriptors.get(i));
		}

		protected EntryPropertyDescriptor getDescriptor(int id) {
			// The index is a position among enabled descriptors: with A, B, C and B disabled,
			// column 1 is C.
			return (EntryPropertyDescriptor)activeDescriptors.get(id);
		}

		protected List getDescriptors() {
			return Collections.unmodifiableList(allDescriptors);
		}

		public void setList(AbstractEventDrivenList l) {
			initList(l);
			fireTableDataChanged();
		}

		public AbstractEventDrivenList getList() {
			return list;
		}

		public int getColumnCount() {
			return activeDescriptors.size();
		}

		public int getRowCount() {
			if(list != null) return list.size();
			else return 0;
		}

		public boolean isCellEditable(int row, int col) {
			return getDescriptor(col).isEditable();
		}

		public String getColumnName(int col) {
			return getDescriptor(col).getName();
		}

		public Class getColumnClass(int col) {
			return getDescriptor(col).getPropertyClass();
		}

		public Object getValueAt(int row, int col) {
			return getDescriptor(col).getValue(list.getEntry(row));
		}

		public void setValueAt(Object val, int row, int col) {
			try {
				// Descriptors that do not override setValue throw IllegalArgumentException; it is
				// printed to standard error instead of reaching the table.
				getDescriptor(col).setValue(list.getEntry(row), val);
			} catch(IllegalArgumentException e) {
				System.err.println("cannot set value: " + e);
			}
		}

		// ListEventListener methods
		// ######################################################################

		public void contentsChanged(ListEvent e) {
			// After a contents or order change, row indices no longer match the earlier entries,
			// so the selection is dropped before the table refreshes.
			clearSelection();
			fireTableDataChanged();
		}

		public void orderAltered(ListEvent e) {
			clearSelection();
			fireTableDataChanged();
		}

		public void entryPropertiesChanged(ListEvent e) {
			// Entries keep their rows here, so the selection is kept.
			fireTableDataChanged();
		}

		protected void clearSelection() {
			control.table.getSelectionModel().clearSelection();
		}

		// EntryPropertyDescriptorListener methods
		// ######################################################################

		public void descriptorEnabled(EntryPropertyDescriptorEvent e) {
			updateDescriptors();
			fireTableStructureChanged();
			// The column count may have changed, so widths are fitted again.
			control.table.sizeColumnsToFit(-1);
		}
	}

	protected JTable table;
	protected AbstractEventDrivenListTableModel model;

	public EListControl(AbstractEventDrivenList list, EntryPropertyDescriptor[] defaults) {
		super();
		setLayout(new BorderLayout());
		table = new JTable(model = new AbstractEventDrivenListTableModel(this, list, defaults));
		JScrollPane scroller = new JScrollPane(table);
		add(scroller, BorderLayout.CENTER);

		TableCellEditor ed;
		TableCellRenderer rn;

		// Renderers and editors are registered per property class, so a later descriptor with the
		// same class replaces an earlier one's.
		for(int i = 0; i < defaults.length; i++) {
			ed = defaults[i].getPropertyEditor();
			rn = defaults[i].getPropertyRenderer();

			if(rn != null)
				table.setDefaultRenderer(defaults[i].getPropertyClass(), rn);
			if(ed != null)
				table.setDefaultEditor(defaults[i].getPropertyClass(), ed);
		}

	}

	public EListControl(AbstractEventDrivenList l) {
		this(l, createDefaultPropertyDescriptors());
	}

	public EListControl() {
		this(null);
	}

	public void setList(AbstractEventDrivenList l) {
		model.setList(l);
	}

	public AbstractEventDrivenList getList() {
		return model.getList();
	}

	protected static EntryPropertyDescriptor[] createDefaultPropertyDescriptors() {
		// An empty array gives a table with no columns.
		return new EntryPropertyDescriptor[0];
	}

	public List getPropertyDescriptors() {
		return model.getDescriptors();
	}


	public void setSelectedIndex(int index) {
		// Selects exactly one row; JTable throws IllegalArgumentException when the index is
		// outside the current rows.
		table.setRowSelectionInterval(index, index);
	}

}
