package ixrovex.ui.export;

import java.awt.Component;

/**
* Represents a file export procedure. It provides a GUI input panel (whose
* interface may vary) and a factory method for creating a page instance.
* The latter performs checks on input values, throwing exceptions if invalid
* entries are entered, and creates a Page instance ready for drawing.
* @see RasterSetup
*/

public interface ExportSetup {
	
	/**
	* Returns the GUI panel for requesting input information to the user.
	*/
	public Component getEditor();

	/**
	* Perform output operations and releases resources, if any.
	* Preferably called by detached Page instances.
	*/
	public void flushAndCleanup();

	/**
	 * Short name of the output format, such as "GIF", "JPEG" or "PostScript" in the
	 * implementations here.
	 */
	public String getFormatName();

	/**
	* Initializes, allocates and returns a new page, ready for draw operations.
	* @throws IllegalArgumentException when the input entered in the component
	*																returned by <code>getEditor</code> is invalid.
	*/
	public Page createPage();
}
