/*
 * Single callback, descriptorEnabled, which receives an EntryPropertyDescriptorEvent.
 */
package ixrovex.event;

import java.util.EventListener;

public interface EntryPropertyDescriptorListener extends EventListener {
	void descriptorEnabled(EntryPropertyDescriptorEvent e);
	}
