/*
 * Single callback, descriptorEnabled, which receives a TracePropertyDescriptorEvent.
 */
package ixrovex.event;

import java.util.EventListener;

public interface TracePropertyDescriptorListener extends EventListener {
	void descriptorEnabled(TracePropertyDescriptorEvent e);
	}
