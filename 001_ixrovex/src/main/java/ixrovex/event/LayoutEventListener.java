/*
 * Receives a LayoutEvent, whose getLayout returns the LayoutMap that sent it.
 */
package ixrovex.event;

import java.util.EventListener;

public interface LayoutEventListener extends EventListener {
	void layoutChanged(LayoutEvent e);
	}
