package ixrovex.event;

import java.awt.event.MouseEvent;

/** A mouse event on the canvas of a trace view. */
public class ViewMouseEvent extends ViewEvent {
	private MouseEvent mouseEvent;

	public ViewMouseEvent(Object view, MouseEvent e) {
		super(view);
		mouseEvent = e;
		}
	}
