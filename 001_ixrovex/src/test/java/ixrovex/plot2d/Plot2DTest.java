package ixrovex.plot2d;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ixrovex.core.FrequencySeries;
import ixrovex.core.TimeSeries;
import ixrovex.render.MetaGraphics2D;

/** Plots of series as the spectrum tools build them; Plot2D makes Swing frames, so a display is needed. */
public class Plot2DTest {
	/** y of the point nearest to x in the plot's curve i, as a tool plotted it; of two points at
	 * the same x (a spectrum's first two), the later. */
	public static float y(ixrovex.Plot p, int i, float x) {
		DataSet s = (DataSet)((Plot2D)p).graph.dataset.get(i);
		int k = 0;
		for (int j = 1; j < s.length; j++)
			if (Math.abs(s.data[2 * j] - x) <= Math.abs(s.data[2 * k] - x)) k = j;
		return s.data[2 * k + 1];
		}

	/** The x values of the plot's curve i. */
	public static float[] xs(ixrovex.Plot p, int i) {
		DataSet s = (DataSet)((Plot2D)p).graph.dataset.get(i);
		float[] x = new float[s.length];
		for (int j = 0; j < s.length; j++) x[j] = s.data[2 * j];
		return x;
		}

	/** x of the largest y in the plot's curve i. */
	public static float peak(ixrovex.Plot p, int i) {
		DataSet s = (DataSet)((Plot2D)p).graph.dataset.get(i);
		int k = 0;
		for (int j = 1; j < s.length; j++)
			if (s.data[2 * j + 1] > s.data[2 * k + 1]) k = j;
		return s.data[2 * k];
		}

	void assertRange(Axis a, double min, double max, double tol) {
		assertEquals(min, a.minimum, tol);
		assertEquals(max, a.maximum, tol);
		}

	void mouse(G2Dint g, int id, int x, int y) {
		g.dispatchEvent(new MouseEvent(g, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		}

	@Test public void spectraFillTheAxesAndADragZoomsIn() {
		Plot2D plot = new Plot2D();
		// x 0.5 (frequency 0 takes the second point's x), 0.5, 1, 1.5, 2
		plot.add(new FrequencySeries(new float[] {4, 4, 1, 3, 2}, .5f));
		assertRange(plot.xaxis, .5, 2, 0);
		assertRange(plot.yaxis, 1, 4, 0);
		plot.add(new FrequencySeries(new float[] {0, 8, 2}, 1f));
		assertEquals(2, plot.getPlots().size());
		assertRange(plot.xaxis, .5, 2, 0);
		assertRange(plot.yaxis, 0, 8, 0);

		G2Dint g = plot.graph;
		g.setSize(400, 300);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		g.paint(img.createGraphics());
		Rectangle dr = g.dataRect;
		// the first curve passes (1, 1) in the first palette color
		int px = dr.x + dr.width / 3, py = dr.y + dr.height * 7 / 8;
		boolean hit = false;
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				hit |= img.getRGB(px + i, py + j) == new Color(35, 157, 86).getRGB();
		assertTrue(hit);

		mouse(g, MouseEvent.MOUSE_PRESSED, dr.x + dr.width / 3, dr.y + dr.height / 4);
		mouse(g, MouseEvent.MOUSE_DRAGGED, dr.x + dr.width * 2 / 3, dr.y + dr.height / 2);
		mouse(g, MouseEvent.MOUSE_RELEASED, dr.x + dr.width * 2 / 3, dr.y + dr.height / 2);
		assertRange(plot.xaxis, 1, 1.5, .01);
		assertRange(plot.yaxis, 4, 6, .05);
		// a drag of a few pixels does not zoom
		mouse(g, MouseEvent.MOUSE_PRESSED, 100, 100);
		mouse(g, MouseEvent.MOUSE_DRAGGED, 102, 102);
		mouse(g, MouseEvent.MOUSE_RELEASED, 102, 102);
		assertRange(plot.xaxis, 1, 1.5, .01);
		plot.unzoomAll();
		assertRange(plot.xaxis, .5, 2, 0);
		assertRange(plot.yaxis, 0, 8, 0);

		// the removed series no longer count; a flat series gets a range of one on either side
		plot.removeAll();
		assertEquals(0, plot.getPlots().size());
		plot.add(new FrequencySeries(new float[] {3, 3, 3}, 1f));
		assertRange(plot.xaxis, 1, 2, 0);
		assertRange(plot.yaxis, 2, 4, 0);
		// one trace against another takes the place of all series
		plot.add(new TimeSeries(new float[] {1, 2}, 1), new TimeSeries(new float[] {3, 4}, 1));
		assertEquals(1, plot.getPlots().size());
		}

	@Test public void logAxesLabelTheirTicksAsPowersOfTen() {
		Plot2D plot = new Plot2D();
		plot.setXAxisType(Plot2D.AXIS_LOG);
		plot.setYAxisType(Plot2D.AXIS_LOG);
		plot.add(new float[] {1, 10, 100, 1000}, new float[] {1000, 100, 10, 1});
		assertEquals(1, plot.getPlots().size());
		// Plot2D takes the logarithm; the axes do not take it again
		assertRange(plot.xaxis, 0, 3, 1e-6);
		assertRange(plot.yaxis, 0, 3, 1e-6);

		final List<String> drawn = new ArrayList<String>();
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		plot.paintPlot(new MetaGraphics2D(img.createGraphics()) {
			public void drawString(String s, int x, int y) {
				drawn.add(s);
				super.drawString(s, x, y);
				}
			}, new Rectangle(0, 0, 400, 300));
		List<String> axis = Arrays.asList("10", "0", "10", "1", "10", "2", "10", "3");
		List<String> both = new ArrayList<String>(axis);
		both.addAll(axis);
		assertEquals(both, drawn);
		}
	}
