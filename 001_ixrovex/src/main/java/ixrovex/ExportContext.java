/*
 * Runs the modal export dialog. showExportDialog creates the single ExportContext on first use,
 * which registers GIF, JPEG (only when the JPEG codec class loads) and PostScript setups keyed by
 * format name. The first show builds the dialog: a tab pane with the document's property editor
 * and an ExportChooser holding one card per format, an action bar, and a menu of radio items that
 * flip the chooser. Export asks the current setup for a Page, draws the document's Plot on it and
 * hides the dialog; the dialog is reused on later calls.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import ixrovex.ui.export.ExportSetup;
import ixrovex.ui.export.GifSetup;
import ixrovex.ui.export.JpegSetup;
import ixrovex.ui.export.Page;
import ixrovex.ui.export.PostScriptSetup;

public class ExportContext {

// STATIC PART -----------------------------------------------------

private static ExportContext exportContext;

public interface PlotDescriptor {
	Plot getPlot();
	Component getPropertyEditor();
	}


private static class DialogComponent extends JTabbedPane {
	public DialogComponent(ExportContext o) {
		owner = o;
		addTab("Document", new JPanel());
		addTab("Export to", o.exportChooser);
		}

	public void setDocument(PlotDescriptor d) {
		// Held weakly, so the dialog does not keep the document alive; getPlotDescriptor returns
		// null once it has been collected.
		dRef = new WeakReference(d);
		// Replaces the tab 0 panel with this document's editor on every show.
		setComponentAt(0, d.getPropertyEditor());
		}
	PlotDescriptor getPlotDescriptor() {return (PlotDescriptor)dRef.get();}
	
	private ExportContext owner;
	WeakReference dRef;
	}

private static class ExportChooser extends JPanel implements ActionListener {
	public ExportChooser(ExportContext o) {
		owner = o;
		cl = new CardLayout();
		setLayout(cl);
		Iterator it = o.exportSetups.values().iterator();
		while (it.hasNext()) {
			ExportSetup s = (ExportSetup)it.next();
			// The card name is the format name, the same string flipTo and the menu items use.
			add(s.getEditor(), s.getFormatName());
			}
		border = new TitledBorder(BorderFactory.createEtchedBorder());
		setBorder(border);
		}

	public void actionPerformed(ActionEvent e) {
		// The radio items set no action command, so Swing returns their text, the format name.
		String name = e.getActionCommand();
		flipTo(name);
		}
	
	public void flipTo(String name) {
		ExportSetup s = (ExportSetup)owner.exportSetups.get(name);
		cl.show(this, name);
		border.setTitle(name);
		// current chooses which setup getExportPage asks for a new Page.
		current=name;
		}
	
	public Page getExportPage() {
		return ((ExportSetup)owner.exportSetups.get(current)).createPage();
		}
	// acts like an actionListener to update itself
	
	String current;
	CardLayout cl;
	TitledBorder border;
	private ExportContext owner;
	}

private static class ActionPane extends JPanel 
				 implements ActionListener, SwingConstants {
	
	public ActionPane(ExportContext o) {
		owner = o;
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(createButton(BTN_EXPORT, LEFT));
		add(createButton(BTN_CANCEL, LEFT));
		add(Box.createHorizontalGlue());
		add(createButton(BTN_HELP, RIGHT));
		}

	JButton createButton(String name, float alignment) {
		JButton b = new JButton(name);
		b.setActionCommand(name);
		b.addActionListener(this);
		b.setAlignmentX(alignment);
		// Help is shown but disabled, and actionPerformed has no branch for it.
		if (name.equals(BTN_HELP)) b.setEnabled(false);
		return b;
		}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals(BTN_EXPORT)) {
			// The plot comes from the document set in the most recent show.
			PlotDescriptor pd = owner.comp.getPlotDescriptor();
			Page page = owner.exportChooser.getExportPage();
			page.draw(pd.getPlot());
			owner.hideDialog();
			}
		else if (cmd.equals(BTN_CANCEL)) {
			owner.hideDialog();
			}
		}
	
	final String BTN_EXPORT="Export";
	final String BTN_CANCEL="Cancel";
	final String BTN_HELP="Help";

	private ExportContext owner;
	}

private ExportContext() {
	ExportSetup s = new GifSetup();
	exportSetups.put(s.getFormatName(), s);
	try {
		// If the class is not on the classpath, forName throws and only JPEG is left out.
		Class.forName("com.sun.image.codec.jpeg.JPEGCodec");
		s= new JpegSetup();
		exportSetups.put(s.getFormatName(), s);
		}
	catch (Exception e) {System.err.println("Warning: disabling JPEG support on that platform");}
		
	s = new PostScriptSetup();
	exportSetups.put(s.getFormatName(), s);
	}

/*--- DYNAMIC PART --------------------------------------------------*/
private Hashtable exportSetups = new Hashtable();
private DialogComponent comp;
private ExportChooser exportChooser;
private JDialog dialog;

private void show(PlotDescriptor d) {
	if (dialog==null) {
		// The owner frame is the default workspace's; true makes the dialog modal, so setVisible
		// below blocks until hideDialog.
		dialog = new JDialog(CurrentRuntime.getDefaultWorkspace().getFrame(),
					"Export", 
					true);
		dialog.getContentPane().setLayout(new BorderLayout());

		// Must come before DialogComponent, whose constructor puts exportChooser in its second
		// tab, and before createExportMenu, whose items listen to it.
		exportChooser=new ExportChooser(this);
		dialog.getContentPane().add(comp=new DialogComponent(this),
				BorderLayout.CENTER);	
		dialog.getContentPane().add(new ActionPane(this), 
				BorderLayout.SOUTH);
		JMenuBar mbar = new JMenuBar();
		mbar.add(createExportMenu());
		dialog.setJMenuBar(mbar);
		// Sets the first card and current, so Export works before any menu choice when GifSetup's
		// format name is "GIF".
		exportChooser.flipTo("GIF");
		}
	// Runs on every call, so a reused dialog shows the new document.
	comp.setDocument(d);
	dialog.pack();
	dialog.setVisible(true);
	}

private void hideDialog() {dialog.setVisible(false);}

private JMenu createExportMenu() {
	JMenu m = new JMenu("Export");
	ButtonGroup bgrp = new ButtonGroup();
	Iterator it = exportSetups.keySet().iterator();

	while (it.hasNext()) {
		String name = (String)it.next();
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(name);
		mi.addActionListener(exportChooser);
		bgrp.add(mi);
		m.add(mi);
		// The GIF item is preselected, as flipTo shows the GIF card first; Hashtable iteration order
		// is unspecified.
		if (name.equals("GIF")) mi.setSelected(true);
		}
	return m;
	}

/*package*/ void createHelpMenu(JMenu m){}

public static boolean showExportDialog(PlotDescriptor d) {
	// Created on the first call and kept for later calls.
	if (exportContext == null) exportContext = new ExportContext();
	exportContext.show(d);
	return true;
	}

}

// ends class ExportContext

//--- eof
