package ixrovex.util.ui;

import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.DpSequence;

/**
 * The "Active" column of a sequence: whether the processor runs when the sequence does.
 */
class DpActiveDescriptor extends EntryPropertyDescriptor {
	DpActiveDescriptor() { super("Active"); }

	public Class getPropertyClass() { return Boolean.class; }

	public boolean isEditable() { return true; }

	public Object getValue(AbstractEventDrivenList.Entry data) {
		return Boolean.valueOf(((DpSequence.DpEntry)data).isEnabled());
	}

	public void setValue(AbstractEventDrivenList.Entry data, Object val) {
		((DpSequence.DpEntry)data).setEnabled(((Boolean)val).booleanValue());
	}
}
