package ixrovex.plot3d;

import java.awt.Point;

import ixrovex.core.MatrixData;

/**
 * Encapsulates a grid for 3D plotting
 *
 */
public class DataGrid {
	/**
	 * Vector of vertices
	 */
	private Vertex3D[] vertex;
	private MatrixData loader;
	/**
	 * Number of grid intervals along the X axis
	 */
	private int XNodesCount;
	/**
	 * Number of grid intervals along the Y axis
	 */
	private int YNodesCount;
	/**
	 * Max X value
	 */
	private float XMax;
	/**
	 * Min X value
	 */
	private float XMin;
	/**
	 * Max Y value
	 */
	private float YMax;
	/**
	 * Min Y value
	 */
	private float YMin;
	/**
	 * Max Z value
	 */
	private float ZMax;
	/**
	 * Min Z value
	 */
	private float ZMin;
	/**
	 * Scale coefficient of X coordinate, not real
	 */
	private float ScaleX;
	/**
	 * Scale coefficient of Y coordinate not real
	 */
	private float ScaleY;
	/**
	 * Scale coefficient of Z coordinate , not real
	 */
	private float ScaleZ;
	/**
	 * Real Scale Coefficient of the X nodes
	 */
	private float RealScaleX;
	/**
	 * Real Scale Coefficient of the Y nodes
	 */
	private float RealScaleY;
	/**
	 * Real Scale Coefficient of the Z nodes
	 */
	private float RealScaleZ;


	/**
	 * These codes only mean something inside this class. Plot3D passes 1 as its first demo, which
	 * equals INPUT_DATA here.
	 */
	private final int INPUT_DATA = 1;
	private final int DEMO_1 = 2;

	/**
	 *
	 * Constructor of DataGrid . Calls the private setDefault() method.
	 */
	DataGrid() {
		setDefault();
	}

	/**
	 * Node counts are intervals, one less than the source's columns and rows, so a 4x3 matrix
	 * gives 3 X and 2 Y intervals. Any exception while reading the size ends the whole process.
	 * Bounds are copied now, so later changes on the source are not seen.
	 */
	public DataGrid(MatrixData src) {
		loader = src;
		try {
			XNodesCount = loader.getCols() - 1;
			YNodesCount = loader.getRows() - 1;
		} catch (Exception err) {
			System.err.println(err.toString());
			System.exit(0);
		}
		XMin = src.getXMin();
		YMin = src.getYMin();
		XMax = src.getXMax();
		YMax = src.getYMax();
		setDataGrid(INPUT_DATA);
	}

	/**
	 *
	 * Sets the default property
	 */
	private void setDefault() {
		XNodesCount = 10;
		YNodesCount = 10;
		XMin = -5;
		YMin = -5;
		XMax = 5;
		YMax = 5;
	}

	/**
	 *
	 * Public method allowing the user to generate the grid,based on one of the
	 * demo functions
	 */
	public void setDemoDataGrid(int version) {
		// INPUT_DATA is rerouted because demo grids have no loader to read from. Every other value
		// takes the demo branch, so all demos compute sin(x*y).
		if (version == INPUT_DATA) {
			version = DEMO_1;
		}
		setDataGrid(version);
	}

	private void setDataGrid(int version) {
		float x, y, XRange, YRange, v;
		float X1 = -10, X2 = 10, Y1 = -10, Y2 = 10;

		int i, j, k, total;
		// Example: XMin -3, XMax 3 and 15 intervals give a step of 0.4 and 16 nodes per axis, 256
		// vertices in all.
		float stepx = (XMax - XMin) / (float) XNodesCount;
		float stepy = (YMax - YMin) / (float) YNodesCount;
		total = (XNodesCount + 1) * (YNodesCount + 1);
		if (vertex != null) {
			vertex = null;
		}
		vertex = allocateMemory(total);
		if (vertex == null) {
			return;
		}
		j = k = 0;
		// NaN means no Z seen yet. If every value is NaN or infinite, both stay NaN.
		ZMax = ZMin = Float.NaN;
		XRange = XMax - XMin;
		YRange = YMax - YMin;
		x = XMin;
		y = YMin;
		// Vertices are stored X-major: vertex[i*(YNodesCount+1)+j] holds node (i, j).
		for (i = 0; i <= XNodesCount; x += stepx, i++) {
			while (j <= YNodesCount) {
				if (version == INPUT_DATA) {
					// i is the column index and j the row index of the source.
					v = loader.get(i, j);
				} else
				// demo function
				{
					v = (float) Math.sin(x*y);
				}
				// Infinities are turned into NaN so they never become ZMin or ZMax; the vertex
				// still keeps the NaN.
				if (Float.isInfinite(v)) {
					v = Float.NaN;
				}
				if (!Float.isNaN(v)) {
					if (Float.isNaN(ZMax) || v > ZMax) {
						ZMax = v;
					}
					if (Float.isNaN(ZMin) || v < ZMin) {
						ZMin = v;
					}
				}
				// X and Y are mapped into -10..10, since "- -X1" subtracts 10: XMin gives -10, the
				// midpoint 0 and XMax 10. Z is stored unscaled.
				vertex[k]
					= new Vertex3D( ( (x - XMin) * (X2 - X1) / XRange - -X1),
													 ( (y - YMin) * (Y2 - Y1) / YRange - -Y1),
													 (v));
				j++;
				y += stepy;
				k++;
			}
			j = 0;
			// y restarts at YMin for each column, so float drift from the step sums never carries
			// over between columns.
			y = YMin;
		}
		setScaleCoeff();
	}

