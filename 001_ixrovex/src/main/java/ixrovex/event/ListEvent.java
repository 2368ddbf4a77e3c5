package ixrovex.event;

import java.util.EventObject;

/** Sent by an AbstractEventDrivenList when its contents, order or entry properties change. */
public class ListEvent extends EventObject {
	public ListEvent(Object source) {super(source);}
	}
