package ixrovex.util.ui;

import ixrovex.plug.InvalidParametersException;
import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.DpSequence;

/**
 * A one-line description of the settings of a processor in a sequence; the settings themselves
 * are edited below the table.
 */
class DpSettingsDescriptor extends EntryPropertyDescriptor {
	DpSettingsDescriptor() { super("Settings"); }

	public Class getPropertyClass() { return String.class; }

	public Object getValue(AbstractEventDrivenList.Entry data) {
		try {
			return ((DpSequence.DpEntry)data).getDp().getParameterDescription();
		}
		catch (InvalidParametersException e) {
			return e.getMessage();
		}
	}
}
