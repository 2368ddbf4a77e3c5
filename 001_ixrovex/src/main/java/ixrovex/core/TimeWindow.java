package ixrovex.core;

/**
 * Object describing a time window that can be converted to a DataWindow of a TimeSeries.
 * <p>
 * Currently, the relative type is the only one implemented; start and duration are given
 * in seconds.
 */
public class TimeWindow {
	public static final String RELATIVE = "relative";

	float startSec;
	float duration;


	public TimeWindow(float startSec, float duration, String type) {
		// Only RELATIVE is accepted. A null type throws NullPointerException.
		if (!type.equals(RELATIVE))
			throw new IllegalArgumentException("Invalid type '" + type + "'");

		this.startSec = startSec;
		this.duration = duration;
	}


	public TimeWindow(float s, float d) {
		this(s,d,RELATIVE);
	}


	public DataWindow getWindow(TimeSeries trace) {
		float sampling = trace.getSamplingFrequency();
		// Seconds become rounded samples: start 2.5 s and duration 10 s at 100 Hz give
		// DataWindow(250, 1000).
		return new DataWindow( Math.round(sampling*startSec), Math.round(sampling*duration));
	}


    public String toString() {
        return startSec + "s " + duration;
    }
}
