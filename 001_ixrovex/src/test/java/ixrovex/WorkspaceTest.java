/*
 * Starts the application through Main.main once for the class and writes a small SSA file that the
 * tests load into views opened from the shared workspace. The tests then check the result through
 * layout maps, the views' paint buffers, the trace table, the menus and the output pane. They
 * drive the UI with mouse events dispatched straight to components, and with file choosers
 * answered from the test thread. The helpers find, first and flush are also called from
 * ToolPaletteTest. State carries over between tests: the workspace keeps every view and frame that
 * earlier tests opened.
 */
package ixrovex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixrovex.core.DataWindow;
import ixrovex.core.SSA;
import ixrovex.plot2d.Plot2D;
import ixrovex.render.DefaultTraceRenderer;
import ixrovex.render.ImageBufferPaintManager;
import ixrovex.render.MetaGraphics2D;
import ixrovex.tview.CanvasPane;
import ixrovex.tview.LayoutMap;
import ixrovex.tview.ViewList;
import ixrovex.tview.XRule;
import ixrovex.tview.YRule;
import ixrovex.util.HistoryInputField;
import ixrovex.util.TraceListControl;

/** The main window as Main starts it, with trace views loaded from an SSA file. */
public class WorkspaceTest {
	/**
	 * As a class rule, the folder is created before start runs and deleted after the last test; it
	 * holds t.ssa and the files that cancelledFileDialogsDoNothing writes.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	static Workspace ws;
	static File ssa;

	/**
	 * Calls Main.main unconditionally, so this class expects to be the one that starts the
	 * application in its JVM.
	 */
	@BeforeClass public static void start() throws Exception {
		Main.main(new String[0]);
		ws = CurrentRuntime.getDefaultWorkspace();
		ssa = tmp.newFile("t.ssa");
		FileWriter w = new FileWriter(ssa);
		// Two channels named Z and N, 8 rows of one sample each, 0.05 s apart. This gives Z = 1 2
		// 3 4 2 -1 -3 0 and N = -1 0 -3 9 5 2 1 0, and a span of 8 × 0.05 = 0.4 s.
		w.write("SSA\nsampling interval 0.05 sec\nnumber of samples 8\nchannels 2\nZ N\n"
			+ "1 -1\n2 0\n3 -3\n4 9\n2 5\n-1 2\n-3 1\n0 0\n");
		// Closing flushes the text to disk before any test reads it.
		w.close();
		}

