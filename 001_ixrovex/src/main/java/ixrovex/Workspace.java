package ixrovex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ixrovex.event.WorkspaceListener;
import ixrovex.tview.actions.LoadNXSCAN;
import ixrovex.tview.actions.LoadPacked;
import ixrovex.tview.actions.LoadSSA;
import ixrovex.tview.actions.ReverseOrderAction;
import ixrovex.tview.actions.SavePacked;
import ixrovex.tview.actions.SelectAllAction;
import ixrovex.tview.actions.ShowAllAction;
import ixrovex.tview.actions.SortDeltaAction;
import ixrovex.tview.actions.ViewPolicyMenu;
import ixrovex.util.TraceListControl;
import ixrovex.util.ui.MacroEditor;
import ixrovex.util.ui.sys.InternalFrameList;

/**
 The main window: menus, the toolbar of the active frame's controller, the desktop with the
 trace views, tool and plot frames, the output pane and the Python console.
*/
public class Workspace extends JFrame {
JDesktopPane desktop = new JDesktopPane();
InternalFrameList frames = new InternalFrameList(desktop);
JPanel controllerArea = new JPanel(new BorderLayout());
Hashtable controllers = new Hashtable();
Hashtable plotFrames = new Hashtable();
Hashtable plots = new Hashtable();
/** Held strongly: the actions keep no reference to their own listeners. */
Vector listeners = new Vector();
MessageDialog messageDialog = new MessageDialog();
//-------------------------------------------------------------------
public Workspace() {
	super("ixrovex");
	// The menu actions register with the workspace while they are created.
	CurrentRuntime.workspace = this;
	OutputPane output = new OutputPane();
	Out.pycode = output.newStream(Color.blue);
	Out.info = output.newStream(new Color(0, 128, 0));
	desktop.setDesktopManager(new WorkspaceDesktopManager(this));

	PyInputConsole console = new PyInputConsole();
	PyContext.getInterpreter().setOut(output.newStream(Color.black));
	PyContext.getInterpreter().setErr(output.newStream(Color.red));
	PyContext.setWorkspace(this);

	setJMenuBar(createMenuBar());
	JPanel bottom = new JPanel(new BorderLayout());
	bottom.add(new JScrollPane(output), BorderLayout.CENTER);
	bottom.add(console, BorderLayout.SOUTH);
	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, bottom);
	split.setResizeWeight(0.75);
	Container c = getContentPane();
	c.add(controllerArea, BorderLayout.NORTH);
	c.add(split, BorderLayout.CENTER);
	setDefaultCloseOperation(EXIT_ON_CLOSE);
	setSize(1000, 750);
	setVisible(true);
	split.setDividerLocation(0.75);

	addTraceTable();
	CurrentRuntime.macroEditor = new MacroEditor(this);
	lastFrame().setLocation(200, 80);
	new ToolPalette(this);
	lastFrame().setLocation(610, 210);
	newView();
	}

JInternalFrame lastFrame() {return (JInternalFrame)frames.get(frames.size() - 1);}
//-------------------------------------------------------------------
JMenuBar createMenuBar() {
	JMenuBar bar = new JMenuBar();
	JMenu file = new JMenu("File");
	file.add(new AbstractAction("New view") {
		public void actionPerformed(ActionEvent e) {newView();}
		});
	JMenu load = new JMenu("Load");
	load.add(new LoadSSA());
	load.add(new LoadNXSCAN());
	load.add(new LoadPacked());
	file.add(load);
	JMenu save = new JMenu("Save");
	save.add(new SavePacked());
	file.add(save);
	file.addSeparator();
	file.add(new AbstractAction("Exit") {
		public void actionPerformed(ActionEvent e) {System.exit(0);}
		});
	bar.add(file);

	JMenu edit = new JMenu("Edit");
	edit.add(new SelectAllAction("Select all", true));
	edit.add(new SelectAllAction("Unselect all", false));
	edit.add(new ShowAllAction("Show all", true));
	edit.add(new ShowAllAction("Hide all", false));
	edit.addSeparator();
	JMenu sort = new JMenu("Sort by");
	sort.add(new SortDeltaAction());
	edit.add(sort);
	edit.add(new ReverseOrderAction());
	bar.add(edit);

	bar.add(new ViewPolicyMenu());

	final JMenu window = new JMenu("Window");
	window.addMenuListener(new MenuListener() {
		// The list of frames is read each time the menu opens.
		public void menuSelected(MenuEvent e) {
			window.removeAll();
			for (int i = 0; i < frames.size(); i++) {
				final JInternalFrame f = (JInternalFrame)frames.get(i);
				JMenuItem item = new JMenuItem(frames.getEntry(i).toString());
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {add(f);}
					});
				window.add(item);
				}
			}
		public void menuDeselected(MenuEvent e) {}
		public void menuCanceled(MenuEvent e) {}
		});
	bar.add(window);
	return bar;
	}

