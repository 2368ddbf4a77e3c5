/*
 * Describes one table column over list entries: its name, value class, how a value is read and
 * optionally written, and an optional renderer and editor. Its enabled flag decides whether the
 * column is shown. A change of that flag is sent to registered listeners, such as the list
 * control's table model, which rebuilds its columns.
 */
package ixrovex.util.ui;

import java.util.Iterator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import ixrovex.core.GenericBean;
import ixrovex.event.EntryPropertyDescriptorEvent;
import ixrovex.event.EntryPropertyDescriptorListener;
import ixrovex.util.AbstractEventDrivenList;

public abstract class EntryPropertyDescriptor {
	private class EventHandler extends GenericBean {
		public EventHandler() { super(true); }
		public void add(EntryPropertyDescriptorListener l)  { addListener(l); }
		public void remove(EntryPropertyDescriptorListener l) { removeListener(l); }

		public void fireEnabledPropertyChange() {
			EntryPropertyDescriptorEvent e = new EntryPropertyDescriptorEvent(EntryPropertyDescriptor.this);
			Iterator it = getListeners();
			while(it.hasNext())
				((EntryPropertyDescriptorListener)it.next()).descriptorEnabled(e);
		}
	}

	private EventHandler evtHandler;

	private boolean isEnabled;

	private String name;

	public EntryPropertyDescriptor(String name) {
		this.name = name;
		isEnabled = true;
		evtHandler = new EventHandler();
	}

	public String getName() {
		return name;
	}

	public final void setEnabled(boolean v) {
		// Setting the current value again fires no event.
		if(v == isEnabled) return;
		isEnabled = v;
		evtHandler.fireEnabledPropertyChange();
	}

	public final boolean isEnabled() {
		return isEnabled;
	}

	public TableCellRenderer getPropertyRenderer() {
		return null;
	}

	public abstract Class getPropertyClass();

	/**
	 * Read-only by default; a subclass returning true must also override setValue.
	 */
	public boolean isEditable() {
		return false;
	}

	public abstract Object getValue(AbstractEventDrivenList.Entry data);

	public void setValue(AbstractEventDrivenList.Entry data, Object val) {
		// Default for read-only columns; the table model catches this exception and prints it.
		throw new IllegalArgumentException("Internal error - this method cannot be called whithout being overwritten");
	}

	public TableCellEditor getPropertyEditor() {
		return null;
	}

	public void addDescriptorListener(EntryPropertyDescriptorListener l) {
		evtHandler.add(l);
	}
}
