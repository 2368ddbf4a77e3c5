/*
 * Wraps a plot's component in a resizable internal frame and, through the SysFrame methods, hands
 * out the plot together with the toolbar controller class that fits its kind: Plot3DTc for a
 * Plot3D and Plot2DTc for any other plot. The nested controllers lay out a horizontal row of
 * editors. Each editor receives the plot through updateValue and writes the user's choices back
 * through the plot's setters, skipping a setter when the value already matches. Closing the frame
 * runs the plot's own cleanup and then drops the plot. The save button passes the plot to the
 * export dialog inside a descriptor that holds it only weakly.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import ixrovex.plot2d.Plot2D;
import ixrovex.plot3d.Plot3D;
import ixrovex.ui.ChoiceListButton;

/** Generic internal frame containing one of the plots.
*/
class PlotInternalFrame extends JInternalFrame
							implements SysFrame
{
		/** The plot shown in this frame */
	Plot plot;
		/** Class of controller for the frame.
		*/
	Class controller;
	
	/**
	 * A shared one-pixel margin for the toolbar buttons and check boxes, so the row stays compact.
	 */
	public static final Insets DEFAULT_MARGIN = new Insets(1,1,1,1); 

	public PlotInternalFrame( Plot plot ) {
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		setFrameIcon(Util.getIcon("LineGraph"));
		
		this.plot = plot;
		// The title is read once here, and nothing in this class updates it later.
		setTitle( plot.getPlotTitle() );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( plot.getComponent(),  BorderLayout.CENTER );
		// Disposal is tied to the closed event rather than closing, so it runs only after the
		// frame has actually gone away.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed( InternalFrameEvent evt ) {
				disposeFrame();
			}
		});
		
		// The controller is fixed here once. For example, a Plot3D gets Plot3DTc with seven
		// editors, while any other plot gets Plot2DTc and a double-buffered frame.
		if (plot instanceof Plot3D) {
			controller = Plot3DTc.class;
		}
		else {
			controller = Plot2DTc.class;
			setDoubleBuffered(true);
		}
	}
	
	/**
	 * Returns a class, not an instance; the constructor chose it from the plot's type.
	 */
	public Class getControllerClass() {
		return controller;
	}
	
	public Object getSourceObject() {
		return plot;
	}
	
	public int getFrameClassId() {
		return FRAME_PLOT_CLASS;
	}

	/**
	 * Disposes the plot of the closed frame, which closing has disposed already (dispose would
	 * fire the closed event again). A failure in the plot's own cleanup is logged, and the plot
	 * reference is still cleared afterwards.
	 */
	protected void disposeFrame() {
		System.err.println("Frame disposed " + plot);
		try {
			// A Throwable from the plot's cleanup is caught, so the steps below still run.
			plot.disposePlot();
		}catch( Throwable err ) {
				// a failure while disposing the plot is only reported
			System.err.println("Warn: exception raised while disposing plot");
			err.printStackTrace(System.err);
		}
		// From here on getSourceObject returns null, so callers must not expect the plot once the
		// frame is closed.
		plot = null;
		removeAll();
		System.gc();
	}
	
