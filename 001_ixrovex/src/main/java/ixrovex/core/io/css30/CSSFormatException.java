package ixrovex.core.io.css30;

/**
 * A CSS 3.0 table or waveform that cannot be read as the schema says. Unchecked, since the
 * readers of ixrovex.core.CSS declare no exception.
 */
public class CSSFormatException extends RuntimeException {
  /** source is the reader that met the fault (null from the static table readers) */
  public CSSFormatException(Object source, String message) {
    super(message);
  }
}
