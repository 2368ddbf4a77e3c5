package ixrovex.ui.export;

import java.awt.Rectangle;

import ixrovex.Plot;
import ixrovex.render.MetaGraphics;

/**
* Represents a page in a generic output format, 
* packing together a Java Rectangle and a MetaGraphics instance.
*/

public final class Page {

	MetaGraphics mg;
	Rectangle bounds;
	ExportSetup s;

	/**
	* Constructs a new Page instance, linking the specified parameters.
	* It is assumed that the argument values are all valid.
	*/
	public Page(MetaGraphics mg, Rectangle bounds, ExportSetup s) {
		this.mg = mg;
		this.bounds = bounds;
		this.s = s;
	}

	/**
	* Draw the specified Plot on this object. After draw operations, the
	* input/output set up configuration is flushed and its resources released.
	* @see ixrovex.Plot#paintPlot
	*/
	public void draw(Plot p) {
		// flushAndCleanup is called right after painting, so each draw both produces the output
		// and releases the setup's resources.
		p.paintPlot(mg, bounds);
		s.flushAndCleanup();
	}

}
