/*
 * Read access to a float grid with its axis bounds.
 */
package ixrovex.core;

public interface MatrixData {
    float get(int x, int y);
    int getRows();
    int getCols();
    float getXMax();
    float getYMax();
    float getXMin();
    float getYMin();
}
