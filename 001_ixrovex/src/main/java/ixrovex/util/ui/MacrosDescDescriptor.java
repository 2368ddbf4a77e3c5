/*
 * Maps a macro table's "Description" column to each macro entry's description, reading and writing
 * it through casts to MacrosEntry.
 */
package ixrovex.util.ui;

import ixrovex.util.AbstractEventDrivenList;

/**
 * The description of a macro; editable unless built with false.
 */
class MacrosDescDescriptor extends EntryPropertyDescriptor {
	private boolean editable;

	/**
	 * Built with no argument, the column is editable.
	 */
	MacrosDescDescriptor() { this(true); }

	MacrosDescDescriptor(boolean editable) {
		super("Description");
		this.editable = editable;
	}

	public Class getPropertyClass() { return String.class; }

	public boolean isEditable() { return editable; }

	public Object getValue(AbstractEventDrivenList.Entry data) {
		return ((MacroEditor.MacrosList.MacrosEntry)data).getDescription();
	}

	/**
	 * A value that is not a String throws ClassCastException here.
	 */
	public void setValue(AbstractEventDrivenList.Entry data, Object val) {
		((MacroEditor.MacrosList.MacrosEntry)data).setDescription((String)val);
	}
}
