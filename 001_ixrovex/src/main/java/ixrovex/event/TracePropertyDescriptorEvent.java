/*
 * Event that carries only its source and is passed to
 * TracePropertyDescriptorListener.descriptorEnabled.
 */
package ixrovex.event;

import java.util.EventObject;

public class TracePropertyDescriptorEvent extends EventObject {
	public TracePropertyDescriptorEvent(Object source) {super(source);}
	}