/*************** FRAME CONTROLLERS **********************/	
	static class PlotTc extends AbstractToolbarController {
		/**
		 * The row reads left to right: save button, strut, whatever initOthers adds, then glue
		 * that pushes everything to the left. The pane field below is already set here, because
		 * field initializers run before the constructor body. A subclass's own field initializers
		 * have not run yet when initOthers is called, so overrides must not depend on them.
		 */
		public PlotTc() {
			pane.setLayout( new BoxLayout(pane, BoxLayout.X_AXIS) );
			pane.add( new SaveEditor() );
			addStrut();
			initOthers();
			pane.add( Box.createHorizontalGlue() );
		}	
		protected JPanel pane = new JPanel();
		
		/**
		 * The hook is empty by default, so a plain PlotTc shows only the save button.
		 */
		protected void initOthers() {}
		
		protected void addStrut() {
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
		}
	
		public Container getComponent() {
			return pane;
		}	
	}
	
	static class Plot2DTc extends PlotTc {
		/**
		 * The 2D row becomes: save, strut, zoom-out, strut, glue.
		 */
		protected void initOthers() {
			pane.add( new ZoomOut() );
			addStrut();
		}
	}
	
	static class Plot3DTc extends PlotTc {
		
		/**
		 * Seven editors are added, each followed by a strut, and their order here is their
		 * on-screen order. The casts to Component hold because every editor class extends a Swing
		 * component.
		 */
		protected void initOthers() {
			Editor e = new ActionTypeEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new PlotTypeEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new SpecTypeEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new MeshEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new GridEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new XyEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
			e = new ZEditor();
			pane.add( (Component)e );
			pane.add( Box.createHorizontalStrut(MIN_STRUT) );
		}
	
	}
	
