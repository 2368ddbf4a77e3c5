package ixrovex.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** stores lists of serializable objects in files
 */
public final class PackedStore {

    private PackedStore() {}

    private static final int serialVersionId = 1;

    // debug messages
    private final static boolean DEBUG = false;

    /* options flag constants */
    final private static long NO_OPTIONS = 0;

    /** compress vector storage
     * @see PackedStore::save
     */
    final private static long COMPRESS = 1;

    /** save list of objects into a file, optionally compressed.
     * Objects MUST be serializable
     *
     * <p>Uses GZIP compression.
     * Uses serialVersionId for check on load.
     *
     * @param compress true to compress the stored objects
     * @see PackedStore::load
     *
     * <br> file format: version, options, number of items, data (optionally compressed with GZIP)
     */
    public static void save(File f, List l, boolean compress) throws IOException {

        long options = PackedStore.NO_OPTIONS;
        if (compress)
            options |= PackedStore.COMPRESS;

        OutputStream tgt_stream = new BufferedOutputStream(new FileOutputStream(f));

        int ndata = l.size();

        ObjectOutputStream out;

        /* store raw data to file */
        ObjectOutputStream rawout = new ObjectOutputStream(tgt_stream);

        /* write cookies */
        rawout.writeInt(PackedStore.serialVersionId);
        rawout.writeLong(options);
        rawout.writeInt(ndata);
        rawout.flush();

        /* are we compressing ? */
        if (compress) {
            out = new ObjectOutputStream(new GZIPOutputStream(tgt_stream));
        } else
            out = rawout;

        for (int i = 0; i < ndata; i++)
            out.writeObject(l.get(i));

        out.close();

        try {
            rawout.close();
        } catch (Exception e) {}
    }

    /**
     * load list of objects from file written by save()
     */
    public static List load(File f) throws IOException, ClassNotFoundException {

        InputStream src_stream = new BufferedInputStream(new FileInputStream(f));

        // closed however the read ends
        try {
            boolean compressed = false;

            ObjectInputStream raw_in = new ObjectInputStream(src_stream);

            int version = raw_in.readInt();
            if (version != PackedStore.serialVersionId)
                throw new IOException("Invalid data version (" + version + ")");

            long options = raw_in.readLong();
            if ((options & PackedStore.COMPRESS) == PackedStore.COMPRESS)
                compressed = true;

            int ndata = raw_in.readInt();

            ObjectInputStream in;
            if (compressed)
                in = new ObjectInputStream(new GZIPInputStream(src_stream));
            else
                in = raw_in;

            LinkedList l = new LinkedList();
            for (int i = 0; i < ndata; i++)
                l.add(in.readObject());

            in.close();

            try {
                raw_in.close();
            } catch (Exception e) {}

            return l;
        } finally {
            src_stream.close();
        }
    }

}
