/*
 * Event that carries only its source and is passed to
 * EntryPropertyDescriptorListener.descriptorEnabled.
 */
package ixrovex.event;

import java.util.EventObject;

public class EntryPropertyDescriptorEvent extends EventObject {
	public EntryPropertyDescriptorEvent(Object source) {super(source);}
	}
