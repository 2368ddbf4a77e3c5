/*
 * Reads and writes float arrays in big-endian binary as 2-byte signed integers, 4-byte signed
 * integers or 4-byte floats. Each format is a BinaryRW strategy, chosen through the public
 * constants and passed to readArray along with a file position. The integer formats widen to float
 * on read and narrow from float on write.
 */
package ixrovex.core.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Class provide : big-endian binary format data I/O
 */
public class Binary {
    protected static interface BinaryRW {
        float[] readArray(DataInput in, int length) throws IOException;

        void writeArray(DataOutput out, float val[]) throws IOException;
    }

    protected static class BigEndianShort implements BinaryRW {
        public float[] readArray(DataInput in, int length) throws IOException {
            float res[] = new float[length];

            for (int i = 0; i < length; i++)
                res[i] = (float) in.readShort();

            return res;
        }

        public void writeArray(DataOutput out, float[] arr)
                throws IOException {
            // The cast goes through int, so values out of short range wrap: 40000.0 becomes 40000
            // and then -25536.
            for (int i = 0; i < arr.length; i++)
                out.writeShort((short) arr[i]);
        }
    }

    protected static class BigEndianInteger implements BinaryRW {
        public float[] readArray(DataInput in, int length) throws IOException {
            float res[] = new float[length];

            // Ints larger than 16777216 in magnitude may not be exact as floats.
            for (int i = 0; i < length; i++)
                res[i] = (float) in.readInt();

            return res;
        }

        public void writeArray(DataOutput out, float[] arr)
                throws IOException {
            for (int i = 0; i < arr.length; i++)
                out.writeInt((int) arr[i]);
        }
    }

    protected static class BigEndianFloat implements BinaryRW {
        public float[] readArray(DataInput in, int length) throws IOException {
            float res[] = new float[length];

            for (int i = 0; i < length; i++)
                res[i] = in.readFloat();

            return res;
        }

        public void writeArray(DataOutput out, float[] arr)
                throws IOException {
            for (int i = 0; i < arr.length; i++)
                out.writeFloat(arr[i]);
        }
    }

    public final static BinaryRW SIGNED_INTEGER_2 = new BigEndianShort();
    public final static BinaryRW SIGNED_INTEGER_4 = new BigEndianInteger();
    public final static BinaryRW REAL_4 = new BigEndianFloat();

    /**
     * read float array from file
     */
    public static float[] readArray(File source, BinaryRW method,
            int offset, int length) throws IOException {
        RandomAccessFile fp = new RandomAccessFile(source, "r");

        float[] res;
        try {
            // The offset is in bytes and length counts elements, so SIGNED_INTEGER_2 with length
            // 10 reads 20 bytes; a file that is too short ends in an EOFException.
            fp.seek(offset);
            res = method.readArray(fp, length);
        } finally {
            // Closing in finally frees the file handle even when the read fails.
            fp.close();
        }

        return res;
    }

}
