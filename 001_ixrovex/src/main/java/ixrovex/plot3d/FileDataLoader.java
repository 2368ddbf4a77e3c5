package ixrovex.plot3d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

import ixrovex.core.DataVector;
import ixrovex.core.MatrixData;

/**
 * Strategy for handling data from a file.
 *
 * The file format is white-space separate values. Lines should be
 * separated by new lines.
 *
 */
public class FileDataLoader implements MatrixData {
	/** Number of lines. */
	int nrow;
	/** Number of columns. */
	int ncol;

	DataVector data;

	float xMin;
	float xMax;
	float yMin;
	float yMax;

	/**
	 * Numbers are appended in reading order, and every line that holds a number counts as a row,
	 * the last one with or without a line break. Blank lines are not rows. With no number at all,
	 * nrow is zero and the division below throws ArithmeticException.
	 */
	public FileDataLoader(File file) throws IOException {
		Reader reader = new BufferedReader(new FileReader(file));
		// closed also when reading fails
		try {
			StreamTokenizer tokenizer = new StreamTokenizer(reader);
			tokenizer.parseNumbers();
			// Needed so TT_EOL tokens are returned and rows can be counted.
			tokenizer.eolIsSignificant(true);
			data = new DataVector();

			ncol = 0;
			nrow = 0;

			// the count of numbers when the last row ended
			int rowEnd = 0;
			int nextToken;
			while ( (nextToken = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
				if (nextToken == StreamTokenizer.TT_NUMBER) {
					data.add( (float) tokenizer.nval);
				} else if (nextToken == StreamTokenizer.TT_EOL) {
					if (data.size() > rowEnd)
						nrow++;
					rowEnd = data.size();
				} else {
					// Words are reported and not stored, so they do not shift the positions of the
					// numbers.
					System.err.println("Unexpected token " + tokenizer.ttype
						+" sval=" + tokenizer.sval);
				}
			}
			if (data.size() > rowEnd)
				nrow++;
			// Example: 3 lines of 4 numbers give 12 values and 4 columns. Any remainder is dropped.
			ncol = data.size()/nrow;
		} finally {
			reader.close();
		}
	}

	public FileDataLoader(String name) throws IOException {
		this(new File(name));
	}

	public float get(int i, int j) {
		try {
			// Column i of line j. With i below ncol and j below nrow, the largest index is
			// (nrow-1)*ncol + ncol-1. With 4 columns and 3 rows that is 2*4+3 = 11. A failing
			// index is logged, then rethrown unchanged.
			return data.get(j * ncol + i);
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err.println("Failed to get element (" + i + "," + j + ")");
			throw e;
		}
	}

	public int getCols() {
		return ncol;
	}

	public int getRows() {
		return nrow;
	}

	public float getXMax() {
		return xMax;
	}

	public float getXMin() {
		return xMin;
	}

	public float getYMax() {
		return yMax;
	}

	public float getYMin() {
		return yMin;
	}

	/**
	 * Bounds are not read from the file and stay 0 until set. DataGrid copies them when it is
	 * built, so call this first. With zero bounds, the grid's X and Y ranges are zero.
	 */
	public void setBounds(float xMin, float xMax, float yMin, float yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}
}
