package ixrovex.core.io.css30;

import ixrovex.core.io.FormatField;

/** Reader of the CSS 3.0 wfdisc table (fixed columns, 1-based and inclusive). */
public final class WFDISC {
  static final FormatField STA = new FormatField(1, 6, "a6", FormatField.STRING);
  static final FormatField CHAN = new FormatField(8, 15, "a8", FormatField.STRING);
  static final FormatField TIME = new FormatField(17, 33, "f17.5", FormatField.STRING);
  static final FormatField ENDTIME = new FormatField(62, 78, "f17.5", FormatField.STRING);
  static final FormatField NSAMP = new FormatField(80, 87, "i8", FormatField.STRING);
  static final FormatField SAMPRATE = new FormatField(89, 99, "f11.7", FormatField.STRING);
  static final FormatField DATATYPE = new FormatField(144, 145, "a2", FormatField.STRING);
  static final FormatField DIR = new FormatField(149, 212, "a64", FormatField.STRING);
  static final FormatField DFILE = new FormatField(214, 245, "a32", FormatField.STRING);
  static final FormatField FOFF = new FormatField(247, 256, "i10", FormatField.STRING);

  /** Numbers are read from the trimmed field text; times as double, which epoch seconds need. */
  public static WFDISC_Record readRecord(String line) {
    StringBuffer buf = new StringBuffer(line);
    WFDISC_Record rec = new WFDISC_Record();
    try {
      rec.sta = (String)STA.read(buf);
      rec.chan = (String)CHAN.read(buf);
      rec.time = Double.parseDouble((String)TIME.read(buf));
      rec.endtime = Double.parseDouble((String)ENDTIME.read(buf));
      rec.nsamp = Integer.parseInt((String)NSAMP.read(buf));
      rec.samprate = Float.parseFloat((String)SAMPRATE.read(buf));
      rec.datatype = (String)DATATYPE.read(buf);
      rec.dir = (String)DIR.read(buf);
      rec.dfile = (String)DFILE.read(buf);
      rec.foff = Integer.parseInt((String)FOFF.read(buf));
    } catch(RuntimeException err) {
      // a short line or a field that is not a number
      throw new CSSFormatException(null, "Invalid wfdisc record '"+line+"': "+err);
    }
    return rec;
  }
}
