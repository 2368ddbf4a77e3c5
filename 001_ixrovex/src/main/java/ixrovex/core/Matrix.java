/*
 * Holds an m-by-n grid of floats in one flat array, where m is the column count and n the row
 * count, and caches its minimum and maximum until a setter marks the data changed. Axis bounds
 * come from the dimensions until setBounds fixes them.
 */
package ixrovex.core;

/** Matrix data implementation
 */
public class Matrix implements MatrixData {

  /**
   * Row j occupies data[j*m] through data[j*m+m-1], so for m=3 and n=2 the element (2,1) is
   * data[5].
   */
  float[] data;
  float min, max;
	
  /**
   * Cleared by setValue and setColumn, so that getMin and getMax rescan the array on their next
   * call.
   */
  boolean dataProcessed = false;
	
  private boolean auto_bounds = true;
  private float xmin, xmax, ymin, ymax;
  int m;
  int n;

  public Matrix(int m, int n) {
    if (m <= 0 || n <= 0)
      throw new IllegalArgumentException("Invalid matrix dimensions");
    this.m = m;
    this.n = n;
    this.data = new float[m * n];
  }
	
  public Matrix(int m, int n, float[] rawdata) {
    if (m <= 0 || n <= 0)
      throw new IllegalArgumentException("Invalid matrix dimensions");
    // The given array is kept as the backing store, and its length must be exactly m*n, e.g. 6 for
    // a 3-by-2 matrix.
    if (m * n != rawdata.length)
      throw new IllegalArgumentException
        ("Matrix dimensions do not match the data size");
    this.m = m;
    this.n = n;
    this.data = rawdata;
  }
	
     /** Get data dimension
    * @return number of rows (represents y)
    */
  public final int getRows() {
    return this.n;
  }
  /** Get data dimension
    * @return number of columns (represents x)
    */
  public final int getCols() {
    return this.m;
  }
	
  /**
   * Returns the backing array itself; writes through it change the matrix but do not clear
   * dataProcessed.
   */
  public final float[] getData() {
    return this.data;
  }
	
  public final float[][] getData2() {
    float arr[][] = new float[m][n];
    return arr;
  }
	
  public final void testData(float[][] arr) {
    System.err.println("data: " + arr);
  }
	
  public final float getValue(int i, int j) {
    return data[j*m + i];
  }

  public final float get(int i, int j) {
    return getValue (i,j);
  }

  public final float getMax() {
    processData();
    return max;
  }
	
  public final float getMin() {
    processData();
    return min;
  }
	
  public final void setValue(int i, int j, float val) {
    data[j*m + i] = val;
    dataProcessed = false;
  }

  /**
   * Writes one value per row at index col, so column must hold at least n values.
   */
  public final void setColumn (int col,float[] column) {
    for (int i = 0; i < n; i++)
      data[i * m + col] = column[i];
    dataProcessed = false;
  }
	
    /** Value on maximum x-axis */
  public float getXMax() {
    // Before setBounds is called, the x axis spans 1 to the column count.
    if (auto_bounds) {
      return getCols();
    } else {
      return xmax;
    }
  }
  /** Value on minimum x-axis */
  public float getXMin() {
    if (auto_bounds) {
      return 1.f;
    } else {
      return xmin;
    }
  }

  /** Value on vertical max axis */
  public float getYMax()
  {
    if (auto_bounds) {
      return getRows();
    } else {
      return ymax;
    }
  }
  /** Value on vertical min axis */
  public float getYMin() {
    if (auto_bounds) {
      return 1.f;
    } else {
      return ymin;
    }
  }
  /** Set bounds of data */
  public void setBounds(float xmin, float xmax, float ymin, float ymax) {
    this.xmin = xmin;
    this.xmax = xmax;
    this.ymin = ymin;
    this.ymax = ymax;
    auto_bounds = false;
  }
	
  /** smth like debug info */
  public String toString() {
    return "Matrix [" + getRows() + "x" + getCols() + "]";
  }
  /**
   * Scans every element once; data always has at least one element because both dimensions are
   * checked positive.
   */
  void processData() {
    float Min = data[0];
    float Max = data[0];
    
    if (dataProcessed) return; //already
    
    for (int i = 0; i < data.length; i++) {
      if (data[i] < Min)
	Min = data[i];
      if (data[i] > Max)
	Max = data[i];
    }
    dataProcessed = true;
    min = Min; max = Max;
  }
}
