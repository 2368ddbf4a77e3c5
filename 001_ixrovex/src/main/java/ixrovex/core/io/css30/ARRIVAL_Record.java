package ixrovex.core.io.css30;

/** One row of the arrival table: a phase pick on a station channel. */
public class ARRIVAL_Record {
  public String sta;
  public String chan;
  /** epoch seconds of the pick */
  public double time;
  public int arid;
}
