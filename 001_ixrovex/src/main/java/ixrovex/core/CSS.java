package ixrovex.core;

import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

import ixrovex.core.io.Binary;
import ixrovex.core.io.css30.ARRIVAL;
import ixrovex.core.io.css30.ARRIVAL_Record;
import ixrovex.core.io.css30.ASSOC;
import ixrovex.core.io.css30.ASSOC_Record;
import ixrovex.core.io.css30.CSSFormatException;
import ixrovex.core.io.css30.WFDISC;
import ixrovex.core.io.css30.WFDISC_Record;
import ixrovex.util.SuffixFileFilter;

/**
 * Reader for a CSS 3.0 table set. The wfdisc file's directory is where the arrival and assoc
 * tables and the relative data paths are resolved.
 */
public class CSS {
  /** the directory holding the wfdisc file */
  File topDir;
  File wfdiscFile;
  /** IO buffer size */
  final static int IO_BUFFER_SIZE = 16384;

  static final FilenameFilter WFDISCFilter = new SuffixFileFilter("wfdisc");
  static final FilenameFilter ARRIVALFilter = new SuffixFileFilter("arrival");
  static final FilenameFilter ASSOCFilter = new SuffixFileFilter("assoc");
  
  final static float DEG2KM = 111.12f;

  /**
   * Rejects anything but a regular file, so topDir is always the wfdisc file's parent.
   */
  public CSS(File wfdiscFile)
    throws IOException
  {
    super();
    if (! wfdiscFile.isFile())
      throw new IOException("Invalid WFDISC: "+wfdiscFile+" is not a regular file");
    this.wfdiscFile = wfdiscFile;
    this.topDir = wfdiscFile.getAbsoluteFile().getParentFile();
  }

  public CSS(String wfdiscFilePath)
    throws IOException
  {
    this(new File(wfdiscFilePath));
  }

  WFDISC_Record[] wfdiscRecords;
  ARRIVAL_Record[] arrivalRecords;
  ASSOC_Record[] assocRecords;

  /** Return an array of wfdisc records */
  public WFDISC_Record[] readWFDISC() {
    // Parsed once and cached. An empty file caches an empty array, which is still non-null, so it
    // is not reread. CSSFormatException is unchecked here, since this method declares no throws.
    if(wfdiscRecords != null) return wfdiscRecords;

    if (!wfdiscFile.canRead())
      throw new CSSFormatException(this, "Could not found WFDISC file (expected "+wfdiscFile+")");
    
    BufferedReader bufr;
    try {
      bufr = new BufferedReader (new FileReader(wfdiscFile), IO_BUFFER_SIZE );
    } catch(FileNotFoundException nofileError) {
      throw new CSSFormatException(this, "Could not found WFDISC file (expected "
				   +wfdiscFile+") "+nofileError.getMessage());
    }
    LinkedList records = new LinkedList();
    try {
      String rec;
      // closed also when a line cannot be read or parsed
      try {
	while((rec = bufr.readLine()) != null)
	  records.add( WFDISC.readRecord(rec) );
      } finally {
	bufr.close();
      }
    } catch(IOException ioe) {
      throw new CSSFormatException(this, "Unexpected error while parsing WFDISC file '"+wfdiscFile+"' \n"+ioe.getMessage());
    }
    WFDISC_Record[] recArray = new WFDISC_Record[records.size()];
    records.toArray(recArray);
    wfdiscRecords = recArray;
    return recArray;
  }

  /**
   * Same caching and error wrapping as readWFDISC. The file must be the only "arrival" file in
   * topDir.
   */
  public ARRIVAL_Record[] readARRIVAL() {
    if(arrivalRecords != null) return arrivalRecords;

    File arrivalFile = findARRIVAL(topDir);

    if (!arrivalFile.canRead())
      throw new CSSFormatException(this, "Could not found ARRIVAL file (expected "+arrivalFile+")");
    
    BufferedReader bufr;
    try {
      bufr = new BufferedReader (new FileReader(arrivalFile), IO_BUFFER_SIZE );
    } catch(FileNotFoundException nofileError) {
      throw new CSSFormatException(this, "Could not found ARRIVAL file (expected "
				   +arrivalFile+") "+nofileError.getMessage());
    }
    LinkedList records = new LinkedList();
    try {
      String rec;
      // closed also when a line cannot be read or parsed
      try {
	while((rec = bufr.readLine()) != null)
	  records.add( ARRIVAL.readRecord(rec) );
      } finally {
	bufr.close();
      }
    } catch(IOException ioe) {
      throw new CSSFormatException(this, "Unexpected error while parsing ARRIVAL file '"+arrivalFile+"' \n"+ioe.getMessage());
    }
    ARRIVAL_Record[] recArray = new ARRIVAL_Record[records.size()];
    records.toArray(recArray);
    arrivalRecords = recArray;
    return recArray;
  }

