package ixrovex.plot3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComponent;

import ixrovex.render.MetaGraphics;
import ixrovex.render.MetaGraphics2D;

/**
 * Plot3DCanvas - draws the DataGrid of a Plot3D as a surface, contour or density plot.
 * The surface is projected by a Projector inside a box of -10..10 on each axis; contour and
 * density are drawn flat, one density cell per node. Mouse drags rotate or scale the surface.
 */
class Plot3DCanvas extends JComponent {

	private static final Color GRID_COLOR = new Color(200, 200, 200);
	// the eye's distance from the box centre and the screen's, for a box of size 1
	private static final float DISTANCE = 100;
	private static final float SCREEN_DISTANCE = 20;

	private Plot3D owner;
	private Projector projector = new Projector();
	private DataGrid grid;
	private boolean data_available;

	// 0 none, 1 surface, 2 contour, 3 density
	private int plot_function = 1;
	// one of Plot3D.WIREFRAME, SPECTRUM, GRAYSCALE, DUALSHADE
	private int color_mode = Plot3D.SPECTRUM;
	private int contour_lines = 10;

	// mouse modes, at most one of them on
	private boolean rotation = true;
	private boolean scale_xy;
	private boolean scale_z;

	private boolean boxed = true;
	private boolean mesh;
	private boolean display_grids = true;
	private boolean display_xy = true;
	private boolean display_z;
	private String x_label = "X";
	private String y_label = "Y";

	// user scaling of the surface by Scale XY and Scale Z drags
	private float xy_factor = 1;
	private float z_factor = 1;
	private int last_x, last_y;

	// where the picture is drawn: the rectangle's origin, and the frame of a flat plot
	private Point origin;
	private Rectangle area;
	private double cell_w, cell_h;

	Plot3DCanvas(Plot3D owner, int width, int height) {
		this.owner = owner;
		projector.setProjectionArea(width, height);
		setPreferredSize(new Dimension(width, height));
		MouseAdapter mouse = new MouseHandler();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Drags change the angles or the scaling of whichever mode is on; the info field shows the
	 * new values until the button is released.
	 */
	private class MouseHandler extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			last_x = e.getX();
			last_y = e.getY();
		}

