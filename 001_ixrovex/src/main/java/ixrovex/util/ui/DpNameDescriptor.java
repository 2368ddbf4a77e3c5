/*
 * Fills a sequence table's "Processor" column with the full tool name of each entry's processor.
 */
package ixrovex.util.ui;

import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.DpSequence;

/**
 * The name of a processor in a sequence.
 */
class DpNameDescriptor extends EntryPropertyDescriptor {
	DpNameDescriptor() { super("Processor"); }

	public Class getPropertyClass() { return String.class; }

	public Object getValue(AbstractEventDrivenList.Entry data) {
		// Any entry not a DpSequence.DpEntry fails this cast.
		return ((DpSequence.DpEntry)data).getDp().getFullToolName();
	}
}