  /**
   * Same caching and error wrapping as readWFDISC, for the single "assoc" file in topDir.
   */
  public ASSOC_Record[] readASSOC() {
    if(assocRecords != null) return assocRecords;

    File assocFile = findASSOC(topDir);

    if (!assocFile.canRead())
      throw new CSSFormatException(this, "Could not found ARRIVAL file (expected "+assocFile+")");
    
    BufferedReader bufr;
    try {
      bufr = new BufferedReader (new FileReader(assocFile), IO_BUFFER_SIZE );
    } catch(FileNotFoundException nofileError) {
      throw new CSSFormatException(this, "Could not found ARRIVAL file (expected "
				   +assocFile+") "+nofileError.getMessage());
    }
    LinkedList records = new LinkedList();
    try {
      String rec;
      // closed also when a line cannot be read or parsed
      try {
	while((rec = bufr.readLine()) != null)
	  records.add( ASSOC.readRecord(rec) );
      } finally {
	bufr.close();
      }
    } catch(IOException ioe) {
      throw new CSSFormatException(this, "Unexpected error while parsing ARRIVAL file '"+assocFile+"' \n"+ioe.getMessage());
    }
    ASSOC_Record[] recArray = new ASSOC_Record[records.size()];
    records.toArray(recArray);
    assocRecords = recArray;
    return recArray;
  }

  /** Load and return the seimgram described by wfdisc record rec
   * (of this namespace). */

  protected float[] findData(WFDISC_Record rec) throws CSSFormatException {
    // The path is topDir/dir/dfile. nsamp samples are read starting at byte offset foff.
    File dataFile = new File(topDir + "/" + rec.dir,
			     rec.dfile);

    float[] data = null;
    try {
      // Only the s2, s4 and t4 packings are handled; any other datatype code throws.
      if ("s2".equals(rec.datatype))
	data = Binary.readArray(dataFile, Binary.SIGNED_INTEGER_2, rec.foff, rec.nsamp);
      else if ("s4".equals(rec.datatype))
	data = Binary.readArray(dataFile, Binary.SIGNED_INTEGER_4, rec.foff, rec.nsamp);
      else if ("t4".equals(rec.datatype))
	data = Binary.readArray(dataFile, Binary.REAL_4, rec.foff, rec.nsamp);
      else 
	throw new CSSFormatException(this, "unsupported data packing method '"+rec.datatype+"'");
    } catch(IOException err) {
      throw new CSSFormatException(this, "I/O error while loading data\n"+err);
    }

    return data;
  }

  public TimeSeries loadData(WFDISC_Record rec) {
    return loadData(rec, false);
  }

  /**
   * With fake set, no samples are read. The returned FakeTimeSeries keeps the record and this
   * reader so loadData can fetch them later.
   */
  public TimeSeries loadData(WFDISC_Record rec, boolean fake) {
    String name = rec.sta + ":" + rec.chan;
    float sampFreq;
    File dataFile;

    sampFreq = rec.samprate;
    dataFile = new File(topDir + "/" + rec.dir,
		     rec.dfile);

    float[] data = null;
    if(!fake) {
      try {
	if ("s2".equals(rec.datatype))
	  data = Binary.readArray(dataFile, Binary.SIGNED_INTEGER_2, rec.foff, rec.nsamp);
	else if ("s4".equals(rec.datatype))
	  data = Binary.readArray(dataFile, Binary.SIGNED_INTEGER_4, rec.foff, rec.nsamp);
	else if ("t4".equals(rec.datatype))
	  data = Binary.readArray(dataFile, Binary.REAL_4, rec.foff, rec.nsamp);
	else 
	  throw new CSSFormatException(this, "unsupported data packing method '"+rec.datatype+"'");
      } catch(IOException err) {
	throw new CSSFormatException(this, "I/O error while loading data\n"+err);
      }
    }

    TimeSeries vec;
    if(fake)
      vec = new FakeTimeSeries(this, rec);
    else
      vec = new TimeSeries(data, sampFreq);
    vec.setTraceName(name);
    // CSS time is in seconds; 1.5 becomes 1500 ms.
    vec.setArrivalTime(new Date(Math.round(rec.time*1000)));

    // add these to phases if possible: warn on failure
    try {
      ASSOC_Data[] assoc = getASSOC_Data(rec);
      for(int i = 0; i < assoc.length; i++)
	{
	  vec.addPhase(assoc[i].phase);
	  // Delta is in degrees, scaled at 111.12 km per degree (2 degrees gives 222.24 km). Each
	  // association overwrites it, so the last one found stays.
	  vec.setDelta(assoc[i].delta*DEG2KM);
	}
    }
    catch(Exception exc)
      {
	// Missing or broken arrival/assoc tables only warn; the series is still returned with whatever
	// phases were added.
	System.err.println("Warn: failed to link relations (incomplete CSS db?)");
	System.err.println(" --- "+exc.getMessage());
      }
    return vec;
  }

