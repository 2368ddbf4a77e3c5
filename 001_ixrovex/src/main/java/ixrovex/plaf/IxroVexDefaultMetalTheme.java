package ixrovex.plaf;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of the workbench.
 */
public class IxroVexDefaultMetalTheme extends DefaultMetalTheme {
	public String getName() {return "IxroVex";}
	}
