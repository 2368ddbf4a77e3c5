package ixrovex.event;

public interface ViewListListener extends ListEventListener {
	void selectionListChanged(ViewListEvent e);
	void visibleListChanged(ViewListEvent e);
	/** The data window of the event's entries changed. */
	void viewEntryWindowChanged(ViewListEvent e);
	/** The samples inside the data window of the event's entries changed. */
	void viewEntryDataInWindowChanged(ViewListEvent e);
	}
