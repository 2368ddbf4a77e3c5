/*
 * Parses one fixed-column line of a CSS 3.0 assoc table into an ASSOC_Record: the arrival id, the
 * phase name and the distance, each cut from its own column range.
 */
package ixrovex.core.io.css30;

import ixrovex.core.io.FormatField;

/** Reader of the CSS 3.0 assoc table (fixed columns, 1-based and inclusive). */
public final class ASSOC {
  static final FormatField ARID = new FormatField(1, 8, "i8", FormatField.STRING);
  static final FormatField PHASE = new FormatField(26, 33, "a8", FormatField.STRING);
  static final FormatField DELTA = new FormatField(40, 47, "f8.3", FormatField.STRING);

  public static ASSOC_Record readRecord(String line) {
    StringBuffer buf = new StringBuffer(line);
    ASSOC_Record rec = new ASSOC_Record();
    try {
      rec.arid = Integer.parseInt((String)ARID.read(buf));
      rec.phase = (String)PHASE.read(buf);
      rec.delta = Double.parseDouble((String)DELTA.read(buf));
    } catch(RuntimeException err) {
      // An id or distance that is not a number, or any other runtime failure, becomes a
      // CSSFormatException that quotes the line.
      throw new CSSFormatException(null, "Invalid assoc record '"+line+"': "+err);
    }
    return rec;
  }
}
