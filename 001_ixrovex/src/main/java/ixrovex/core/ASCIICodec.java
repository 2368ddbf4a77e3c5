package ixrovex.core;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class ASCIICodec {
  static final int INITIAL_CAPACITY = 1000;
  static final int CAPACITY_INCREMENT = 500;
  static final int COMMENT_CHAR = '#';
  static final float DEFAULT_SAMP_FREQ = 100f;

  /**
   * Builds a series from an NXSCAN header whose data file sits in the same directory. The window
   * step runs only when both times parse; on any failure the series keeps the window it was built
   * with.
   */
  public static TimeSeries readNXSCAN(File f) throws IOException {
    SimpleDateFormat dateParser = new SimpleDateFormat("MMddyy HHmm");
    dateParser.setLenient(false);
    // Header layout: line 2 names the data file, line 5 holds the begin/end tokens and line 7 the
    // event tokens. Lines are read in fixed order, so an added or missing line shifts every field.
    BufferedReader fr = new BufferedReader(new FileReader(f));
    String dataName;
    StringBuffer[] source, event;
    // closed also when a line is missing
    try {
      // skip the first line that contains the station name
      fr.readLine();
      // read the filename line that contains the Ascii raw data:
      dataName = fr.readLine();
      // skip time info line (jan_j date info)
      fr.readLine();
      // skip empty line
      fr.readLine();
      // read begin and ending data times:
      // such: Beginning: 11029 1330 01.86 End: 11029 1330 05.82
      // and parse it
      source = splitString(fr.readLine());
      // skip empty line
      fr.readLine();
      // skip source parameters and their respective values,
      // and read event information into array event
      event = splitString(fr.readLine());
    } finally {
      fr.close();
    }

    // Read the long stream into data, and update ArrivalTime, EventTime, win...
    float[] rawdata = read(new File(f.getParent(), dataName));
    Date arrivalTime, eventTime;
    try {
      // A strict parse of "MMddyy HHmm" from tokens 0-1, plus the seconds of token 2 with their
      // fraction ("01.86" is 1860 ms); a mismatch leaves the time null rather than failing the load.
      arrivalTime = new Date(dateParser.parse(source[0].toString() + " "
				     + source[1]).getTime()
				     + Math.round(Double.parseDouble(source[2].toString()) * 1000));
    } catch (ParseException | NumberFormatException e) {
      arrivalTime = null;
    }
    try {
      eventTime = new Date(dateParser.parse(event[0].toString() + " "
				   + event[1]).getTime()
				   + Math.round(Double.parseDouble(event[2].toString()) * 1000));
    } catch (ParseException | NumberFormatException e) {
      eventTime = null;
    }
    // Tokens 1-2 and 3-4 must be "hhmm" and seconds pairs, and tokens 5-6 the station coordinates.
    long tstart = date2centisec(source[1], source[2]);
    long tend = date2centisec(source[3], source[4]);
    // date2centisec counts hundredths of a second, so the factor 100 gives samples per second: 396
    // samples over 01.86 to 05.82 (396 units) gives 100.
    double samp = ((double) (rawdata.length * 100))/(double) (tend - tstart);

    // create Location objs station and event:
    Location staLoc = new Location(Double.valueOf(source[5].toString()).doubleValue(),
				   Double.valueOf(source[6].toString()).doubleValue());
    Location evtLoc = new Location(Double.valueOf(event[3].toString()).doubleValue(),
				   Double.valueOf(event[4].toString()).doubleValue());

    // create the seismogram:
    TimeSeries data = new TimeSeries(rawdata, (float) samp, dataName);
    // set stations and events info:
    data.setStationLocation(staLoc);
    data.setEventLocation(evtLoc);
    data.setArrivalTime(arrivalTime);
    data.setEventTime(eventTime);
    // try to set the window to match event Time and arrival Time
    try {
      // A null arrival or event time throws here, and the catch skips the window change.
      double arrT = data.getArrivalTime().getTime();
      double evtT = data.getEventTime().getTime();
      // Milliseconds times 0.001 times samples per second gives a sample index: 2000 ms at 100 Hz
      // is 200.
      long arrOffset = Math.round(samp * arrT * 0.001);
      long evtOffset = Math.round(samp * evtT * 0.001);
      data.resetWindow();
      DataWindow win;
      if (arrOffset > evtOffset)
	win = DataWindow.merge(data.getWindow(), new DataWindow((int) (evtOffset - arrOffset),
								(int) (arrOffset - evtOffset)));
      else {
	win = data.getWindow();
	long offset = evtOffset - arrOffset;
	win = new DataWindow((int) offset, (int) (win.getLength() - offset));
      }
      data.setWindow(win);
      data = data.newInstance();
    } catch (Throwable e) {
      // (silently) discard event and arrival times
    }
    return data;
  }

  /**
   * Reads numbers in pairs and keeps only the second of each pair. Text after '#' is ignored.
   */
  public static float[] read(File f) throws IOException {
    Reader fr = new BufferedReader(new FileReader(f));
    StreamTokenizer st = new StreamTokenizer(fr);
    st.commentChar(COMMENT_CHAR);
    st.parseNumbers();

    DataVector dataVector = new DataVector();

    try {
      // The pairing is counted across the whole stream, not per line, and words never reset it.
      // "0.01 3.5" stores 3.5; an odd trailing number is dropped.
      boolean needRecord = false;
      int res;
      while ((res = st.nextToken()) != StreamTokenizer.TT_EOF) {
	if (res == StreamTokenizer.TT_NUMBER) {
	  if (needRecord) {
	    dataVector.add((float) st.nval);
	    needRecord = false;
	  }
	  else {
	    needRecord = true;
	  }
	}
      }
    } catch (IOException ioe) {
      // EOF ends the read quietly; other I/O errors are rethrown carrying only their message.
      if (! (ioe instanceof EOFException))
		throw new IOException(ioe.getMessage());
    }
    fr.close();
    return dataVector.getArray();
  }

  /**
   * Writes one value per line in Float.toString form.
   */
  public static void write(Vector1D source,
			   File f) throws IOException {
    Writer fw = new FileWriter(f);
    float[] rawdata;

    rawdata = source.getData();
    // write the data
    for (int i = 0; i < rawdata.length; i++)
      fw.write(rawdata[i] + "\n");

    fw.close();
  }

  /**
   * Splits on whitespace. A blank line yields an empty array, so later index access fails.
   */
  protected static StringBuffer[] splitString(String str) {
    Vector buf = new Vector();
    StringTokenizer st = new StringTokenizer(str);
    while (st.hasMoreTokens()) buf.addElement(st.nextToken());
    int el = buf.size();
    StringBuffer[] res = new StringBuffer[el];
    for (int i = 0; i < el; i++) res[i] = new StringBuffer((String) buf.elementAt(i));
    return res;
  }

  /**
   * "1330" with "01.86" gives (13*3600 + 30*60 + 1.86) * 100 = 4860186.
   */
  protected static long date2centisec(StringBuffer hrmin,
				StringBuffer sec) {
    float hour = Float.parseFloat(hrmin.substring(0, 2));
    float min  = Float.parseFloat(hrmin.substring(2, 4));
    float sc   = Float.parseFloat(sec.toString());
    return (long) ((hour*3600f + min*60f + sc) * 100f);
  }
}
