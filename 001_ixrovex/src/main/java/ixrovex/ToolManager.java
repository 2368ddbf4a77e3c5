/*
 * Both handlers, for view events and for switching views, have empty bodies.
 */
package ixrovex;

import ixrovex.event.ViewEvent;

public class ToolManager {
	public void processEvent( ViewEvent e ){}
	
	public void switchToView( TraceView view ) {}
	
	
}