		public void mouseDragged(MouseEvent e) {
			int dx = e.getX() - last_x, dy = e.getY() - last_y;
			last_x = e.getX();
			last_y = e.getY();
			if (rotation) {
				projector.setRotationAngle(projector.getRotationAngle() + dx * 0.5f);
				projector.setElevationAngle(projector.getElevationAngle() - dy * 0.5f);
				owner.setInfo("Rotation: " + Math.round(projector.getRotationAngle())
					+ "  Elevation: " + Math.round(projector.getElevationAngle()));
			} else if (scale_xy) {
				xy_factor *= (float) Math.pow(1.01, -dy);
				owner.setInfo("X&Y scale: " + Math.round(xy_factor * 100) / 100.0);
			} else if (scale_z) {
				z_factor *= (float) Math.pow(1.01, -dy);
				owner.setInfo("Z scale: " + Math.round(z_factor * 100) / 100.0);
			} else {
				return;
			}
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			owner.resetInfo();
		}
	}

	protected void paintComponent(Graphics g) {
		paintPlot(new MetaGraphics2D((Graphics2D) g), new Rectangle(0, 0, getWidth(), getHeight()));
	}

	/**
	 * Draws the whole plot into r on a white background.
	 */
	void paintPlot(MetaGraphics g, Rectangle r) {
		g.setColor(Color.white);
		g.fillRect(r.x, r.y, r.width, r.height);
		if (!data_available || plot_function == 0) {
			return;
		}
		g.setStroke(new BasicStroke(1));
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		origin = r.getLocation();
		if (plot_function == 1) {
			paintSurface(g, r);
		} else {
			paintFlat(g, r);
		}
	}

	/**
	 * The fill colour of a value at t (0 the grid's lowest, 1 its highest Z), or null in
	 * wireframe mode.
	 */
	private Color color(double t) {
		float f = (float) t;
		if (color_mode == Plot3D.WIREFRAME) {
			return null;
		} else if (color_mode == Plot3D.GRAYSCALE) {
			int c = Math.round(30 + 180 * f);
			return new Color(c, c, c);
		} else if (color_mode == Plot3D.DUALSHADE) {
			// blue below the middle, red above, paler towards the middle
			return Color.getHSBColor(f < 0.5f ? 2f / 3 : 0f, 0.25f + 0.75f * Math.abs(2 * f - 1), 1f);
		}
		return Color.getHSBColor(2f / 3 * (1 - f), 1f, 1f);
	}

	/** The grid's lowest value on axis 0 (X), 1 (Y) or 2 (Z). */
	private double min(int axis) {
		return axis == 0 ? grid.getXMin() : axis == 1 ? grid.getYMin() : grid.getZMin();
	}

	/** A flat axis gets one unit, so that fractions and ticks stay finite. */
	private double max(int axis) {
		double max = axis == 0 ? grid.getXMax() : axis == 1 ? grid.getYMax() : grid.getZMax();
		return max > min(axis) ? max : min(axis) + 1;
	}

	/** Position of v between the grid's lowest (0) and highest (1) value on the axis. */
	private double fraction(int axis, double v) {
		return (v - min(axis)) / (max(axis) - min(axis));
	}

	private double level(float z) {
		return fraction(2, z);
	}

	/** Spacing of about four to ten ticks on the axis: 1, 2 or 5 times a power of ten. */
	private double tickStep(int axis) {
		double range = max(axis) - min(axis);
		double step = Math.pow(10, Math.floor(Math.log10(range / 4)));
		double f = range / 4 / step;
		return f >= 5 ? step * 5 : f >= 2 ? step * 2 : step;
	}

	/** The tick values on the axis. */
	private double[] ticks(int axis) {
		double step = tickStep(axis);
		double first = Math.ceil(min(axis) / step - 1e-9) * step;
		double[] t = new double[(int) Math.floor((max(axis) - first) / step + 1e-9) + 1];
		for (int i = 0; i < t.length; i++) {
			t[i] = first + i * step;
		}
		return t;
	}

	/** A tick value written with as many decimals as the axis's tick step needs. */
	private String label(int axis, double v) {
		int decimals = Math.max(0, (int) -Math.floor(Math.log10(tickStep(axis)) + 1e-9));
		return new BigDecimal(v).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	private Point project(double x, double y, double z) {
		Point p = projector.project((float) x, (float) y, (float) z);
		p.translate(origin.x, origin.y);
		return p;
	}

	private void line3(MetaGraphics g, double x1, double y1, double z1, double x2, double y2, double z2) {
		Point a = project(x1, y1, z1), b = project(x2, y2, z2);
		g.drawLine(a.x, a.y, b.x, b.y);
	}

	private void centerString(MetaGraphics g, String s, Point p) {
		FontMetrics fm = g.getFontMetrics();
		g.drawString(s, p.x - fm.stringWidth(s) / 2, p.y + fm.getAscent() / 2);
	}

	/**
	 * Surface: grids on the three back faces of the box and its back edges, then the grid cells
	 * from the farthest to the nearest, then the front edges and the labels.
	 */
	private void paintSurface(MetaGraphics g, Rectangle r) {
		float[] coeff = grid.getScaleCoeff();
		projector.setProjectionArea(r.width, r.height);
		// pixels per unit at the depth of the centre, measured along the screen's x axis
		projector.setScalingFactor(1, 1, 1);
		projector.setDistance(DISTANCE);
		projector.setScreenDistance(SCREEN_DISTANCE);
		double rad = Math.toRadians(projector.getRotationAngle());
		Point p = projector.project((float) (-10 * Math.cos(rad)), (float) (10 * Math.sin(rad)), 0);
		float unit = (p.x - r.width / 2) / 10f;
		// the box, at the scaling of the grid, spans about 0.7 of the smaller side
		float k = 0.35f * Math.min(r.width, r.height) / unit
			/ (float) (10 * Math.sqrt(coeff[0] * coeff[0] + coeff[1] * coeff[1] + coeff[2] * coeff[2]));
		// the eye moves away as far as the box grows, so the perspective stays as at size 1
		projector.setScalingFactor(k * xy_factor * coeff[0], k * xy_factor * coeff[1],
			k * z_factor * coeff[2]);
		projector.setDistance(k * DISTANCE);
		projector.setScreenDistance(k * SCREEN_DISTANCE);

		// the side of the box the eye is on, along each axis
		int cx = projector.getXcc() < 0 ? -1 : 1;
		int cy = projector.getYcc() < 0 ? -1 : 1;
		int cz = projector.getZcc() < 0 ? -1 : 1;
		if (display_grids) {
			g.setColor(GRID_COLOR);
			double[] t = ticks(0);
			for (int i = 0; i < t.length; i++) {
				double u = fraction(0, t[i]) * 20 - 10;
				line3(g, u, -cy * 10, -10, u, -cy * 10, 10);
				line3(g, u, -10, -cz * 10, u, 10, -cz * 10);
			}
			t = ticks(1);
			for (int i = 0; i < t.length; i++) {
				double u = fraction(1, t[i]) * 20 - 10;
				line3(g, -cx * 10, u, -10, -cx * 10, u, 10);
				line3(g, -10, u, -cz * 10, 10, u, -cz * 10);
			}
			t = ticks(2);
			for (int i = 0; i < t.length; i++) {
				double u = fraction(2, t[i]) * 20 - 10;
				line3(g, -cx * 10, -10, u, -cx * 10, 10, u);
				line3(g, -10, -cy * 10, u, 10, -cy * 10, u);
			}
		}
		if (boxed) {
			paintBox(g, cx, cy, cz, false);
		}
		paintCells(g);
		if (boxed) {
			paintBox(g, cx, cy, cz, true);
		}
		g.setColor(Color.black);
		if (display_xy) {
			double[] t = ticks(0);
			for (int i = 0; i < t.length; i++) {
				centerString(g, label(0, t[i]), project(fraction(0, t[i]) * 20 - 10, cy * 12.5, -10));
			}
			t = ticks(1);
			for (int i = 0; i < t.length; i++) {
				centerString(g, label(1, t[i]), project(cx * 12.5, fraction(1, t[i]) * 20 - 10, -10));
			}
			centerString(g, x_label, project(0, cy * 16, -10));
			centerString(g, y_label, project(cx * 16, 0, -10));
		}
		if (display_z) {
			// along the vertical edge that is leftmost on the screen
			int ex = -1, ey = -1;
			for (int a = -1; a <= 1; a += 2) {
				for (int b = -1; b <= 1; b += 2) {
					if (project(a * 10, b * 10, -10).x < project(ex * 10, ey * 10, -10).x) {
						ex = a;
						ey = b;
					}
				}
			}
			FontMetrics fm = g.getFontMetrics();
			double[] t = ticks(2);
			for (int i = 0; i < t.length; i++) {
				String s = label(2, t[i]);
				Point q = project(ex * 10, ey * 10, fraction(2, t[i]) * 20 - 10);
				g.drawString(s, q.x - 4 - fm.stringWidth(s), q.y + fm.getAscent() / 2);
			}
		}
	}

	/**
	 * The edges of the box: the back ones, which lie on a face turned away from the eye, or the
	 * three front ones that meet at the corner nearest to it.
	 */
	private void paintBox(MetaGraphics g, int cx, int cy, int cz, boolean front) {
		g.setColor(Color.black);
		for (int a = -1; a <= 1; a += 2) {
			for (int b = -1; b <= 1; b += 2) {
				if ((a == cy && b == cz) == front) {
					line3(g, -10, a * 10, b * 10, 10, a * 10, b * 10);
				}
				if ((a == cx && b == cz) == front) {
					line3(g, a * 10, -10, b * 10, a * 10, 10, b * 10);
				}
				if ((a == cx && b == cy) == front) {
					line3(g, a * 10, b * 10, -10, a * 10, b * 10, 10);
				}
			}
		}
	}

	/**
	 * The surface's cells, farthest first, each filled with the colour of its mean value. A cell
	 * with an invalid corner is left out.
	 */
	private void paintCells(MetaGraphics g) {
		final Vertex3D[] v = grid.getValuesArray();
		Point n = grid.getNodesCount();
		final int rows = n.y + 1;
		Point[] pts = new Point[v.length];
		for (int i = 0; i < v.length; i++) {
			pts[i] = project(v[i].x, v[i].y, level(v[i].z) * 20 - 10);
		}
		// nearer to the eye is further along the direction towards it
		final float ex = projector.getXcc() * projector.getXScalingFactor();
		final float ey = projector.getYcc() * projector.getYScalingFactor();
		final float ez = projector.getZcc() * projector.getZScalingFactor();
		Integer[] order = new Integer[n.x * n.y];
		for (int i = 0; i < order.length; i++) {
			order[i] = Integer.valueOf(i / n.y * rows + i % n.y);
		}
		Arrays.sort(order, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Double.compare(depth(((Integer) o1).intValue()), depth(((Integer) o2).intValue()));
			}

			private double depth(int k) {
				Vertex3D a = v[k], c = v[k + rows + 1];
				return (a.x + c.x) * ex + (a.y + c.y) * ey + (level(a.z) + level(c.z)) * 20 * ez;
			}
		});
		int[] xs = new int[4], ys = new int[4];
		for (int o = 0; o < order.length; o++) {
			int k = order[o].intValue();
			int[] corner = {k, k + rows, k + rows + 1, k + 1};
			double t = 0;
			boolean valid = true;
			for (int c = 0; c < 4; c++) {
				xs[c] = pts[corner[c]].x;
				ys[c] = pts[corner[c]].y;
				t += level(v[corner[c]].z) / 4;
				valid &= !v[corner[c]].isInvalid();
			}
			if (!valid) {
				continue;
			}
			Color fill = color(t);
			g.setColor(fill == null ? Color.white : fill);
			g.fillPolygon(xs, ys, 4);
			if (mesh || fill == null) {
				g.setColor(Color.black);
			}
			g.drawPolygon(xs, ys, 4);
		}
	}

	/** x of the fraction f between the first and the last node of a flat plot. */
	private int px(double f) {
		return (int) Math.round(area.x + cell_w / 2 + f * (area.width - cell_w));
	}

	/** y of the fraction f between the first and the last node of a flat plot. */
	private int py(double f) {
		return (int) Math.round(area.y + area.height - cell_h / 2 - f * (area.height - cell_h));
	}

	/**
	 * Contour and density, seen from above: X to the right, Y upwards, each node in the middle of
	 * its density cell. Z labels are a colour scale on the right.
	 */
	private void paintFlat(MetaGraphics g, Rectangle r) {
		Vertex3D[] v = grid.getValuesArray();
		Point n = grid.getNodesCount();
		int rows = n.y + 1;
		int margin = display_xy ? 45 : 10;
		area = new Rectangle(r.x + margin, r.y + (display_xy ? 25 : 10),
			r.width - margin - (display_z ? 70 : 10), r.height - (display_xy ? 65 : 20));
		cell_w = area.width / (double) (n.x + 1);
		cell_h = area.height / (double) (n.y + 1);
		int bottom = area.y + area.height;
		if (plot_function == 3) {
			for (int k = 0; k < v.length; k++) {
				Color c = color(level(v[k].z));
				if (c != null && !v[k].isInvalid()) {
					int x0 = (int) Math.round(area.x + k / rows * cell_w);
					int y0 = (int) Math.round(bottom - (k % rows + 1) * cell_h);
					g.setColor(c);
					g.fillRect(x0, y0, (int) Math.round(area.x + (k / rows + 1) * cell_w) - x0,
						(int) Math.round(bottom - k % rows * cell_h) - y0);
				}
			}
		}
		double[] xt = ticks(0), yt = ticks(1);
		if (display_grids) {
			g.setColor(GRID_COLOR);
			for (int i = 0; i < xt.length; i++) {
				int X = px(fraction(0, xt[i]));
				g.drawLine(X, area.y, X, bottom);
			}
			for (int i = 0; i < yt.length; i++) {
				int Y = py(fraction(1, yt[i]));
				g.drawLine(area.x, Y, area.x + area.width, Y);
			}
		}
		if (plot_function == 2) {
			paintContours(g, v, n);
		}
		if (mesh || (plot_function == 3 && color_mode == Plot3D.WIREFRAME)) {
			// density cell borders, or the lines through the contour plot's nodes
			g.setColor(Color.black);
			double off = plot_function == 3 ? 0 : 0.5;
			for (int i = 0; i + off <= n.x + 1; i++) {
				int X = (int) Math.round(area.x + (i + off) * cell_w);
				g.drawLine(X, (int) Math.round(area.y + off * cell_h), X, (int) Math.round(bottom - off * cell_h));
			}
			for (int j = 0; j + off <= n.y + 1; j++) {
				int Y = (int) Math.round(bottom - (j + off) * cell_h);
				g.drawLine((int) Math.round(area.x + off * cell_w), Y,
					(int) Math.round(area.x + area.width - off * cell_w), Y);
			}
		}
		g.setColor(Color.black);
		if (boxed) {
			g.drawRect(area.x, area.y, area.width, area.height);
		}
		FontMetrics fm = g.getFontMetrics();
		if (display_xy) {
			for (int i = 0; i < xt.length; i++) {
				int X = px(fraction(0, xt[i]));
				g.drawLine(X, bottom, X, bottom + 3);
				centerString(g, label(0, xt[i]), new Point(X, bottom + 6 + fm.getAscent() / 2));
			}
			for (int i = 0; i < yt.length; i++) {
				int Y = py(fraction(1, yt[i]));
				String s = label(1, yt[i]);
				g.drawLine(area.x - 3, Y, area.x, Y);
				g.drawString(s, area.x - 5 - fm.stringWidth(s), Y + fm.getAscent() / 2);
			}
			centerString(g, x_label, new Point(area.x + area.width / 2, bottom + 12 + fm.getHeight()));
			g.drawString(y_label, r.x + 5, area.y - 8);
		}
		if (display_z) {
			int x0 = area.x + area.width + 12;
			for (int i = 0; i < area.height; i++) {
				Color c = color((i + 0.5) / area.height);
				if (c != null) {
					g.setColor(c);
					g.fillRect(x0, bottom - i - 1, 12, 1);
				}
			}
			g.setColor(Color.black);
			g.drawRect(x0, area.y, 12, area.height);
			double[] t = ticks(2);
			for (int i = 0; i < t.length; i++) {
				int Y = (int) Math.round(bottom - fraction(2, t[i]) * area.height);
				g.drawLine(x0 + 12, Y, x0 + 15, Y);
				g.drawString(label(2, t[i]), x0 + 18, Y + fm.getAscent() / 2);
			}
		}
	}

	/**
	 * Contour lines at contour_lines levels evenly spaced inside the Z range, each in the colour
	 * of its level. Every grid cell is split into two triangles; a level that crosses a triangle
	 * crosses exactly two of its edges, and the line joins the two crossings.
	 */
	private void paintContours(MetaGraphics g, Vertex3D[] v, Point n) {
		int rows = n.y + 1;
		for (int l = 1; l <= contour_lines; l++) {
			double t = l / (double) (contour_lines + 1);
			Color c = color(t);
			g.setColor(c == null ? Color.black : c);
			for (int i = 0; i < n.x; i++) {
				for (int j = 0; j < n.y; j++) {
					int k = i * rows + j;
					if (v[k].isInvalid() || v[k + rows].isInvalid() || v[k + rows + 1].isInvalid()
							|| v[k + 1].isInvalid()) {
						continue;
					}
					double[] a = {i, j, level(v[k].z)};
					double[] d = {i + 1, j + 1, level(v[k + rows + 1].z)};
					contour(g, t, a, new double[] {i + 1, j, level(v[k + rows].z)}, d, n);
					contour(g, t, a, d, new double[] {i, j + 1, level(v[k + 1].z)}, n);
				}
			}
		}
	}

	/** The segment of level t across the triangle p, q, s of {node x, node y, level} corners. */
	private void contour(MetaGraphics g, double t, double[] p, double[] q, double[] s, Point n) {
		double[][] c = {p, q, s};
		int[] xs = new int[2], ys = new int[2];
		int m = 0;
		for (int e = 0; e < 3; e++) {
			double[] a = c[e], b = c[(e + 1) % 3];
			if ((a[2] < t) != (b[2] < t)) {
				double f = (t - a[2]) / (b[2] - a[2]);
				xs[m] = px((a[0] + f * (b[0] - a[0])) / n.x);
				ys[m++] = py((a[1] + f * (b[1] - a[1])) / n.y);
			}
		}
		if (m == 2) {
			g.drawLine(xs[0], ys[0], xs[1], ys[1]);
		}
	}

	void setData(DataGrid g) {
		grid = g;
	}

	void setDataAvailability(boolean b) {
		data_available = b;
	}

	void setXLabel(String s) {
		x_label = s;
	}

	void setYLabel(String s) {
		y_label = s;
	}

	void setRotation(boolean b) {
		rotation = b;
		if (b) {
			scale_xy = scale_z = false;
		}
	}

	boolean isRotation() {
		return rotation;
	}

	void setScaleXY(boolean b) {
		scale_xy = b;
		if (b) {
			rotation = scale_z = false;
		}
	}

	boolean isScaleXY() {
		return scale_xy;
	}

	void setScaleZ(boolean b) {
		scale_z = b;
		if (b) {
			rotation = scale_xy = false;
		}
	}

	boolean isScaleZ() {
		return scale_z;
	}

	void setPlotFunction(int f) {
		plot_function = f;
	}

	void setWireframe() {
		color_mode = Plot3D.WIREFRAME;
	}

	void setSpectrum() {
		color_mode = Plot3D.SPECTRUM;
	}

	void setGrayScale() {
		color_mode = Plot3D.GRAYSCALE;
	}

	void setDualShades() {
		color_mode = Plot3D.DUALSHADE;
	}

	void setBoxed(boolean b) {
		boxed = b;
	}

	boolean isBoxed() {
		return boxed;
	}

	void setMesh(boolean b) {
		mesh = b;
	}

	boolean isMesh() {
		return mesh;
	}

	void setDisplayGrids(boolean b) {
		display_grids = b;
	}

	boolean isDisplayGrids() {
		return display_grids;
	}

	void setDisplayXY(boolean b) {
		display_xy = b;
	}

	boolean isDisplayXY() {
		return display_xy;
	}

	void setDisplayZ(boolean b) {
		display_z = b;
	}

	boolean isDisplayZ() {
		return display_z;
	}

	int getContourLines() {
		return contour_lines;
	}

	void setContourLines(int n) {
		contour_lines = n;
	}
}
