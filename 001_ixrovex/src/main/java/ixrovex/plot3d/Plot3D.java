/*
 * Wraps a Plot3DCanvas in a JPanel, with a read-only info field below it and a right-click popup
 * menu. Data reaches the canvas as a DataGrid, built from MatrixData, passed in ready-made, or
 * generated as a demo surface. Each public setter for plot type, colour scheme and visibility
 * records or forwards the choice to the canvas and then repaints. Menu clicks go through
 * actionPerformed and itemStateChanged into those same setters. Every constructor creates the
 * canvas first, because loading data already calls the canvas, and it runs createComponents last,
 * because that method adds the canvas to the panel.
 */
package ixrovex.plot3d;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import ixrovex.Plot;
import ixrovex.core.MatrixData;
import ixrovex.render.MetaGraphics;

/**
 * Plot3D - 3D surface, contour and density plot.
 *
 */
public class Plot3D implements ActionListener,
		ItemListener,
		Plot,
		Plot3DConstants {

	// data
	private DataGrid data_grid;
	// the canvas
	private Plot3DCanvas canvas;
	//view
	protected JPanel pane;

	// info field
	protected JTextField infoField;

	// popup menu
	protected JPopupMenu popup;

	// data availability and type of plotting algorithm
	private boolean data_available;
	/**
	 * Holds 0, which matches no PLOT_ constant, until setPlotType is first called, so getPlotType
	 * returns 0 before then.
	 */
	private int plot_type;
	public final static int PLOT_NONE = 10;
	public final static int PLOT_SURFACE = 20;
	public final static int PLOT_CONTOUR = 30;
	public final static int PLOT_DENSITY = 40;

	/**
	 * Likewise 0 until setColorScheme succeeds; getColorScheme returns it unchanged.
	 */
	private int PlotRenderingMode;
	public final static int WIREFRAME = 1;
	public final static int SPECTRUM = 2;
	public final static int GRAYSCALE = 3;
	public final static int DUALSHADE = 4;

	// popup menu items
	private JCheckBoxMenuItem mesh;
	private JCheckBoxMenuItem xy_comments;
	private JCheckBoxMenuItem z_comments;
	private JCheckBoxMenuItem grids;
	private JCheckBoxMenuItem box;

	// popup menu items for advanced menu
	private JMenuItem rotate;
	private JMenuItem scaleZ;
	private JMenuItem scaleXY;


	/**
	 * PopupListener class listens the mouse pressed/ released events and show
	 * the popup menu
	 */
	static class PopupListener extends MouseAdapter {
		/**
		 * Its popup field is read when an event arrives; createComponents assigns popup before it
		 * adds this listener, so the field is set by the time any event is handled.
		 */
		private Plot3D owner;

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked because Swing platforms differ on which of the two
		 * reports the popup trigger.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				owner.popup.show(e.getComponent(),
												 e.getX(), e.getY());
			}
		}

		PopupListener(Plot3D owner) {
			super();
			this.owner = owner;
		}

	}

	// title
	protected String plotTitle = "Untitled";

	/**
	 * Passes 1, which setDemoDataGrid treats as its first demo.
	 */
	public Plot3D() {
		//create canvas to draw
		canvas = new Plot3DCanvas(this, 500, 500);
		//set demo function and create def. DataModel for it
		this.setDemoDataGrid(1);
		//create and add Components to this container
		createComponents();
	}

	public Plot3D(MatrixData src) {
		//create canvas to draw
		canvas = new Plot3DCanvas(this, 500, 500);
		//set the data grid from the given data
		this.setDataGrid(src);
		//create and add Components to this container
		createComponents();
	}

	/**
	 * The grid is handed to the canvas as given, without being rebuilt or rescaled here.
	 */
	public Plot3D(DataGrid grd) {
		//create canvas to draw
		canvas = new Plot3DCanvas(this, 500, 500);
		setDataGrid(grd);
		//create and add Components to this container
		createComponents();
	}

	/**
	 * The single PopupListener goes on both the canvas and the info field, so right-clicking
	 * either one opens the same menu.
	 */
	protected void createComponents() {
		//canvas in the center
		pane = new JPanel();
		pane.setLayout(new BorderLayout());

		pane.add(canvas, BorderLayout.CENTER);

		//info panel
		JPanel infoPane = new JPanel();

		//Set the info panel to display info at the left
		infoPane.setLayout(new BoxLayout(infoPane, BoxLayout.X_AXIS));

		infoPane.setBorder(BorderFactory.createEtchedBorder());

		infoField = new JTextField("  ");
		infoField.setAlignmentX(2.0F);
		infoField.setEditable(false);
		infoField.setBorder(BorderFactory.createEmptyBorder());
		infoPane.add(infoField);

		//Glue to ensure left alignment
		infoPane.add(Box.createHorizontalGlue());

		pane.add(infoPane, BorderLayout.SOUTH);

		// popup item
		popup = new JPopupMenu();
		addPopupMenuItem(popup);
		MouseListener popupListener = new PopupListener(this);
		canvas.addMouseListener(popupListener);
		infoField.addMouseListener(popupListener);

	}

	public Component getComponent() {
		return pane;
	}

	public void paintPlot(MetaGraphics gc, Rectangle r) {
		canvas.paintPlot(gc, r);
	}

	/**
	 * setInfo sets the information text
	 *
	 * @param text String
	 */
	public void setInfo(String text) {
		infoField.setText(text);
	}

	/**
	 * resetInfo resets the information text
	 */
	public void resetInfo() {
		infoField.setText("");
	}

	/**
	 * sets data for DataGrid from the src DataModel
	 *
	 * @param src DataModel
	 */
	public void setDataGrid(MatrixData src) {
		// A new DataGrid is built on every call; its constructor reads the column and row counts
		// and ends the process if reading them throws.
		setDataGrid(new DataGrid(src));
	}

	/**
	 * sets DataGrid( Vertex) for new function
	 *
	 * @param src DataGrid
	 */
	public void setDataGrid(DataGrid src) {
		// The canvas gets the grid before availability is set to true.
		data_grid = src;
		data_available = true;
		//sets Canvas
		canvas.setData(data_grid);
		canvas.setDataAvailability(true);
	}

	/**
	 * Sets the Demo Function for further plotting
	 */
	public void setDemoDataGrid(int demo) {
		// These local values differ from DataGrid's own codes, where 1 marks input data and 2
		// marks the demo.
		int DEMO_1 = 1;
		int DEMO_2 = 2;
		// Availability is cleared while the grid is replaced and set back to true only after the
		// canvas holds the new grid.
		canvas.setDataAvailability(false);
		data_grid = new DataGrid();
		data_grid.setXMinMax( -3, 3);
		data_grid.setYMinMax( -3, 3);
		// With 15 intervals over -3 to 3, each step is 6/15 = 0.4 and the grid has 16 × 16 = 256
		// vertices.
		data_grid.setNodesCount(15, 15);
		// DataGrid.setDemoDataGrid turns its input code 1 into its demo code, and every code other
		// than input fills z with sin(x*y). So demo 1, demo 2 and any other value all produce the
		// same surface.
		data_grid.setDemoDataGrid(demo);
		//sets Demos
		if (demo == DEMO_1) {
			data_grid.setDemoDataGrid(demo);
		} else if (demo == DEMO_2) {
			data_grid.setDemoDataGrid(demo);
		} else {
			data_grid.setDemoDataGrid(DEMO_1);
		}
		//sets Canvas
		canvas.setData(data_grid);
		canvas.setDataAvailability(true);
	}

	public void disposePlot() {}

	public boolean isDisposed() {return false;}

	public void setXLabel(String text) {
		canvas.setXLabel(text);
	}

	public void setYLabel(String text) {
		canvas.setYLabel(text);
	}

	/**
	 * Bits are tested in the order rotate, scale XY, scale Z, and only the first one set is
	 * applied. For example, 6 (SCALE_Z | SCALE_XY) enables only XY scaling. Flags are only
	 * switched on, never off, and ACTION_NONE changes nothing.
	 */
	public void setActionType(int action) {
		if ( (action & ACTION_ROTATE) == ACTION_ROTATE) {
			canvas.setRotation(true);
		} else if ( (action & ACTION_SCALE_XY) == ACTION_SCALE_XY) {
			canvas.setScaleXY(true);
		} else if ( (action & ACTION_SCALE_Z) == ACTION_SCALE_Z) {
			canvas.setScaleZ(true);
		}
	}

	/**
	 * Uses the same priority as setActionType, so when several canvas flags are on, rotation wins
	 * over XY, and XY over Z.
	 */
	public int getActionType() {
		if (canvas.isRotation()) {
			return ACTION_ROTATE;
		} else if (canvas.isScaleXY()) {
			return ACTION_SCALE_XY;
		} else if (canvas.isScaleZ()) {
			return ACTION_SCALE_Z;
		} else {
			return ACTION_NONE;
		}
	}

	public void setPlotTitle(String name) {
		plotTitle = name;
	}

	public String getPlotTitle() {
		return plotTitle;
	}

	/**
	 * Maps the four types to canvas functions 0 to 3. Surface switches rotation on, contour and
	 * density switch it off, and none leaves it as it was. An unknown type throws before plot_type
	 * changes or any repaint happens.
	 */
	public void setPlotType(int type) {
		if (type == PLOT_NONE) {
			plot_type = type;
			canvas.setPlotFunction(0);}
		else if (type == PLOT_SURFACE) {
			plot_type = type;
			canvas.setRotation(true);
			canvas.setPlotFunction(1);}
		else if (type == PLOT_CONTOUR) {
			plot_type = type;
			canvas.setRotation(false);
			canvas.setPlotFunction(2);}
		else if (type == PLOT_DENSITY) {
			plot_type = type;
			canvas.setRotation(false);
			canvas.setPlotFunction(3);}
		else {
			throw new IllegalArgumentException("Invalid plot type (" + type + ")");
		}
		canvas.repaint();
	}

	public int getPlotType() {
		return plot_type;
	}

	/**
	 * An unknown mode throws, leaving PlotRenderingMode and the canvas unchanged and skipping the
	 * repaint.
	 */
	public void setColorScheme(int new_mode) {
		/**
		 * Sets the rendering Mode
		 */
		if (new_mode == Plot3D.WIREFRAME) {
			PlotRenderingMode = Plot3D.WIREFRAME;
			canvas.setWireframe();
		} else if (new_mode == Plot3D.SPECTRUM) {
			PlotRenderingMode = Plot3D.SPECTRUM;
			canvas.setSpectrum();
		} else if (new_mode == Plot3D.GRAYSCALE) {
			PlotRenderingMode = Plot3D.GRAYSCALE;
			canvas.setGrayScale();
		} else if (new_mode == Plot3D.DUALSHADE) {
			PlotRenderingMode = Plot3D.DUALSHADE;
			canvas.setDualShades();
		} else {
			throw new IllegalArgumentException("Invalid rendering mode (" +
																				 new_mode + ")");
		}
		canvas.repaint();
	}

	public int getColorScheme() {
		return PlotRenderingMode;
	}

	/**
	 * Each visibility setter below updates the canvas flag and repaints at once; each matching
	 * getter reads the flag back from the canvas rather than from a field here.
	 */
	public void setBoxVisible(boolean src) {
		canvas.setBoxed(src);
		canvas.repaint();
	}

	public boolean isBoxVisible() {
		return canvas.isBoxed();
	}

	public void setMeshVisible(boolean src) {
		canvas.setMesh(src);
		canvas.repaint();
	}

	public boolean isMeshVisible() {
		return canvas.isMesh();
	}

	public void setGridVisible(boolean src) {
		canvas.setDisplayGrids(src);
		canvas.repaint();
	}

	public boolean isGridVisible() {
		return canvas.isDisplayGrids();
	}

	public void setXYVisible(boolean src) {
		canvas.setDisplayXY(src);
		canvas.repaint();
	}

	public boolean isXYVisible() {
		return canvas.isDisplayXY();
	}

	public void setZVisible(boolean src) {
		canvas.setDisplayZ(src);
		canvas.repaint();
	}

	public boolean isZVisible() {
		return canvas.isDisplayZ();
	}

	public int getContourLines() {
		return canvas.getContourLines();
	}

	/**
	 * The count is passed to the canvas without a range check here.
	 */
	public void setContourLines(int new_cl) {
		canvas.setContourLines(new_cl);
		canvas.repaint();
	}

	/**
	 * addPopupMenuItem creates popup menu items
	 */
	protected void addPopupMenuItem(JPopupMenu src) {
		// Stores the menu items in fields that actionPerformed and itemStateChanged compare
		// against by identity, so this must run before any menu event. Each check box is given its
		// state before its listener is added, so these starting states are not pushed to the
		// canvas.
		JMenu advance = new JMenu("Advanced");

		// rotate
		rotate = new JMenuItem("Rotate");
		rotate.setActionCommand("rotate");
		rotate.addActionListener(this);
		advance.add(rotate);

		// scale Z
		scaleZ = new JMenuItem("Scale Z");
		scaleZ.setActionCommand("scaleZ");
		scaleZ.addActionListener(this);
		advance.add(scaleZ);

		// scale X and Y
		scaleXY = new JMenuItem("Scale X&Y");
		scaleXY.setActionCommand("scaleXY");
		scaleXY.addActionListener(this);
		advance.add(scaleXY);

		advance.addSeparator();

		// mesh
		mesh = new JCheckBoxMenuItem("Mesh");
		mesh.setSelected(false);
		mesh.addItemListener(this);
		advance.add(mesh);

		// X and Y comments
		xy_comments = new JCheckBoxMenuItem("X&Y comments");
		xy_comments.setSelected(true);
		xy_comments.addItemListener(this);
		advance.add(xy_comments);

		// Z comments
		z_comments = new JCheckBoxMenuItem("  Z comments");
		z_comments.setSelected(false);
		z_comments.addItemListener(this);
		advance.add(z_comments);

		// grids
		grids = new JCheckBoxMenuItem("Grids");
		grids.setSelected(true);
		grids.addItemListener(this);
		advance.add(grids);

		// box
		box = new JCheckBoxMenuItem("Boxed3D");
		box.setSelected(true);
		box.addItemListener(this);
		advance.add(box);

		// add advanced menu to panel menu
		src.add(advance);
		// add separator
		src.addSeparator();

		// surface plot
		JMenuItem mi = new JMenuItem("Surface plot");
		mi.setActionCommand("surface");
		mi.addActionListener(this);
		src.add(mi);

		// contour plot
		mi = new JMenuItem("Contour plot");
		mi.setActionCommand("contour");
		mi.addActionListener(this);
		src.add(mi);

		// density plot
		mi = new JMenuItem("Density plot");
		mi.setActionCommand("density");
		mi.addActionListener(this);
		src.add(mi);

		// add separator
		src.addSeparator();

		// wireframe
		mi = new JMenuItem("Set Wireframe mode");
		mi.setActionCommand("wireframe");
		mi.addActionListener(this);
		src.add(mi);

		// add separator
		src.addSeparator();

		// spectrum
		mi = new JMenuItem("Color - Spectrum");
		mi.setActionCommand("spectrum");
		mi.addActionListener(this);
		src.add(mi);

		// grayscale
		mi = new JMenuItem("Color - GrayScale");
		mi.setActionCommand("grayscale");
		mi.addActionListener(this);
		src.add(mi);

		// dualshade
		mi = new JMenuItem("Color - DualShade");
		mi.setActionCommand("dualshade");
		mi.addActionListener(this);
		src.add(mi);
	}

	/**
	 * Commands are the strings given through setActionCommand, and an unmatched command is
	 * ignored. Surface enables the rotate and scale items, while contour and density disable them,
	 * matching setPlotType turning rotation off for those types.
	 */
	public void actionPerformed(ActionEvent e) {
		String src = e.getActionCommand();
		if (src.equals("surface")) {
			setPlotType(Plot3D.PLOT_SURFACE);
			rotate.setEnabled(true);
			scaleZ.setEnabled(true);
			scaleXY.setEnabled(true);
		}
		else if (src.equals("contour")) {
			setPlotType(Plot3D.PLOT_CONTOUR);
			rotate.setEnabled(false);
			scaleZ.setEnabled(false);
			scaleXY.setEnabled(false);
		}
		else if (src.equals("density")) {
			setPlotType(Plot3D.PLOT_DENSITY);
			rotate.setEnabled(false);
			scaleZ.setEnabled(false);
			scaleXY.setEnabled(false);
		}
		else if (src.equals("wireframe")) {
			setColorScheme(Plot3D.WIREFRAME);
		}
		else if (src.equals("spectrum")) {
			setColorScheme(Plot3D.SPECTRUM);
		}
		else if (src.equals("grayscale")) {
			setColorScheme(Plot3D.GRAYSCALE);
		}
		else if (src.equals("dualshade")) {
			setColorScheme(Plot3D.DUALSHADE);
		}
		else if (src.equals("rotate")) {
			// These three set a canvas flag directly, with no repaint.
			canvas.setRotation(true);
		}
		else if (src.equals("scaleZ")) {
			canvas.setScaleZ(true);
		}
		else if (src.equals("scaleXY")) {
			canvas.setScaleXY(true);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// The cast holds because, in this class, only JCheckBoxMenuItems register this object as
		// an item listener.
		JMenuItem src = (JMenuItem) e.getSource();
		if (src == mesh) {
			// DESELECTED hides the element; any other state change, such as SELECTED, shows it.
			if (e.getStateChange() ==
					ItemEvent.DESELECTED) {
				setMeshVisible(false);
			} else {
				setMeshVisible(true);
			}
		} else if (src == box) {
			if (e.getStateChange() ==
					ItemEvent.DESELECTED) {
				setBoxVisible(false);
			} else {
				setBoxVisible(true);
			}
		} else if (src == xy_comments) {
			if (e.getStateChange() ==
					ItemEvent.DESELECTED) {
				setXYVisible(false);
			} else {
				setXYVisible(true);
			}
		} else if (src == z_comments) {
			if (e.getStateChange() ==
					ItemEvent.DESELECTED) {
				setZVisible(false);				
			} else {
				setZVisible(true);
			}
		} else if (src == grids) {
			if (e.getStateChange() ==
					ItemEvent.DESELECTED) {
				setGridVisible(false);
			} else {
				setGridVisible(true);
			}
		}
	}

/**
 * Reports when the garbage collector finalizes this plot
 *
 * @throws Throwable
 */
protected void finalize() throws Throwable {
	// Prints a line to standard error each time the garbage collector finalizes a Plot3D.
	System.err.println("Plot3D finalize()" + this);
}

}
