package ixrovex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import ixrovex.core.DataWindow;
import ixrovex.core.Location;
import ixrovex.core.TimeSeries;
import ixrovex.plot2d.Plot2D;
import ixrovex.plot2d.Plot2DTest;
import ixrovex.plot3d.Plot3D;
import ixrovex.plot3d.Plot3DTest;
import ixrovex.render.ImageBufferPaintManager;
import ixrovex.render.MetaGraphics2D;
import ixrovex.util.ui.DpSequenceEditor;

/** The tools of the Tools palette and a macro of the Macros frame, run from their menus and
 * buttons on the selected traces of a new view. */
public class ToolPaletteTest {
	static Workspace ws;
	static ToolPalette palette;

	@BeforeClass public static void start() throws Exception {
		if (CurrentRuntime.getDefaultWorkspace() == null) Main.main(new String[0]);
		ws = CurrentRuntime.getDefaultWorkspace();
		palette = CurrentRuntime.getToolPalette();
		}

	/** offset + sin(2 pi f1 t) + sin(2 pi f2 t) */
	static TimeSeries wave(String name, int n, float fs, float f1, float f2, float offset) {
		float[] d = new float[n];
		for (int i = 0; i < n; i++)
			d[i] = offset + (float)(Math.sin(2 * Math.PI * f1 * i / fs) + Math.sin(2 * Math.PI * f2 * i / fs));
		return new TimeSeries(d, fs, name);
		}

	static TimeSeries trace(String name, float[] d) {return new TimeSeries(d, 20, name);}

	/** A new view with the traces loaded and selected. */
	static TraceView view(TimeSeries... traces) {
		ws.newView();
		TraceView v = CurrentRuntime.getCurrentView();
		for (int i = 0; i < traces.length; i++) v.getViewList().add(traces[i]);
		v.getViewList().setAllSelected(true);
		return v;
		}

	static Component first(Container c, Class type, int i) {return (Component)WorkspaceTest.find(c, type, new ArrayList()).get(i);}