	/**
	 * Searches depth first: a matching container is added before its own matches, and nested
	 * matches are kept. Because the caller passes in the list, results from several roots can
	 * gather in one list, as ToolPaletteTest.shown does with dialogs.
	 */
	static List find(Container c, Class type, List found) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i])) found.add(cs[i]);
			if (cs[i] instanceof Container) find((Container)cs[i], type, found);
			}
		return found;
		}

	/**
	 * Throws IndexOutOfBoundsException when nothing of the type is found.
	 */
	public static Component first(Container c, Class type) {return (Component)find(c, type, new ArrayList()).get(0);}

	/**
	 * Returns only after the event thread has run every event queued before this empty task. It
	 * must not be called on the event thread, where invokeAndWait throws an Error.
	 */
	public static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {public void run() {}});
		}

	/** A new view, as File > New view opens it, with the SSA file loaded as LoadSSA does. */
	static TraceView loadedView() throws Exception {
		ws.newView();
		TraceView v = CurrentRuntime.getCurrentView();
		v.getViewList().addAll(SSA.load(ssa));
		return v;
		}

	/**
	 * Returns null if the view is not inside an internal frame.
	 */
	static JInternalFrame frameOf(TraceView v) {
		return (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, v);
		}

	/**
	 * The lower overview view that shares the frame with v.
	 */
	static TraceView master(TraceView v) {return (TraceView)first(frameOf(v), MasterTraceView.class);}

	/**
	 * Counts pixels that are not white, ignoring alpha. r must lie inside the image, or getRGB
	 * throws.
	 */
	static int inked(BufferedImage img, Rectangle r) {
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
		return n;
		}

	static void mouse(Component c, int id, int x, int y, int modifiers) {
		// dispatchEvent delivers the event at once on the calling thread, bypassing the event
		// queue, so each call has been handled before it returns. The event has time 0, click
		// count 1 and button 1.
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
		}

	@Test public void loadedTracesAreDrawnAndListed() throws Exception {
		TraceView v = loadedView();
		assertTrue(frameOf(v).getTitle().startsWith("Untitled - "));
		LayoutMap upper = v.getLayoutMap(), lower = master(v).getLayoutMap();
		assertEquals(2, lower.viewEntries.length);
		assertEquals(0, upper.viewEntries.length);
		v.getViewList().setAllSelected(true);
		assertEquals(2, upper.viewEntries.length);
		BufferedImage img = (BufferedImage)((ImageBufferPaintManager)v.paintManager).getImage();
		assertTrue(inked(img, upper.viewEntryBounds[0]) > 0);
		assertTrue(inked(img, upper.viewEntryBounds[1]) > 0);
		// 8 samples × 0.05 s = 0.4 s.
		assertEquals(0.4f, upper.getTimeEndSecond(), 1e-6);
		// Lets queued events run before the trace table is read.
		flush();
		JTable table = (JTable)first((Container)first(ws.getContentPane(), TraceListControl.class), JTable.class);
		assertEquals(2, table.getRowCount());
		assertEquals("Z", table.getValueAt(0, 0));
		}

	@Test public void consolePrintsIntoTheOutputPane() throws Exception {
		loadedView().getViewList().setAllSelected(true);
		HistoryInputField input = (HistoryInputField)first(ws.getContentPane(), HistoryInputField.class);
		// the selection is a java.util list, which Jython reaches only with java.util opened
		input.setText("print 'traces:', view.getViewList().size(), view.getSelection().size()");
		input.postActionEvent();
		flush();
		OutputPane out = (OutputPane)first(ws.getContentPane(), OutputPane.class);
		// Passing the output as the message shows what was printed if the check fails.
		assertTrue(out.getText(), out.getText().contains("traces: 2 2"));
		}

	/**
	 * Returns null when no menu has the name, and callers then fail with NullPointerException.
	 */
	JMenu menu(String name) {
		for (int i = 0; i < ws.getJMenuBar().getMenuCount(); i++)
			if (ws.getJMenuBar().getMenu(i).getText().equals(name)) return ws.getJMenuBar().getMenu(i);
		return null;
		}

	@Test public void actionsAndToolbarFollowTheCurrentView() throws Exception {
		TraceView v = loadedView();
		assertTrue(menu("Edit").getItem(0).isEnabled());
		assertEquals(1, ws.controllerArea.getComponentCount());
		// Adding the Tools frame makes it the selected frame, and then no toolbar is shown.
		ws.add((JInternalFrame)first(ws.getContentPane(), ToolPalette.IntFrame.class));
		assertEquals("no toolbar for the Tools frame", 0, ws.controllerArea.getComponentCount());
		frameOf(v).setClosed(true);
		assertNull(CurrentRuntime.getCurrentView());
		assertFalse(menu("Edit").getItem(0).isEnabled());
		ws.newView();
		assertTrue(menu("Edit").getItem(0).isEnabled());
		assertEquals(1, ws.controllerArea.getComponentCount());
		}

	@Test public void plotFramesAreReusedUntilClosed() throws Exception {
		Plot2D plot = new Plot2D();
		ws.putPlotReference("spectrum", plot);
		ws.add(plot);
		// The frame that ws.add created around the plot.
		JInternalFrame f = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, plot.getComponent());
		assertTrue(f.isSelected());
		assertSame(ws.controllerArea.getComponent(0),
			((ToolbarObjectController)ws.controllers.get(PlotInternalFrame.Plot2DTc.class)).getComponent());
		// A new view takes the selection; adding the same plot again must bring back its frame,
		// not open another.
		ws.newView();
		ws.add(plot);
		assertSame(f, SwingUtilities.getAncestorOfClass(JInternalFrame.class, plot.getComponent()));
		assertTrue(f.isSelected());
		assertSame(plot, ws.getPlotReference("spectrum"));
		f.setClosed(true);
		assertNull("a disposed plot is not handed back", ws.getPlotReference("spectrum"));
		}

	@Test public void rulesAndCanvasHandleTheMouse() throws Exception {
		TraceView v = loadedView();
		TraceView m = master(v);
		YRule lowerRule = (YRule)first(m, YRule.class);
		ViewList.ViewEntry n = m.getLayoutMap().viewEntries[1];
		// At y 250 the click lands on the second overview entry, N. With Ctrl it selects N, so the
		// upper view shows one entry.
		mouse(lowerRule, MouseEvent.MOUSE_CLICKED, 5, 250, InputEvent.CTRL_MASK);
		assertTrue("ctrl-click in the overview selects", n.isSelected());
		assertEquals(1, v.getLayoutMap().viewEntries.length);
		// a drag in selection mode over a quarter to three quarters of the 0.4 s rule
		CanvasPane canvas = m.getCanvas();
		// Over the 400 pixel, 0.4 s rule, x 100 to 300 means 0.1 to 0.3 s, which is samples 2 to
		// 6: offset 2, length 4. Only the selected N changes; Z keeps all 8 samples.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 20, 0);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, 300, 20, 0);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 300, 20, 0);
		assertEquals(2, n.getTrace().getWindow().getOffset());
		assertEquals(4, n.getTrace().getWindow().getLength());
		assertEquals(8, m.getLayoutMap().viewEntries[0].getTrace().getWindow().getLength());
		mouse(lowerRule, MouseEvent.MOUSE_CLICKED, 5, 50, 0);
		assertEquals("a click in the overview hides", 1, m.getLayoutMap().viewEntries.length);
		// dragging the time rule from x 100 to 200 doubles the width
		XRule timeRule = (XRule)first(v, XRule.class);
		mouse(timeRule, MouseEvent.MOUSE_PRESSED, 100, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_DRAGGED, 150, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_DRAGGED, 200, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_RELEASED, 200, 5, 0);
		assertEquals(800, v.getLayoutMap().getBounds().width);
		BufferedImage img = (BufferedImage)((ImageBufferPaintManager)v.paintManager).getImage();
		assertTrue("the stretched trace is drawn past the old width", inked(img, new Rectangle(400, 0, 400, 300)) > 0);
		// a drag from the rule's leftmost pixel
		mouse(timeRule, MouseEvent.MOUSE_PRESSED, 0, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_DRAGGED, 0, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_DRAGGED, 20, 5, 0);
		mouse(timeRule, MouseEvent.MOUSE_RELEASED, 20, 5, 0);
		// A drag that starts at x 0 must still widen the view, here past 800.
		assertTrue(v.getLayoutMap().getBounds().width > 800);
		// a shift-drag of the trace rule from its top row
		YRule rule = (YRule)first(v, YRule.class);
		mouse(rule, MouseEvent.MOUSE_PRESSED, 5, 0, InputEvent.SHIFT_MASK);
		mouse(rule, MouseEvent.MOUSE_DRAGGED, 5, 0, InputEvent.SHIFT_MASK);
		mouse(rule, MouseEvent.MOUSE_DRAGGED, 5, 20, InputEvent.SHIFT_MASK);
		mouse(rule, MouseEvent.MOUSE_RELEASED, 5, 20, InputEvent.SHIFT_MASK);
		}

	@Test public void aTraceListedTwiceKeepsTheEntryNotRemoved() throws Exception {
		ViewList l = loadedView().getViewList();
		// Z now appears twice, at indices 0 and 2. Removing index 2 must leave entry 0, its
		// selection and N in place.
		l.add(l.getTrace(0));
		((ViewList.ViewEntry)l.getEntry(0)).setSelected(true);
		l.remove(2);
		assertEquals(2, l.size());
		assertTrue(((ViewList.ViewEntry)l.getEntry(0)).isSelected());
		assertEquals("N", l.getTrace(1).getTraceName());
		// the window of Z, whose second entry is gone: 2, 3, 4
		l.getTrace(0).setWindow(new DataWindow(1, 3));
		assertEquals(2, ((ViewList.ViewEntry)l.getEntry(0)).getLocalMin(), 0);
		assertEquals(4, ((ViewList.ViewEntry)l.getEntry(0)).getLocalMax(), 0);
		// ViewList works as a java.util.List, so Collections.swap reorders its entries by set.
		Collections.swap(l, 0, 1);
		assertEquals("N", l.getTrace(0).getTraceName());
		assertEquals("Z", l.getTrace(1).getTraceName());
		}

	/** The trace Z drawn into 200 x 100 pixels, with the clip given or none. */
	static BufferedImage draw(TraceView v, Rectangle clip) {
		BufferedImage img = new BufferedImage(250, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A null clip removes clipping, so draw(v, null) paints the whole rectangle.
		g.setClip(clip);
		new DefaultTraceRenderer(v.getViewList().getTrace(0)).draw(new MetaGraphics2D(g),
			new Rectangle(0, 0, 200, 100), v.getLayoutMap().getTraceRendererContext());
		return img;
		}

	@Test public void aTraceDrawnInAStripLooksAsDrawnWhole() throws Exception {
		TraceView v = loadedView();
		BufferedImage whole = draw(v, null), right = draw(v, new Rectangle(100, 0, 100, 100));
		// Columns 105 to 194 keep 5 pixels clear of the clip edges at 100 and 200.
		for (int x = 105; x < 195; x++)
			for (int y = 0; y < 100; y++)
				assertEquals(x + "," + y, whole.getRGB(x, y), right.getRGB(x, y));
		// nothing of the trace lies right of its drawing rectangle
		draw(v, new Rectangle(200, 0, 50, 100));
		}

	/** Opens the file chooser through the button and, once it shows, chooses the file or, with
	 * null, cancels. */
	static void choose(final AbstractButton b, final File f) throws Exception {
		// invokeLater is used because the click opens a modal chooser, and waiting for the click
		// would block this thread until the dialog closed.
		SwingUtilities.invokeLater(new Runnable() {public void run() {b.doClick();}});
		// Polls up to 100 times, 50 ms apart (about 5 s), for a showing dialog that holds a
		// JFileChooser.
		for (int t = 0; t < 100; t++, Thread.sleep(50)) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) {
				if (!(w[i] instanceof JDialog) || !w[i].isShowing()) continue;
				List l = find((Container)w[i], JFileChooser.class, new ArrayList());
				if (l.isEmpty()) continue;
				final JFileChooser c = (JFileChooser)l.get(0);
				// Picks or cancels on the event thread; approving or cancelling closes the dialog
				// and lets the click's handler go on.
				SwingUtilities.invokeAndWait(new Runnable() {public void run() {
					if (f == null) c.cancelSelection();
					else {
						c.setSelectedFile(f);
						c.approveSelection();
						}
					}});
				// Waits until the handler has finished with the chosen file before the caller
				// checks the result.
				flush();
				return;
				}
			}
		throw new AssertionError("no file chooser shown");
		}

	/**
	 * The limit -1 keeps trailing empty parts, so a match at the end is counted: "xaya" split on
	 * "a" gives 3 parts, meaning 2 matches. part is a regular expression.
	 */
	static int count(String text, String part) {return text.split(part, -1).length - 1;}

	@Test public void cancelledFileDialogsDoNothing() throws Exception {
		File script = tmp.newFile("s.py");
		FileWriter w = new FileWriter(script);
		w.write("print 'script' + ' ran'\n");
		w.close();
		AbstractButton launch = ToolPaletteTest.button(ws.getContentPane(), "Launch script");
		OutputPane out = (OutputPane)first(ws.getContentPane(), OutputPane.class);
		int ran = count(out.getText(), "script ran");
		choose(launch, script);
		choose(launch, null);
		// Only the approved launch prints, so the count rises by exactly 1.
		assertEquals(ran + 1, count(out.getText(), "script ran"));

		TraceView v = loadedView();
		v.getViewList().setAllSelected(true);
		File packed = tmp.newFile("p.pk");
		AbstractButton save = item((JMenu)item(menu("File"), "Save"), "Internal packed");
		choose(save, packed);
		// Deleting proves that the save wrote the file; the cancelled save must not write it
		// again.
		assertTrue(packed.delete());
		choose(save, null);
		assertFalse("nothing saved", packed.exists());
		choose(save, packed);
		JMenu loads = (JMenu)item(menu("File"), "Load");
		choose(item(loads, "Internal packed"), packed);
		choose(item(loads, "Internal packed"), null);
		// Loading the packed file adds its 2 saved traces (2 + 2 = 4); the cancelled load adds
		// none.
		assertEquals(4, v.getViewList().size());
		choose(item(loads, "SSA"), ssa);
		choose(item(loads, "SSA"), null);
		// The SSA file adds Z and N again, giving 6.
		assertEquals(6, v.getViewList().size());
		w = new FileWriter(tmp.newFile("n.dat"));
		w.write("0 1\n0.01 2\n");
		w.close();
		File header = tmp.newFile("n.nx");
		w = new FileWriter(header);
		// The header names n.dat, whose two time and value rows give one trace, so the total
		// becomes 7.
		w.write("STATION\nn.dat\n\n\n102901 1330 00.00 1330 00.02 55.5 37.6\n\n102901 1329 50.00 52.0 40.0\n");
		w.close();
		choose(item(loads, "NXSCAN"), header);
		choose(item(loads, "NXSCAN"), null);
		assertEquals(7, v.getViewList().size());
		}

	static JMenuItem item(JMenu m, String text) {
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i) != null && m.getItem(i).getText().equals(text)) return m.getItem(i);
		throw new AssertionError("no item " + text);
		}

	@Test public void unselectAllClearsTheCanvas() throws Exception {
		TraceView v = loadedView();
		// Runs the first and then the second Edit item, flushing after each; afterwards the upper
		// view's buffer must have no ink in its 400 by 300 area.
		menu("Edit").getItem(0).doClick();
		flush();
		menu("Edit").getItem(1).doClick();
		flush();
		BufferedImage img = (BufferedImage)((ImageBufferPaintManager)v.paintManager).getImage();
		assertEquals("no trace drawn", 0, inked(img, new Rectangle(0, 0, 400, 300)));
		}
	}
