package ixrovex.event;

import java.util.EventListener;

import ixrovex.TraceView;

public interface WorkspaceListener extends EventListener {
	/** The current view changed; v is null when there is none. */
	void viewChanged(TraceView v);
	}
