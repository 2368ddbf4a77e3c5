package ixrovex.core.io.css30;

/** One row of the wfdisc table: where a waveform segment is stored and how. */
public class WFDISC_Record {
  public String sta;
  public String chan;
  /** epoch seconds of the first sample */
  public double time;
  /** epoch seconds of the last sample */
  public double endtime;
  public int nsamp;
  /** samples per second */
  public float samprate;
  /** sample packing code, e.g. s2, s4, t4 */
  public String datatype;
  public String dir;
  public String dfile;
  /** byte offset of the segment in dfile */
  public int foff;
}
