package ixrovex.event;

import java.util.EventObject;

/** An event of a trace view, handed to the ToolManager. */
public class ViewEvent extends EventObject {
	public ViewEvent(Object source) {super(source);}
	}
