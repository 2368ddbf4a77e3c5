/*
 * Parses one fixed-column line of a CSS 3.0 arrival table into an ARRIVAL_Record, taking the
 * station, pick time, arrival id and channel from their own column ranges.
 */
package ixrovex.core.io.css30;

import ixrovex.core.io.FormatField;

/** Reader of the CSS 3.0 arrival table (fixed columns, 1-based and inclusive). */
public final class ARRIVAL {
  static final FormatField STA = new FormatField(1, 6, "a6", FormatField.STRING);
  static final FormatField TIME = new FormatField(8, 24, "f17.5", FormatField.STRING);
  static final FormatField ARID = new FormatField(26, 33, "i8", FormatField.STRING);
  static final FormatField CHAN = new FormatField(62, 69, "a8", FormatField.STRING);

  public static ARRIVAL_Record readRecord(String line) {
    StringBuffer buf = new StringBuffer(line);
    ARRIVAL_Record rec = new ARRIVAL_Record();
    try {
      rec.sta = (String)STA.read(buf);
      // The time is parsed as a double, which keeps the fractional seconds of an epoch time.
      rec.time = Double.parseDouble((String)TIME.read(buf));
      rec.arid = Integer.parseInt((String)ARID.read(buf));
      rec.chan = (String)CHAN.read(buf);
    } catch(RuntimeException err) {
      // Any runtime failure, such as a field that is not a number, is rethrown as a
      // CSSFormatException that quotes the line.
      throw new CSSFormatException(null, "Invalid arrival record '"+line+"': "+err);
    }
    return rec;
  }
}
