package ixrovex.event;

import java.util.Collection;
import java.util.Vector;

/** A ListEvent of a ViewList that carries the view entries it concerns. */
public class ViewListEvent extends ListEvent {
	private Vector entries = new Vector();

	public ViewListEvent(Object source) {super(source);}

	public void addEntry(Object entry) {entries.addElement(entry);}

	public void addAllEntries(Collection c) {entries.addAll(c);}
	}
