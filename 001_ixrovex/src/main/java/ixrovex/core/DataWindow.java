package ixrovex.core;

/**
 * This class defines mechanism for numerical data selection arrays.
 * It is designed to facilitate serial data processing.
 */
public class DataWindow implements Cloneable {

    protected int startOffset;
    protected int length;

    protected DataWindow() {
    }

    public DataWindow ( int offset, int len) {
        if (len < 1) throw new IllegalArgumentException
                                 ("Invalid negative data window length");
        startOffset = offset; length = len;
    }

    /**
     * @returns offset at the first array element (0 for no selection)
     */
    public int getOffset() {
        return startOffset;
    }

    /**
     * @returns length of data window
     * @see getEnd()
     */
    public int getLength() {
        return length;
    }

    /**
     * For valid window, equals to getLength() + getOffset()
     */
    public int getEnd() {
        return length + startOffset;
    }

    /** static utility method.
     * Creates new windows describing intersection of 2 windows. null result
     * means that intersection is empty
     */
    public  static DataWindow intersection
        ( DataWindow winA, DataWindow winB) {
        if ( winA.getOffset() > winB.getOffset()) { //make winA always the one with smaller offset
            DataWindow temp = winA;
            winA = winB;
            winB = temp;
        }
        final int aStart = winA.getOffset();
        final int bStart = winB.getOffset();
        final int aEnd = aStart  + winA.getLength();
        final int bEnd = bStart  + winB.getLength();

        if ( bStart >= aEnd) return null;  //empty intersection
        final int end = (bEnd < aEnd) ? bEnd : aEnd;
        return new DataWindow ( bStart, end - bStart);
    }

    /** static utility method.
     * Creates new windows that joins two windows. should be overlapping
     */
    public  static DataWindow merge
        ( DataWindow winA, DataWindow winB) {
        if ( winA.getOffset() > winB.getOffset()) { //make winA always the one with smaller offset
            DataWindow temp = winA;
            winA = winB;
            winB = temp;
        }
        int start  = winA.getOffset();
        int end = (winA.getOffset() + winA.getLength() > winB.getOffset() + winB.getLength()) ?
            winA.getOffset() + winA.getLength() :
            winB.getOffset() + winB.getLength();
        return new DataWindow (start, end - start);
    }

    public boolean equals (Object other) {
        if ( !(other instanceof DataWindow))
            return false;
        final DataWindow win = (DataWindow)other;
        return
            this.getOffset() == win.getOffset()
            && this.getLength() == win.getLength();
    }

    /** Equal windows have equal hash codes, as equals asks. */
    public int hashCode() {
        return 31 * startOffset + length;
    }


}
