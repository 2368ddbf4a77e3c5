package ixrovex.event;

import java.util.EventListener;

public interface ListEventListener extends EventListener {
	/** Entries were added, replaced or removed. */
	void contentsChanged(ListEvent e);
	/** Entries were reversed, swapped or sorted. */
	void orderAltered(ListEvent e);
	/** A property of an entry (a name, say) changed. */
	void entryPropertiesChanged(ListEvent e);
	}