/*************** EDITORS **********************/
	
	static class PlotTypeEditor extends JComboBox implements AbstractToolbarController.Editor, ActionListener {
		Plot3D plot;
		public PlotTypeEditor() {
			// The item order must match the index mapping in both actionPerformed and updateValue.
			super( new Object[] { "Surface", "Contour", "Density" } );
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e) {
			// With no selection the index is -1 and the Error below is thrown, even when no plot
			// is set.
			int ind = getSelectedIndex();
			int type;

			if (ind == 0) type = Plot3D.PLOT_SURFACE;
			else if (ind==1) type = Plot3D.PLOT_CONTOUR;
			else if (ind==2) type = Plot3D.PLOT_DENSITY;
			else throw new Error("Unexpected selected index " + ind);
		
			// The equality check stops the event that setSelectedIndex in updateValue may fire
			// from writing the same type back.
			if (plot == null || plot.getPlotType() == type) return;	
			plot.setPlotType(type);
		}
	
		public void updateValue( Object p ) {
			plot = (Plot3D)p; 
			if (plot==null) return;
			
			int type = plot.getPlotType();

			int ind;
			// An unknown type is shown as "Surface" (index 0) without changing the plot.
			if (type == Plot3D.PLOT_SURFACE) ind = 0;
			else if (type == Plot3D.PLOT_CONTOUR) ind = 1;
			else if (type == Plot3D.PLOT_DENSITY) ind = 2;
			else ind = 0;
	
			setSelectedIndex(ind);
		}
	}
	
	static class SaveEditor extends JButton
								implements AbstractToolbarController.Editor, ActionListener {
		Plot plot;
		public SaveEditor() {
			super( Util.getIcon("Print") );
			setToolTipText("Export picture");
			setMargin( DEFAULT_MARGIN );
			setFocusPainted(false);
			addActionListener(this);
			setEnabled(true);
		}	
	
		public void actionPerformed( ActionEvent e ) {
			// A null plot or one of another kind fails both instanceof tests, so nothing happens.
			if (plot instanceof Plot2D)
				ExportContext.showExportDialog(new Plot2DDescriptor((Plot2D)plot));
			else if (plot instanceof Plot3D)
				ExportContext.showExportDialog(new Plot3DDescriptor((Plot3D)plot));
		}
		
		public void updateValue(Object p) {
			// There is no UI state to refresh; the button only keeps the plot for the next click.
			plot = (Plot)p; 
		}
	}
	
	static class ZoomOut extends JButton
								implements AbstractToolbarController.Editor, ActionListener {
		Plot plot;
		public ZoomOut() {
			super( Util.getIcon("MagnifyMinus") );
			setToolTipText("Zoom out");
			setMargin( DEFAULT_MARGIN );
			setFocusPainted(false);
			addActionListener(this);
			setEnabled(true);
		}	
	
		public void actionPerformed( ActionEvent e ) {
			if (plot==null) return;
			
			// Only a Plot2D can be unzoomed; a 3D plot is ignored.
			if (plot instanceof Plot2D)
				((Plot2D)plot).unzoomAll();
		}
		
		public void updateValue(Object p) {
			plot = (Plot)p; 
		}
	}
	
	static class SpecTypeEditor extends JComboBox
							implements AbstractToolbarController.Editor, ActionListener {
		Plot3D plot;
		public SpecTypeEditor() {
			// "No color" maps to WIREFRAME, and the item order must match both mappings below.
			super( new Object[] { "Spectrum", "Dual shade", "Grayscale", "No color" } );
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e) {
			int ind = getSelectedIndex();
			int type;
			// Here the null check comes before the mapping, so with no plot an empty selection
			// returns rather than throwing.
			if (plot == null) return;
			
			if (ind == 0) type = Plot3D.SPECTRUM;
			else if (ind==1) type = Plot3D.DUALSHADE;
			else if (ind==2) type = Plot3D.GRAYSCALE;
			else if (ind==3) type = Plot3D.WIREFRAME;
			else throw new Error("Unexpected selected index " + ind);
		
			if (plot.getColorScheme() == type) return;	
			plot.setColorScheme(type);
		}
	
		public void updateValue( Object p ) {
			plot = (Plot3D)p; 
			if (plot==null) return;
			
			int type = plot.getColorScheme();

			int ind;
			// An unknown scheme is shown as "Spectrum" (index 0) without changing the plot.
			if (type == Plot3D.DUALSHADE) ind = 1;
			else if (type == Plot3D.SPECTRUM) ind = 0;
			else if (type == Plot3D.WIREFRAME) ind = 3;
			else if (type == Plot3D.GRAYSCALE) ind = 2;
			else ind = 0;
	
			setSelectedIndex(ind);
		}
	}
	
	static class ActionTypeEditor extends ChoiceListButton
									implements AbstractToolbarController.Editor, ChoiceListButton.Listener {
		Plot3D plot;
	
		public ActionTypeEditor() {
			// The labels must match exactly the strings compared in actionPerformed, and their
			// positions match the indexes set in updateValue.
			super( new String[] { "Rotate", "Scale XY", "Scale Z" } );
			setListener(this);
			setMargin( DEFAULT_MARGIN );
		}
		
		/**
		 * The choice is matched by its label. An unknown label leaves the action type as it was,
		 * and every label is echoed to standard error.
		 */
		public void actionPerformed(String s) {
			System.err.println(s);
			if (plot==null) return;
			
			if (s.equals("Rotate"))
				plot.setActionType( Plot3D.ACTION_ROTATE );
			else if (s.equals("Scale XY"))
				plot.setActionType( Plot3D.ACTION_SCALE_XY );
			else if (s.equals("Scale Z"))
				plot.setActionType( Plot3D.ACTION_SCALE_Z );
		}
	
		public void updateValue( Object p ) {
			plot = (Plot3D)p; 
			if (plot==null) return;
			
			int type = plot.getActionType();
			// Any other type leaves the current selection unchanged.
			switch (type) {
				case Plot3D.ACTION_ROTATE:
					setSelectedIndex(0);
					break;
				case Plot3D.ACTION_SCALE_Z:
					setSelectedIndex(2);
					break;
				case Plot3D.ACTION_SCALE_XY:
					setSelectedIndex(1);
					break;
			}
		}
	}
	
	static class MeshEditor extends JCheckBox
						implements AbstractToolbarController.Editor, ActionListener {
		Plot3D plot;
		
		public MeshEditor() {
			super("Mesh");
			setMargin( DEFAULT_MARGIN );
			addActionListener(this);
		}

		public void updateValue(Object p) {
			plot = (Plot3D)p;
			if (plot==null) return;
			// JCheckBox.setSelected fires no action event, so refreshing from the plot never calls
			// actionPerformed.
			boolean val = plot.isMeshVisible();
			setSelected(val);
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean val = isSelected();
			// The plot is assumed set here, unlike the null guard in updateValue. The setter is
			// skipped when the box already matches the plot.
			if (plot.isMeshVisible()==val) return;
			plot.setMeshVisible(val);
		}
		
	}
	
	static class GridEditor extends JCheckBox
						implements AbstractToolbarController.Editor, ActionListener {
		Plot3D plot;						
	
		public GridEditor() {
			super("Grids");
			setMargin( DEFAULT_MARGIN );
			addActionListener(this);
		}

		public void updateValue(Object p) {
			plot = (Plot3D)p;
			if (plot==null) return;
			// Follows the same pattern as MeshEditor: refreshing from the plot does not write
			// back.
			boolean val = plot.isGridVisible();
			setSelected(val);
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean val = isSelected();
			// The grid setter is called only when the state actually differs.
			if (plot.isGridVisible()==val) return;
			plot.setGridVisible(val);
		}
		
	}

	static class XyEditor extends JCheckBox
						implements AbstractToolbarController.Editor, ActionListener {
		
		Plot3D plot;
					
		public XyEditor() {
			super("XY info");
			setMargin( DEFAULT_MARGIN );
			addActionListener(this);
		}

		public void updateValue(Object p) {
			plot = (Plot3D)p;
			if (plot==null) return;
			boolean val = plot.isXYVisible();
			setSelected(val);
		}
	
		/**
		 * The XY info setter is called only when the state actually differs.
		 */
		public void actionPerformed(ActionEvent e) {
			boolean val = isSelected();
			if (plot.isXYVisible()==val) return;
			plot.setXYVisible(val);
		}
		
	}

	static class ZEditor extends JCheckBox
						implements AbstractToolbarController.Editor, ActionListener {
		
		Plot3D plot;
					
		public ZEditor() {
			super("Z info");
			setMargin( DEFAULT_MARGIN );
			addActionListener(this);
		}

		public void updateValue(Object p) {
			plot = (Plot3D)p;
			if (plot==null) return;
			boolean val = plot.isZVisible();
			setSelected(val);
		}
	
		/**
		 * The Z info setter is called only when the state actually differs.
		 */
		public void actionPerformed(ActionEvent e) {
			boolean val = isSelected();
			if (plot.isZVisible()==val) return;
			plot.setZVisible(val);
		}
		
	}

	static JLabel createLabel( String text ) {
		JLabel l = new JLabel(text);
		// JComponent clamps alignment to the range 0 to 1, so 2.0F is stored as 1.0, which means
		// right alignment in a BoxLayout.
		l.setAlignmentX( 2.0F );
		return l;
	}

	
