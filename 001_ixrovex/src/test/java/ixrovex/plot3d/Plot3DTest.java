package ixrovex.plot3d;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixrovex.render.MetaGraphics2D;

/** Plot3D's pictures of a known grid, drawn as for export, and its mouse modes. */
public class Plot3DTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	// a file's line j holds the nodes of Y index j, one per X index
	static final String MESA = "0 0 0 0 0\n0 4 4 4 0\n0 4 4 4 0\n0 4 4 4 0\n0 0 0 0 0\n";

	FileDataLoader loader(String text) throws IOException {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return new FileDataLoader(f);
	}

	/** A plot of the grid in the file text, with X and Y on 0..1, and no box, grids or labels. */
	Plot3D plot(String text, int type, int colors) throws IOException {
		FileDataLoader l = loader(text);
		l.setBounds(0, 1, 0, 1);
		Plot3D p = new Plot3D(new DataGrid(l));
		p.setPlotType(type);
		p.setColorScheme(colors);
		p.setBoxVisible(false);
		p.setGridVisible(false);
		p.setXYVisible(false);
		return p;
	}

	/** The Y of the largest Z in the first or the last column of the plot's grid: in a sonogram,
	 * the strongest frequency of the first or the last time window. */
	public static float strongest(Plot3D p, boolean last) throws Exception {
		Field f = Plot3D.class.getDeclaredField("data_grid");
		f.setAccessible(true);
		DataGrid g = (DataGrid) f.get(p);
		Vertex3D[] v = g.getValuesArray();
		int ny = g.getNodesCount().y, i = last ? g.getNodesCount().x : 0, best = 0;
		for (int j = 1; j <= ny; j++)
			if (v[i * (ny + 1) + j].z > v[i * (ny + 1) + best].z) best = j;
		return g.getYMin() + best * (g.getYMax() - g.getYMin()) / ny;
	}

	static BufferedImage draw(Plot3D p) {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		p.paintPlot(new MetaGraphics2D(img.createGraphics()), new Rectangle(0, 0, 400, 300));
		return img;
	}

	static Color at(BufferedImage img, double x, double y) {
		return new Color(img.getRGB((int) x, (int) y));
	}

	static boolean red(Color c) {
		return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
	}

	/** Bounds of the pixels that are not white. */
	static Rectangle drawn(BufferedImage img) {
		Rectangle r = null;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (img.getRGB(x, y) != -1) {
					if (r == null) {
						r = new Rectangle(x, y, 1, 1);
					} else {
						r.add(new Rectangle(x, y, 1, 1));
					}
				}
			}
		}
		return r;
	}

	@Test public void fileLinesAreRowsOfTheGrid() throws IOException {
		FileDataLoader l = loader("1 2 3\n4 5 6\n");
		assertEquals(3, l.getCols());
		assertEquals(2, l.getRows());
		assertEquals(2, l.get(1, 0), 0);
		assertEquals(6, l.get(2, 1), 0);
		// a last line without a line break is a row, and a blank line is none
		l = loader("1 2 3\n4 5 6");
		assertEquals(3, l.getCols());
		assertEquals(2, l.getRows());
		l = loader("1 2 3\n\n4 5 6\n");
		assertEquals(3, l.getCols());
		assertEquals(2, l.getRows());
	}

	@Test public void densityCellsTakeTheColourOfTheirValue() throws IOException {
		// node (i, j) holds i + 3j; cell (i, j) is column i from the left, row j from the bottom
		String grid = "0 1 2\n3 4 5\n6 7 8\n";
		BufferedImage img = draw(plot(grid, Plot3D.PLOT_DENSITY, Plot3D.SPECTRUM));
		Color low = at(img, 400 / 6.0, 250), mid = at(img, 200, 150), high = at(img, 2000 / 6.0, 50);
		assertTrue(low.toString(), low.getBlue() > 200 && low.getRed() < 30 && low.getGreen() < 30);
		assertTrue(mid.toString(), mid.getGreen() > 200 && mid.getRed() < 30 && mid.getBlue() < 30);
		assertTrue(high.toString(), red(high));

		img = draw(plot(grid, Plot3D.PLOT_DENSITY, Plot3D.GRAYSCALE));
		int last = -1;
		for (int v = 0; v < 9; v++) {
			Color c = at(img, (v % 3 + 0.5) * 400 / 3, 300 - (v / 3 + 0.5) * 100);
			assertTrue(c.toString(), c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
			assertTrue("value " + v, c.getRed() > last);
			last = c.getRed();
		}

		img = draw(plot(grid, Plot3D.PLOT_DENSITY, Plot3D.WIREFRAME));
		assertEquals(Color.white, at(img, 200, 150));
	}

	@Test public void contourLinesLieOnTheLevels() throws IOException {
		// Z = i * i along X, so each level is a vertical line; with 4 levels between 0 and 16
		// (3.2, 6.4, 9.6, 12.8) linear interpolation puts them at these X node positions
		double[] at = {1 + 2.2 / 3, 2 + 2.4 / 5, 3 + 0.6 / 7, 3 + 3.8 / 7};
		Plot3D p = plot("0 1 4 9 16\n0 1 4 9 16\n0 1 4 9 16\n0 1 4 9 16\n0 1 4 9 16\n",
			Plot3D.PLOT_CONTOUR, Plot3D.SPECTRUM);
		p.setContourLines(4);
		BufferedImage img = draw(p);
		List xs = new ArrayList();
		for (int x = 0; x < 400; x++) {
			if (img.getRGB(x, 150) != -1) {
				xs.add(Integer.valueOf(x));
				assertEquals("vertical", img.getRGB(x, 150), img.getRGB(x, 40));
				assertEquals("vertical", img.getRGB(x, 150), img.getRGB(x, 260));
			}
		}
		assertEquals(xs.toString(), 4, xs.size());
		double x0 = ((Integer) xs.get(0)).intValue(), x3 = ((Integer) xs.get(3)).intValue();
		for (int i = 1; i < 3; i++) {
			double expected = x0 + (x3 - x0) * (at[i] - at[0]) / (at[3] - at[0]);
			assertEquals(expected, ((Integer) xs.get(i)).intValue(), 1.5);
		}
		// coloured by level, from blue towards red
		Color c0 = at(img, x0, 150), c3 = at(img, x3, 150);
		assertTrue(c0.toString(), c0.getBlue() > 200 && c0.getRed() < 60);
		assertTrue(c3.toString(), c3.getRed() > 200 && c3.getBlue() < 60);
	}

	@Test public void surfaceHidesWhatIsBehindAndHasOnlyLinesInWireframe() throws IOException {
		// the mesa's top cells are red; its far walls lie behind the top and must stay hidden
		BufferedImage img = draw(plot(MESA, Plot3D.PLOT_SURFACE, Plot3D.SPECTRUM));
		Rectangle r = drawn(img);
		int first = r.x;
		while (img.getRGB(first, r.y) == -1) {
			first++;
		}
		assertTrue(at(img, first, r.y).toString(), red(at(img, first, r.y)));

		Plot3D p = plot(MESA, Plot3D.PLOT_SURFACE, Plot3D.WIREFRAME);
		img = draw(p);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				int c = img.getRGB(x, y);
				assertTrue(c == -1 || c == Color.black.getRGB());
			}
		}
		assertNotNull(drawn(img));
		p.setPlotType(Plot3D.PLOT_NONE);
		assertNull(drawn(draw(p)));
	}

	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void drag(Component c, int dx, int dy) {
		mouse(c, MouseEvent.MOUSE_PRESSED, 100, 100);
		mouse(c, MouseEvent.MOUSE_DRAGGED, 100 + dx, 100 + dy);
	}

	@Test public void dragsRotateOrScaleByTheOneModeThatIsOn() throws IOException {
		Plot3D p = plot(MESA, Plot3D.PLOT_SURFACE, Plot3D.SPECTRUM);
		Component canvas = ((Container) p.getComponent()).getComponent(0);
		// a contour plot turns rotation off, and no other mode is left on
		p.setPlotType(Plot3D.PLOT_CONTOUR);
		assertEquals(Plot3D.ACTION_NONE, p.getActionType());
		p.setPlotType(Plot3D.PLOT_SURFACE);

		drag(canvas, 40, -20);
		assertEquals("Rotation: 30  Elevation: 70", p.infoField.getText());
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 140, 80);
		assertEquals("", p.infoField.getText());

		Rectangle before = drawn(draw(p));
		p.setActionType(Plot3D.ACTION_SCALE_Z);
		drag(canvas, 40, -50);
		Rectangle after = drawn(draw(p));
		assertTrue(before + " " + after, after.height > before.height * 1.2);
		assertEquals(before.width, after.width, before.width * 0.1);

		p.setActionType(Plot3D.ACTION_SCALE_XY);
		drag(canvas, 0, -50);
		Rectangle wider = drawn(draw(p));
		assertTrue(after + " " + wider, wider.width > after.width * 1.2);
	}
}
