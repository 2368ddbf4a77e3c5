/*
 * Maps a macro entry's name to a String property named "Name". getValue and setValue cast each
 * entry to MacroEditor.MacrosList.MacrosEntry, so any other entry type throws ClassCastException.
 */
package ixrovex.util.ui;

import ixrovex.util.AbstractEventDrivenList;

/**
 * The name of a macro; editable unless built with false.
 */
class MacrosNameDescriptor extends EntryPropertyDescriptor {
	private boolean editable;

	MacrosNameDescriptor() { this(true); }

	MacrosNameDescriptor(boolean editable) {
		super("Name");
		this.editable = editable;
	}

	public Class getPropertyClass() { return String.class; }

	public boolean isEditable() { return editable; }

	public Object getValue(AbstractEventDrivenList.Entry data) {
		return ((MacroEditor.MacrosList.MacrosEntry)data).getName();
	}

	public void setValue(AbstractEventDrivenList.Entry data, Object val) {
		((MacroEditor.MacrosList.MacrosEntry)data).setName((String)val);
	}
}
