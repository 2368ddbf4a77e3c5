package ixrovex.core.io.css30;

/** One row of the assoc table: an arrival tied to an origin. */
public class ASSOC_Record {
  public int arid;
  public String phase;
  /** station to event distance in degrees */
  public double delta;
}
