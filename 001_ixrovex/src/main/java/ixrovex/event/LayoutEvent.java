package ixrovex.event;

import java.util.EventObject;

import ixrovex.tview.LayoutMap;

/** Sent by a LayoutMap when its size or the placing of its entries changes. */
public class LayoutEvent extends EventObject {
	public LayoutEvent(LayoutMap source) {super(source);}

	public LayoutMap getLayout() {return (LayoutMap)getSource();}
	}
