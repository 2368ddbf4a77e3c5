package ixrovex;

import java.awt.Component;
import java.awt.Rectangle;

import ixrovex.render.MetaGraphics;

/**
 Abstract interface between all components plottable in the system.
 All Pitsa components willing to be exportable to Gif or PS must implement
 this interface.
 */
public interface Plot {
/**
 * ExportContext passes the plot to a Page, which draws it. clip limits the area to paint.
 */
void paintPlot(MetaGraphics g, Rectangle clip);
String getPlotTitle();
void setPlotTitle(String title);
Component getComponent();
/**
 * May throw. isDisposed reports whether the plot has been disposed.
 */
void disposePlot() throws Throwable;
boolean isDisposed();
}

// ends class Plot

//--- eof
