/*
 * Painting onto a MetaGraphics surface of a given size, plus title access.
 */
package ixrovex.temp;

import java.awt.Dimension;

import ixrovex.render.MetaGraphics;

public interface Plot {
    
    void paintPlot(MetaGraphics mg, Dimension d);
    
    String getPlotTitle();
    void setPlotTitle();

}