//-------------------------------------------------------------------
/** Opens a new, empty trace view. */
void newView() {
	final TraceView view = new TraceView();
	TraceViewInternalFrame f = new TraceViewInternalFrame(view);
	f.setSize(600, 450);
	f.addInternalFrameListener(new InternalFrameAdapter() {
		public void internalFrameClosed(InternalFrameEvent e) {
			if (CurrentRuntime.getCurrentView() != view) return;
			PyContext.setCurrentView(null);
			CurrentRuntime.setCurrentView(null);
			switchToView(null);
			}
		});
	add(f);
	}

/** The trace table, which lists the traces of the current view. */
void addTraceTable() {
	final TraceListControl table = new TraceListControl();
	JInternalFrame f = new AbstractSysFrame("Traces") {};
	JMenuBar bar = new JMenuBar();
	bar.add(table.createMenu("Columns"));
	f.setJMenuBar(bar);
	f.getContentPane().add(table);
	f.setBounds(610, 0, 380, 200);
	addWorkspaceListener(new WorkspaceListener() {
		public void viewChanged(TraceView v) {table.setList(v == null ? null : v.getViewList());}
		});
	add(f);
	}
//-------------------------------------------------------------------
/**
 * Puts the frame on the desktop, sized and shown, and selects it. A frame that is there already,
 * or was iconified (the desktop manager takes iconified frames off the desktop), is brought back.
 */
public void add(JInternalFrame f) {
	if (f.getParent() == null) desktop.add(f);
	if (!frames.contains(f)) frames.add(f);
	if (f.getHeight() == 0) f.setSize(380, 290);
	f.setVisible(true);
	try {
		f.setIcon(false);
		f.setSelected(true);
		}
	catch (PropertyVetoException e) {}
	f.toFront();
	}

/** Shows the plot in its frame, which is brought to front while it is open. */
public void add(Plot p) {
	PlotInternalFrame f = (PlotInternalFrame)plotFrames.get(p);
	if (f == null || f.isClosed()) {
		plotFrames.put(p, f = new PlotInternalFrame(p));
		f.setSize(500, 400);
		}
	add(f);
	}

/** The plot stored under key, or null when there is none or it was disposed. */
public Object getPlotReference(String key) {
	Plot p = (Plot)plots.get(key);
	if (p != null && p.isDisposed()) {
		plots.remove(key);
		return null;
		}
	return p;
	}

public void putPlotReference(String key, Plot p) {plots.put(key, p);}

/** Shows a modal message with the given options (a single "Close" when null) and returns the
 * option chosen. */
public Object showMessage(String title, Object message, Object[] options) {
	return messageDialog.show(this, title, message, options);
	}

public void showMessage(String title, Object message) {showMessage(title, message, null);}

public Frame getFrame() {return this;}

public void addWorkspaceListener(WorkspaceListener l) {listeners.add(l);}

void switchToView(TraceView v) {
	CurrentRuntime.getDefaultToolManager().switchToView(v);
	for (int i = 0; i < listeners.size(); i++)
		((WorkspaceListener)listeners.get(i)).viewChanged(v);
	}

/** Shows the toolbar of the controller class for the source object; null clears it. */
void showController(Class controllerClass, Object source) {
	controllerArea.removeAll();
	if (controllerClass != null) {
		ToolbarObjectController tc = (ToolbarObjectController)controllers.get(controllerClass);
		if (tc == null) {
			try {
				tc = (ToolbarObjectController)controllerClass.newInstance();
				}
			catch (Exception e) {throw new RuntimeException(e.toString());}
			controllers.put(controllerClass, tc);
			}
		tc.switchTo(source);
		controllerArea.add(tc.getComponent(), BorderLayout.CENTER);
		}
	controllerArea.revalidate();
	controllerArea.repaint();
	}
}

// ends class Workspace

//--- eof
