/*
 * Empty ListEventListener callbacks, so subclasses override only the ones they handle.
 */
package ixrovex.event;

public abstract class ListEventAdapter implements ListEventListener {
	public void contentsChanged(ListEvent e) {}
	public void orderAltered(ListEvent e) {}
	public void entryPropertiesChanged(ListEvent e) {}
	}
