package ixrovex.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple class to load SSA text files into a list of TimeSeries.
 */

public final class SSA {
    public static List load(String file) throws IOException {
	return load(new File(file));
    }

    public static List load(File file) throws IOException {
	BufferedReader in = new BufferedReader(new FileReader(file));
	try {
	    boolean found = false;
	    StreamTokenizer tk = new StreamTokenizer(in);
	    float sampling = 0;

	    // The sampling interval is the last number before the word "sec"
	    while (!found) {
		tk.nextToken();
		if (tk.ttype == tk.TT_EOF) {
		    throw new IOException("Unexpected end of file");
		}
		if (tk.ttype == tk.TT_NUMBER) {
		    sampling = (float) tk.nval;
		    continue;
		}
		if (tk.ttype == tk.TT_WORD) {
		    found = tk.sval.equals("sec");
		}
	    }

	    // The interval becomes a frequency: 0.01 sec gives 100 Hz. An interval of 0 gives infinity.
	    sampling = 1 / sampling;

	    // Read and discard the next tokens until data count
	    tk.nextToken();
	    tk.nextToken();
	    tk.nextToken();
	    tk.nextToken();
	    int ndat = (int) tk.nval;

	    // Read and discard the next tokens until channel count
	    tk.nextToken();
	    tk.nextToken();
	    int nchan = (int) tk.nval;

	    // Read and discard the next tokens until the channel names
	    tk.eolIsSignificant(true);
	    while (tk.nextToken() != tk.TT_EOL) {
		if (tk.ttype == tk.TT_EOF) {
		    throw new IOException("Unexpected end of file");
		}
	    }

	    tk.eolIsSignificant(false);
	    String[] chan_names = new String[nchan];
	    // Underscores are word characters, so a channel name containing them stays one token.
	    tk.wordChars('_', '_');
	    for (int i = 0; i < nchan; i++) {
		tk.nextToken();
		chan_names[i] = tk.sval;
	    }
	    float[][] chan_data = new float[nchan][];
	    for (int i = 0; i < nchan; i++) {
		chan_data[i] = new float[ndat];
	    }

	    // Samples are stored row by row. Each row holds one value per channel, in the order of the
	    // names.
	    for (int data_id = 0; data_id < ndat; data_id++) {
		for (int chan_id = 0; chan_id < nchan; chan_id++) {
		    tk.nextToken();
		    chan_data[chan_id][data_id] = (float) tk.nval;
		}
	    }

	    LinkedList traces = new LinkedList();
	    for (int i = 0; i < nchan; i++) {
		traces.add(new TimeSeries(chan_data[i], sampling, chan_names[i]));
	    }
	    return traces;
	} finally {
	    // closed however the load ends
	    in.close();
	}
    }

    static String invertString(String src) {
	return new StringBuffer(src).reverse().toString().intern();
    }
}