	/** The button with the text or tool tip. */
	static AbstractButton button(Container c, String text) {
		List l = WorkspaceTest.find(c, AbstractButton.class, new ArrayList());
		for (int i = 0; i < l.size(); i++) {
			AbstractButton b = (AbstractButton)l.get(i);
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) return b;
			}
		throw new AssertionError("no button " + text);
		}

	/** Clicks as the user does, on the event thread, and waits until the click is handled or
	 * shows a message. */
	static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {public void run() {b.doClick();}});
		WorkspaceTest.flush();
		}

	/** Shows the tool's settings and buttons through its menu item. */
	static void choose(String menu, String item) throws Exception {
		click(button(((javax.swing.JMenu)button(palette.frame.getJMenuBar(), menu)).getPopupMenu(), item));
		}

	static Container settings() {return (Container)palette.pane.getViewport().getView();}
	/** Types the texts into the first text fields. */
	static void fill(Container c, String... texts) {
		for (int i = 0; i < texts.length; i++) ((JTextField)first(c, JTextField.class, i)).setText(texts[i]);
		}

	static void type(String... texts) {fill(settings(), texts);}
	static void pick(int combo, String item) {((JComboBox)first(settings(), JComboBox.class, combo)).setSelectedItem(item);}
	static void tick() {((JCheckBox)first(settings(), JCheckBox.class, 0)).doClick();}
	static void press(String label) throws Exception {click(button(palette.currentButtonPane, label));}

	/** The Do button of a data processor, in the mode named. */
	static void doAs(String mode) throws Exception {
		((JComboBox)first(palette.currentButtonPane, JComboBox.class, 0)).setSelectedItem(mode);
		press("Do");
		}

	/** The message on screen, in a dialog or an internal frame. */
	static JOptionPane shown() throws Exception {
		for (int t = 0; t < 100; t++, Thread.sleep(50)) {
			List l = WorkspaceTest.find(ws.getLayeredPane(), JOptionPane.class, new ArrayList());
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (w[i] instanceof JDialog && w[i].isShowing()) WorkspaceTest.find((Container)w[i], JOptionPane.class, l);
			for (int i = 0; i < l.size(); i++)
				if (((Component)l.get(i)).isShowing()) return (JOptionPane)l.get(i);
			}
		throw new AssertionError("no message shown");
		}

	/** The text of the message (its text areas, then its table rows), which the option closes. */
	static String answer(final JOptionPane p, final Object option) throws Exception {
		String s = p.getMessage() instanceof String ? (String)p.getMessage() : "";
		List l = WorkspaceTest.find(p, JTextArea.class, new ArrayList());
		for (int i = 0; i < l.size(); i++) s += ((JTextArea)l.get(i)).getText();
		l = WorkspaceTest.find(p, JTable.class, new ArrayList());
		for (int i = 0; i < l.size(); i++) {
			JTable t = (JTable)l.get(i);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++) s += (c == 0 ? "" : " ") + t.getValueAt(r, c);
			}
		SwingUtilities.invokeLater(new Runnable() {public void run() {p.setValue(option);}});
		WorkspaceTest.flush();
		return s;
		}

	/** The plot of the frame brought to front last. */
	static Plot plot() {return ((PlotInternalFrame)ws.desktop.getSelectedFrame()).plot;}

	static int count(BufferedImage img, int rgb, int w, int h) {
		int n = 0;
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				if ((img.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
		}

	/** Pixels of the colour in the plot, drawn as for export. */
	static int inked(Plot p, int rgb) {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		p.paintPlot(new MetaGraphics2D(img.createGraphics()), new Rectangle(0, 0, 400, 300));
		return count(img, rgb, 400, 300);
		}

	/** Red pixels in the upper view, where overlays are drawn. */
	static int red(TraceView v) {
		return count((BufferedImage)((ImageBufferPaintManager)v.paintManager).getImage(), 0xff0000,
			v.getLayoutMap().getBounds().width, v.getLayoutMap().getBounds().height);
		}

	static String win(TimeSeries t) {return t.getWindow().getOffset() + "+" + t.getWindow().getLength();}

	@Test public void windowToolsSetAndResetTheDataWindow() throws Exception {
		TimeSeries t = new TimeSeries(new float[64], 1, "t");
		t.setDelta(100);
		view(t);
		choose("General", "Time window");
		type("20", "10");
		press("Ok");
		assertEquals("20+10", win(t));
		press("Reset window");
		assertEquals("0+64", win(t));
		// 100 km at 5 to 2 km/s
		choose("General", "Group velocity window");
		type("2", "5");
		press("Ok");
		assertEquals("20+30", win(t));
		type("", "5");
		press("Ok");
		assertEquals("Could not parse values", answer(shown(), "OK"));
		assertEquals("20+30", win(t));
		}

	@Test public void filtersChangeTheSamplesInTheWindow() throws Exception {
		// the Gaussian around 2 Hz keeps that sine whole and drops the 6 Hz one
		TimeSeries g = wave("g", 96, 32, 2, 6, 10), two = wave("two", 96, 32, 2, 0, 10);
		g.setWindow(new DataWindow(16, 64));
		float[] before = (float[])g.getTotalData().clone();
		view(g);
		choose("Filter", "Gaussian");
		press("Ok");
		for (int i = 0; i < 96; i++)
			assertEquals(i < 16 || i >= 80 ? before[i] : two.getTotalData()[i], g.getTotalData()[i], 1e-4);
		TimeSeries b = wave("b", 1000, 100, 1, 20, 0), one = wave("one", 1000, 100, 1, 0, 0);
		view(b);
		choose("Filter", "Butterworth");
		pick(0, "Low pass");
		type("", "5", "4");
		press("Ok");
		for (int i = 200; i < 800; i++) assertEquals(one.getTotalData()[i], b.getTotalData()[i], 0.05);
		}

	@Test public void correctionsChangeTheSamples() throws Exception {
		float[] spike = new float[40], ones = new float[20];
		java.util.Arrays.fill(spike, 1);
		java.util.Arrays.fill(ones, 1);
		spike[20] = 100;
		TimeSeries s = trace("s", spike), c = trace("c", new float[] {1, 1, 1, 1, 1, 1, 1, 1}),
			h = trace("h", ones), p = trace("p", new float[] {0, 0, 3, 0, 0, 0, 6, 0});
		view(s);
		choose("Correction", "Remove spikes");
		type("0.5", "0.2");
		press("Ok");
		assertEquals(1, s.getTotalData()[20], 1e-6);
		view(c);
		choose("Correction", "Integrate");
		press("Ok");
		assertArrayEquals(new float[] {.05f, .05f, .1f, .15f, .2f, .25f, .3f, .3f}, c.getTotalData(), 1e-6f);
		view(h);
		choose("Correction", "Taper trace");
		pick(0, "Hanning");
		// a fifth of the trace is tapered, a tenth at each end; fraction 0 then changes nothing
		type("0.2");
		press("Ok");
		float[] tapered = (float[])h.getTotalData().clone();
		assertArrayEquals(new float[] {0, 1, 1, 0}, new float[] {tapered[0], tapered[3], tapered[10], tapered[19]}, 1e-6f);
		type("0");
		press("Ok");
		assertArrayEquals(tapered, h.getTotalData(), 1e-6f);
		TraceView v = view(p, trace("q", new float[8]));
		choose("Correction", "Smooth");
		type("1");
		pick(0, "points");
		press("Ok");
		assertArrayEquals(new float[] {0, 1, 1, 1, 0, 2, 2, 0}, p.getTotalData(), 1e-6f);
		pick(1, "Add to list");
		press("Ok");
		assertEquals(1, p.getTotalData()[1], 0);
		assertEquals("a smoothed copy of each selected trace", 4, v.getViewList().size());
		assertEquals(2f / 3, v.getViewList().getTrace(2).getTotalData()[1], 1e-6);
		}

	@Test public void doButtonReplacesAddsOrOverlays() throws Exception {
		TimeSeries r = trace("r", new float[] {0, .05f, .1f, .15f}), s = wave("s", 64, 64, 4, 0, 0);
		TraceView v = view(r);
		choose("Correction", "Differentiate");
		doAs("replace selection");
		assertArrayEquals(new float[] {0, 1, 1, 1}, r.getTotalData(), 1e-5f);
		// the least-squares slope of 0, 1, 1, 4 is 1.2
		r.getTotalData()[3] = 4;
		choose("Correction", "Remove trend");
		doAs("add as new trace");
		assertArrayEquals(new float[] {0, -.2f, -1.4f, .4f}, v.getViewList().getTrace(1).getTotalData(), 1e-5f);
		assertEquals(4, r.getTotalData()[3], 0);
		v = view(s);
		choose("Correction", "Hilbert transform");
		tick();
		doAs("replace selection");
		for (int i = 0; i < 64; i++) assertEquals("envelope", 1, s.getTotalData()[i], 0.07);
		int before = red(v);
		doAs("set as overlay");
		assertTrue(red(v) > before);
		// a trace of one sample has no transform; the other result is still added
		v = view(trace("one", new float[] {1}), s);
		doAs("add as new trace");
		assertTrue(answer(shown(), "Proceed").startsWith("Error on 'one'"));
		assertEquals(3, v.getViewList().size());
		}

	@Test public void analysisToolsPlotWhatTheyCompute() throws Exception {
		// 4 Hz for two seconds, then 12 Hz; and 4 Hz throughout
		float[] d = new float[128];
		for (int i = 0; i < 128; i++) d[i] = (float)Math.sin(2 * Math.PI * (i < 64 ? 4 : 12) * i / 32);
		view(new TimeSeries(d, 32, "a"), wave("b", 128, 32, 4, 0, 0));
		choose("Analysis", "Spectrum");
		press("Ok");
		Plot spectrum = plot();
		assertEquals("Spectrum", spectrum.getPlotTitle());
		assertTrue("the second curve", inked(spectrum, 0xcc3300) > 0);
		press("Ok");
		assertSame(spectrum, plot());
		tick();
		press("Ok");
		assertNotSame(spectrum, plot());
		tick();
		choose("Analysis", "Cepstrum");
		press("Ok");
		assertEquals(4, Plot2DTest.peak(plot(), 1), 1);
		type("0");
		press("Ok");
		assertEquals("Invalid parameters\nInvalid value for smoothing: should be positive\n", answer(shown(), "OK"));
		// 16 frequencies, 1 Hz apart: the cross spectrum peaks at the frequency the traces share
		choose("Analysis", "Cross Spectrum");
		type("20", "3", "16");
		press("Ok");
		assertEquals("the two spectra and the cross spectrum, once", 3, ((Plot2D)plot()).getPlots().size());
		assertEquals(4, Plot2DTest.peak(plot(), 2), 0);
		type("20", "3", "-1");
		press("Ok");
		assertEquals("Invalid number of frequencies", answer(shown(), "OK"));
		type("20", "3", "10");
		// of the two traces, the topmost is taken
		choose("Analysis", "Sonogram");
		type("0.5", "1");
		press("Ok");
		assertEquals("More then one trace is selected - taking topmost", answer(shown(), "Close"));
		assertEquals(4, Plot3DTest.strongest((Plot3D)plot(), false), 0.5);
		assertEquals(12, Plot3DTest.strongest((Plot3D)plot(), true), 1);
		// ticked, the coherence follows on the spectra's frequencies, here 0.5 Hz apart, and is
		// near 1 at the 4 Hz that both traces hold throughout
		view(wave("c", 128, 32, 4, 0, 0), wave("d", 128, 32, 4, 12, 0));
		choose("Analysis", "Cross Spectrum");
		((JCheckBox)first(settings(), JCheckBox.class, 1)).doClick();
		type("20", "3", "32");
		press("Ok");
		assertArrayEquals(Plot2DTest.xs(plot(), 2), Plot2DTest.xs(plot(), 3), 0);
		assertEquals(1, Plot2DTest.y(plot(), 3, 4), 0.05);
		}

	@Test public void widebandFkFindsTheSlownessAndPlotsTheMap() throws Exception {
		// a 2 Hz pulse crossing a ring of five stations from the north at 0.1 s/km
		TimeSeries[] array = new TimeSeries[5];
		for (int j = 0; j < 5; j++) {
			double x = 3 * Math.cos(j * 1.3), y = 3 * Math.sin(j * 1.3);
			float[] z = new float[400];
			for (int i = 0; i < 400; i++) {
				double t = i / 40.0 - 5 + 0.1 * y;
				z[i] = (float)(Math.exp(-t * t / 0.36) * Math.cos(4 * Math.PI * t));
				}
			array[j] = new TimeSeries(z, 40, "s" + j);
			array[j].setStationLocation(new Location(60 + y / 111.12, 10 + x / 55.56));
			}
		view(array);
		choose("Arrays", "Wideband F-K analysis");
		press("Ok");
		String res = answer(shown(), "plot map");
		assertEquals(10, Float.parseFloat(res.replaceAll("(?s).*Appvel *: *([0-9.]+).*", "$1")), 0.1);
		assertTrue(plot() instanceof Plot3D);
		// band passed by a macro, the traces keep their stations
		bandPass();
		preprocess("[NONE]", "BP");
		press("Ok");
		res = answer(shown(), "close");
		preprocess("BP", null);
		assertEquals(10, Float.parseFloat(res.replaceAll("(?s).*Appvel *: *([0-9.]+).*", "$1")), 0.1);
		}

	@Test public void statisticsTabulatesTheWindow() throws Exception {
		TimeSeries t = wave("st", 64, 64, 4, 0, 0);
		t.setWindow(new DataWindow(20, 24));
		view(t);
		choose("Analysis", "Statistics");
		press("Ok");
		assertEquals("st 2.0 0.70710677 -1.0 1.0", answer(shown(), "Close"));
		}

	@Test public void macroSequenceRunsBeforeSpectrum() throws Exception {
		DpSequenceEditor ed = macro("GW", "Set window", "Group velocity window");
		// new entries are off; on, the group velocity window moved up runs before the time window
		JTable seq = (JTable)first(ed, JTable.class, 0);
		String[] values = {"1", "2", "0.5", "1"};
		for (int r = 0; r < 2; r++) {
			seq.setValueAt(Boolean.TRUE, r, 0);
			seq.setRowSelectionInterval(r, r);
			fill((Container)ed.getBottomComponent(), values[2 * r], values[2 * r + 1]);
			}
		click(button(ed, "Move up"));
		assertEquals("Group velocity window", seq.getValueAt(0, 1));
		TimeSeries t = wave("w", 64, 20, 2, 0, 1);
		t.setDelta(1);
		view(t);
		choose("Analysis", "Spectrum");
		preprocess("[NONE]", "GW");
		press("Ok");
		assertEquals("20+40", win(t));
		preprocess("GW", null);
		}

	/** A new macro of the Macros frame with the processors of the names, in the list's order;
	 * returns the editor of its processors. */
	static DpSequenceEditor macro(String name, String... processors) throws Exception {
		DpSequenceEditor ed = (DpSequenceEditor)first(ws.getLayeredPane(), DpSequenceEditor.class, 0);
		JInternalFrame f = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, ed);
		click(f.getJMenuBar().getMenu(0).getItem(0));
		JTable macros = (JTable)first(f, JTable.class, 0);
		int row = macros.getRowCount() - 1;
		macros.setValueAt(name, row, 0);
		macros.setRowSelectionInterval(row, row);
		((JTabbedPane)first(f, JTabbedPane.class, 0)).setSelectedIndex(1);
		JList dps = (JList)first(ed, JList.class, 0);
		for (int i = 0; i < dps.getModel().getSize(); i++) {
			if (!java.util.Arrays.asList(processors).contains(dps.getModel().getElementAt(i).toString())) continue;
			dps.setSelectedIndex(i);
			click(button(ed, "Add new processor"));
			}
		return ed;
		}

	/** Chooses the macro, or none, as the tool's preprocessing through the button that names the
	 * current one. */
	static void preprocess(String current, String macro) throws Exception {
		click(button(settings(), current));
		JOptionPane chooser = shown();
		JTable macros = (JTable)first(chooser, JTable.class, 0);
		for (int r = 0; r < macros.getRowCount(); r++)
			if (macros.getValueAt(r, 0).equals(macro)) macros.setRowSelectionInterval(r, r);
		answer(chooser, macro == null ? "Do not preprocess" : "Choose");
		}

	/** A macro that keeps 1-4 Hz, made once. */
	static void bandPass() throws Exception {
		if (bandPassMade) return;
		DpSequenceEditor ed = macro("BP", "Bandpass");
		JTable seq = (JTable)first(ed, JTable.class, 0);
		seq.setValueAt(Boolean.TRUE, 0, 0);
		seq.setRowSelectionInterval(0, 0);
		((JComboBox)first((Container)ed.getBottomComponent(), JComboBox.class, 0)).setSelectedItem("Band pass");
		fill((Container)ed.getBottomComponent(), "1", "4");
		bandPassMade = true;
		}
	static boolean bandPassMade;

	@Test public void macroPreprocessesSmoothedSpectrumAndCrossSpectrum() throws Exception {
		bandPass();
		view(wave("a", 400, 40, 2, 10, 0), wave("b", 400, 40, 2, 10, 0));
		choose("Analysis", "Spectrum");
		type("5");
		preprocess("[NONE]", "BP");
		press("Ok");
		assertTrue("the 10 Hz line goes", Plot2DTest.y(plot(), 0, 10) < 0.1 * Plot2DTest.y(plot(), 0, 2));
		type("0");
		preprocess("BP", null);
		choose("Analysis", "Cross Spectrum");
		preprocess("[NONE]", "BP");
		press("Ok");
		for (int i = 0; i < 3; i++)
			assertTrue("the 10 Hz line goes", Plot2DTest.y(plot(), i, 10) < 0.1 * Plot2DTest.y(plot(), i, 2));
		preprocess("BP", null);
		}
	}
