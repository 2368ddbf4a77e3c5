/*
 * Adds empty ViewListListener callbacks to those of ListEventAdapter, so subclasses override only
 * the events they handle.
 */
package ixrovex.event;

public abstract class ViewListAdapter extends ListEventAdapter implements ViewListListener {
	public void selectionListChanged(ViewListEvent e) {}
	public void visibleListChanged(ViewListEvent e) {}
	public void viewEntryWindowChanged(ViewListEvent e) {}
	public void viewEntryDataInWindowChanged(ViewListEvent e) {}
	}