/*************** EXPORT DESCRIPTORS **********************/	
	
	static class Plot2DDescriptor implements ExportContext.PlotDescriptor {
		
		/**
		 * The weak reference does not keep the plot alive. getPlot returns null once the plot has
		 * been collected, so callers must handle null.
		 */
		WeakReference plotRef;
		JPanel editor;
		
		public Plot2DDescriptor( Plot2D p ) {
			plotRef = new WeakReference(p);
		}
	
		public Plot getPlot() {
			return (Plot)plotRef.get();
		}
	
		
		public Component getPropertyEditor() {
			// The editor is created lazily on first request and reused afterwards.
			if (editor==null) createEditor();
			return editor;
		}
	
		void createEditor() {
			// An empty panel, so a 2D export offers no extra properties.
			editor = new JPanel();
		}
		
	}
	
	static class Plot3DDescriptor implements ExportContext.PlotDescriptor {
		
		WeakReference plotRef;
		JPanel editor;
		
		public Plot3DDescriptor( Plot3D p ) {
			// A weak reference, so the descriptor does not keep the plot alive. getPlot may return
			// null.
			plotRef = new WeakReference(p);
		}
	
		public Plot getPlot() {
			return (Plot)plotRef.get();
		}
	
		
		public Component getPropertyEditor() {
			if (editor==null) createEditor();
			return editor;
		}
	
		void createEditor() {
			// An empty panel, so a 3D export offers no extra properties either.
			editor = new JPanel();
		}
		
	}
	
	
}
