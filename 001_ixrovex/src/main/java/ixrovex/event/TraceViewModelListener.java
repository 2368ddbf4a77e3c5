/*
 * Single callback that receives a boolean through setExposingEvents.
 */
package ixrovex.event;

import java.util.EventListener;

public interface TraceViewModelListener extends EventListener {
	void setExposingEvents(boolean val);
	}