	/**
	 * Maps Z into -10..10 in the same way, so ZMin gives -10 and ZMax 10. A flat surface makes
	 * ZMax - ZMin zero, and every result becomes NaN or infinite.
	 */
	private void computeNormZValues() {
		float Z1 = -10, Z2 = 10;
		int i, total = (XNodesCount + 1) * (YNodesCount + 1);
		for (i = 0; i < total; i++) {
			vertex[i].x = vertex[i].x; // use prev normalization for X range
			vertex[i].y = vertex[i].y; // use prev normalization for Y range
			vertex[i].z = (vertex[i].z - ZMin) * (Z2 - Z1) / (ZMax - ZMin) -
				-Z1; //use normalization for the Z range
		}
	}

	/**
	 *
	 * computes the coefficient that simulates the scale of my x,y,z base
	 */
	private void setScaleCoeff() {
		float XRange = XMax - XMin; //range between min and max X
		float YRange = YMax - YMin; //range between min and max Y
		float ZRange = ZMax - ZMin; //range between min and max Z
		float MaxRange;
		/* Gets the greatest of the previous ranges
		 */
		if (XRange < YRange) {
			if (YRange < ZRange) {
				MaxRange = ZRange;
			} else {
				MaxRange = YRange;
			}
		} else if (XRange < ZRange) {
			MaxRange = ZRange;
		} else {
			MaxRange = XRange;
		}
		/*
		 Real scale to use when drawing the axis concerned
		 */
		RealScaleX = XRange / MaxRange;
		RealScaleY = YRange / MaxRange;
		RealScaleZ = ZRange / MaxRange;

		float MaxXYRange;
		/*
		 Scale relative to the greater of the X and Y ranges; values below 0.2
		 and Z values above 1 are replaced by 0.5.
		 */
		if (XRange < YRange) {
			MaxXYRange = YRange;
		} else {
			MaxXYRange = XRange;
		}
		// Scale divides by the larger of the X and Y ranges: with X and Y 6, a Z range of 0.6
		// gives 0.1, and a Z range of 12 gives 2. Both are then replaced by 0.5.
		ScaleX = XRange / MaxXYRange;
		if (ScaleX < 0.2f) {
			ScaleX = 0.5f;
		}
		ScaleY = YRange / MaxXYRange;
		if (ScaleY < 0.2f) {
			ScaleY = 0.5f;
		}
		ScaleZ = ZRange / MaxXYRange;
		if (ScaleZ < 0.2f) {
			ScaleZ = 0.5f;
		}
		if (ScaleZ > 1) {
			ScaleZ = 0.5f;
		}
	}

	/**
	 *
	 * @return float[] contains the scale coefficient for x,y,z axis. Should be
	 * multiplied by the real length of each axis.
	 */
	public float[] getScaleCoeff() {
		// A new array is returned on each call, so writing to it leaves the grid unchanged.
		float[] dest = new float[3];
		dest[0] = ScaleX;
		dest[1] = ScaleY;
		dest[2] = ScaleZ;
		return dest;
	}

	/**
	 *
	 * @return float[] contains the real scale values of the objects
	 */
	public float[] getRealScaleCoeff() {
		float[] dest = new float[3];
		dest[0] = RealScaleX;
		dest[1] = RealScaleY;
		dest[2] = RealScaleZ;
		return dest;
	}

	/**
	 *
	 * @param total int total number of vertices to allocate
	 * @return Vertex[] allocated vertex memory, or null on failure
	 */
	private Vertex3D[] allocateMemory(int total) {
		// Only the array is allocated; the vertices are filled in by setDataGrid. A negative total
		// is caught by the Exception branch, and null is returned.
		Vertex3D[] dest = null;
		try {
			dest = new Vertex3D[total];
		} catch (OutOfMemoryError e) {
			System.out.println("WARNING! - Not enough memory");
		} catch (Exception e) {
			System.out.println("WARNING! - " + e.toString());
		}
		return dest;
	}

	/**
	 *
	 * @param src int sets the Nodes Count in the X&Y axis
	 */
	public void setNodesCount(int src) {
		// The grid is not rebuilt here; new counts take effect at the next setDemoDataGrid.
		YNodesCount = XNodesCount = src;
	}

	/**
	 *
	 * @param newX int sets the Nodes Count in the X axis
	 * @param newY int sets the Nodes Count in the Y axis
	 */
	public void setNodesCount(int newX, int newY) {
		XNodesCount = newX;
		YNodesCount = newY;
	}

	/**
	 *
	 * @return Point - Gets the Nodes count in X axis with x in point, and in Y
	 * using the point y.
	 */
	public Point getNodesCount() {
		return new Point(XNodesCount, YNodesCount);
	}

	/**
	 *
	 * @return float it returns the Maximum value of the range of the X axis
	 */
	public float getXMax() {
		return XMax;
	}

	/**
	 *
	 * @return float it returns the Minimum value of the range of the X axis
	 */
	public float getXMin() {
		return XMin;
	}

	public void setXMinMax(float newXMin, float newXMax) {
		XMin = newXMin;
		XMax = newXMax;
	}

	/**
	 *
	 * @return float it returns the Maximum value of the range of the Y axis
	 */
	public float getYMax() {
		return YMax;
	}

	/**
	 *
	 * @return float it returns the Minimum value of the range of the Y axis
	 */
	public float getYMin() {
		return YMin;
	}

	public void setYMinMax(float newYMin, float newYMax) {
		YMin = newYMin;
		YMax = newYMax;
	}

	/**
	 *
	 * @return float it returns the Maximum value of the range of the Z axis
	 */
	public float getZMax() {
		return ZMax;
	}

	/**
	 *
	 * @return float it returns the Minimum value of the range of the Z axis
	 */
	public float getZMin() {
		return ZMin;
	}

	/**
	 * This is the internal array itself, not a copy. It is null if allocation failed.
	 */
	public Vertex3D[] getValuesArray() {
		return vertex;
	}

}
