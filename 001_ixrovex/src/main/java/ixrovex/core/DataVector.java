package ixrovex.core;

import java.util.Vector;

 /**
  * data accumulator vector.
  * Values are stored in fixed-size chunks, filled chunks are kept in a list.
  */
public class DataVector {
    static final int CHUNK_SIZE = 1024;

    public DataVector() {
        buf = new float[CHUNK_SIZE];
        curLoc = 0;
    }


    /** think of it as a sequence of bufs */
    Vector vector = new Vector();

    float[] buf;
    int curLoc;

    public void add ( float val) {
        if ( curLoc == CHUNK_SIZE) {
            vector.addElement (buf);
            curLoc = 0;
            buf = new float[CHUNK_SIZE];
        }
        buf[curLoc] = val;
        curLoc++;
    }

    /** total number of data elements
     */
    public int size() {
        return vector.size() * CHUNK_SIZE  +  curLoc;
    }

    public float get ( int index) {
        int bufIndex = index / CHUNK_SIZE;
        int elIndex = index - bufIndex * CHUNK_SIZE;
        /* index lies in the current (accumulating) buffer? */
        float[] buffer = ( index >= vector.size() * CHUNK_SIZE) ?
            buf :
            (float[]) vector.get(bufIndex);
        return buffer[elIndex];
    }

    /** create new array upon call
     */
    public float[] getArray() {
        int nBuf = vector.size();
        int size = nBuf * CHUNK_SIZE  +  curLoc;
        float[] totalBuf = new float[size];
        for ( int i = 0; i < nBuf; i++)
            System.arraycopy ( vector.elementAt (i), 0,
                               totalBuf, i*CHUNK_SIZE, CHUNK_SIZE);
        System.arraycopy( buf, 0, totalBuf, nBuf*CHUNK_SIZE, curLoc);

        return totalBuf;
    }

}