  /** For a given waveform, find list of all arrival records
   *  that matches it. */
  protected ARRIVAL_Record[] findArrivals(WFDISC_Record r)
  {
    // Matches on station and channel with the arrival inside the record's time span, both ends
    // inclusive. The first call loads and caches the arrival table.
    LinkedList search = new LinkedList();
    ARRIVAL_Record[] arr = readARRIVAL();
    for(int i = 0; i < arr.length; i++)
      if (arr[i].sta.equals(r.sta) && arr[i].chan.equals(r.chan)
	  && arr[i].time >= r.time && arr[i].time <= r.endtime)
	search.add(arr[i]);
      arr = new ARRIVAL_Record[search.size()];
      search.toArray(arr);
      return arr;
  }
  

  /** Get an array of data relevant to wfdisc, including phase and
   * delta (distance to source in degrees)
   */
  protected ASSOC_Data[] getASSOC_Data(WFDISC_Record r)
  {
    // Joins arrivals to assoc rows by arid. An arrival with several assoc rows yields several
    // entries, each timed by the arrival.
    ARRIVAL_Record[] arrivals = findArrivals(r);
    LinkedList search = new LinkedList(); // (ASSOC_Data) list
    ASSOC_Record[] arr = readASSOC();

    // search arr for records maching arrivals
    for(int j = 0; j < arrivals.length; j++)
      for(int i = 0; i < arr.length; i++)
	if( arr[i].arid == arrivals[j].arid)
	  {
	    Phase ph = new Phase(arr[i].phase, arrivals[j].time);
	    search.add( new ASSOC_Data(ph, arr[i].delta) );
	  }
    ASSOC_Data[] res = new ASSOC_Data[search.size()];
    search.toArray(res);
    return res;
  }

  /**
   * Pairs a phase with its distance in degrees.
   */
  protected static class ASSOC_Data
  {
    public Phase phase;
    public double delta;
    public ASSOC_Data(Phase ph, double d)
    {
      this.phase = ph;
      this.delta = d;
    }
  }

  /** search for an arrival file in dir 'implicit' */
  protected File findARRIVAL(File dir)
    throws CSSFormatException
  {
    /**
     * its kinda nit obvious but if there is one and only one arrival file
     * in the dir it makes sense to proceed and read it
     */
    File[] dirList = dir.listFiles(ARRIVALFilter);
    // if the dir cannot be listed then do not proceed
    if (dirList == null)
      throw new CSSFormatException(this, "Could not find arrival file in dir "+dir);

    // Consider the remaining cases:
    if (dirList.length == 0)
      throw new CSSFormatException(this, "Could not find arrival file in dir "+dir);
    else if (dirList.length == 1)
      return dirList[0];
    else
      // more then one arrival
      throw new CSSFormatException(this, "Found more then one arrival entry in dir "+dir);
  }

  /** search for an assoc file in dir 'implicit' */
  protected File findASSOC(File dir)
    throws CSSFormatException
  {
    /**
     * its kinda nit obvious but if there is one and only one assoc file
     * in the dir it makes sense to proceed and read it
     */
    File[] dirList = dir.listFiles(ASSOCFilter);
    // if the dir cannot be listed then do not proceed
    if (dirList == null)
      throw new CSSFormatException(this, "Could not find arrival file in dir "+dir);

    // Consider the remaining cases:
    if (dirList.length == 0)
      throw new CSSFormatException(this, "Could not find arrival file in dir "+dir);
    else if (dirList.length == 1)
      return dirList[0];
    else
      // more then one assoc
      throw new CSSFormatException(this, "Found more then one arrival entry in dir "+dir);
  }

  /**
   * A Time Series that really does not contain any data.
   */
  public static class FakeTimeSeries extends TimeSeries implements Externalizable {
    CSS css;
    WFDISC_Record wf_rec;
    /**
     * Externalizable requires a public no-argument constructor.
     */
    public FakeTimeSeries() {}
    public FakeTimeSeries(CSS css, WFDISC_Record wf_rec) {
      // The sampling rate comes from the record. The four-element array is the series' data until
      // loadData replaces it.
      super(new float[4], wf_rec.samprate);
      this.wf_rec = wf_rec;
      this.css = css;
    }
    /** Load the data! */
    public void loadData()
    throws CSSFormatException, IllegalAccessException
    {
      // A one-shot load: css being non-null means the samples have not been fetched yet, and a
      // second call throws.
      if(css != null) {
	data = css.findData(wf_rec);
	// Called after data is replaced so the window is rebuilt for the new array.
	resetWindow();
	// Clearing both references marks the load done and lets the reader and record be released.
	css = null;
	wf_rec = null;
      } else {
	throw new IllegalAccessException("Data was already loaded");
      }
    }
  }
}
