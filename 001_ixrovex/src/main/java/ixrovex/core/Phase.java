package ixrovex.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import ixrovex.event.PhaseListener;

/**
 * Phase of a time series, ie a point marking a relevant event, typically an
 * arrival time for a given phase. A subset of phase types is defined as static
 * constants.
 * 
 * Phase.newInstance(TimeSeries) returns a phase bound to the given time series
 * through a weak reference, keeping its offset and sample number relative to
 * that series.
 */
public class Phase extends GenericBean implements Comparable, Externalizable {
    /**
     * Each type constant is built with new String, so it is a distinct instance. Compare phase
     * types with equals, not ==.
     */
    public static final String TYPE_P = new String("P");
    public static final String TYPE_pP = new String("pP");
    public static final String TYPE_sP = new String("sP");
    public static final String TYPE_PKPdf = new String("PKPdf");
    public static final String TYPE_PKPbc = new String("PKPbc");
    public static final String TYPE_PKPab = new String("PKPab");
    public static final String TYPE_pPKP = new String("pPKP");
    public static final String TYPE_sPKP = new String("sPKP");
    public static final String TYPE_PKiKP = new String("PKiKP");
    public static final String TYPE_pPKiKP = new String("pPKiKP");
    public static final String TYPE_PcP = new String("PcP");
    public static final String TYPE_ScP = new String("ScP");
    public static final String TYPE_SKP = new String("SKP");
    public static final String TYPE_PKKP = new String("PKKP");
    public static final String TYPE_SKKP = new String("SKKP");
    public static final String TYPE_PP = new String("PP");
    public static final String TYPE_S = new String("S");
    public static final String TYPE_pS = new String("pS");

    /**
     * Keys compare by name only. ONSET_NONE, MOTION_NONE and WEIGHT_NONE are all named "None", so
     * they are equal to one another under equals.
     */
    public final static Key ONSET_IMPULSIVE = new Key("Impulsive");
    public final static Key ONSET_EMERGENT = new Key("Emergent");
    public final static Key ONSET_NONE = new Key("None");

    /* FIRST MOTIONS */
    public final static Key MOTION_UP = new Key("Up");
    public final static Key MOTION_DOWN = new Key("Down");
    public final static Key MOTION_POOR_UP = new Key("Poor Up");
    public final static Key MOTION_POOR_DOWN = new Key("Poor Down");
    public final static Key MOTION_NOISY = new Key("Noisy");
    public final static Key MOTION_UNREADABLE = new Key("Unreadable");
    public final static Key MOTION_NONE = new Key("None");

    /* WEIGHTS */
    public final static Key WEIGHT_FULL = new Key("Full");
    public final static Key WEIGHT_34 = new Key("3/4");
    public final static Key WEIGHT_12 = new Key("1/2");
    public final static Key WEIGHT_14 = new Key("1/4");
    public final static Key WEIGHT_0 = new Key("0");
    public final static Key WEIGHT_NONE = new Key("None");

    protected String type = "";

    protected java.util.Date time;

    protected double arrt;

    /**
     * Creates a Phase object.
     * 
     * @param ph
     *                the type of the phase
     * @param arrt
     *                the time of the phase (in seconds)
     */
    public Phase(String ph, double arrt) {
	this(ph);
	setTime(arrt);
    }

    protected Phase(String ph) {
	this();
	this.type = ph;
    }

    public String getType() {
	return type;
    }

    public void setType(String val) {
	type = val;
	entityChanged();
    }

    public Phase() {
	super();
	this.weight = WEIGHT_NONE;
    }

    Phase.Key firstMotion = MOTION_NONE;

    public Phase.Key getFirstMotion() {
	return firstMotion;
    }

    /**
     * The first motion, weight and onset setters do not call entityChanged, so listeners hear
     * nothing of these changes.
     */
    public void setFirstMotion(Phase.Key val) {
	firstMotion = val;
    }

    Key weight;

    public Key getWeight() {
	return weight;
    }

    public void setWeight(Key val) {
	weight = val;
    }

    Key onsetType = ONSET_NONE;

    public Key getOnsetType() {
	return onsetType;
    }

    public void setOnsetType(Key val) {
	onsetType = val;
    }

    public String getName() {
	return type;
    }

    /**
     * Returns an instance which will synch offset and time data with the
     * provided time series.
     */
    public Phase newInstance(TimeSeries trace) {
	// The returned phase is a new TimeSeriesPhase and this phase stays unbound. The series needs
	// an arrival time, because the bound phase reads it while it is built.
	return new TimeSeriesPhase(type, arrt, trace);
    }

    /**
     * Seconds relative to the beginning of the time series.
     */
    public double getOffset() {
	throw new RuntimeException("getOffset() not implemented");
    }

    /**
     * Seconds relative to the beginning of the time series.
     */
    public void setOffset(double off) {
	throw new RuntimeException("setOffset() not implemented");
    }

    /**
     * Sample number relative to the beginning of the time series.
     */
    public long getSampleNo() {
	throw new RuntimeException("getSampleNo() not implemented");
    }

    /** This is a full jvm-local phase not based on TimeSeries reference. */
    public void setTime(double offsetSeconds) {
	arrt = offsetSeconds;
	// time is arrt * 1000 in milliseconds: arrt 12.5 gives a Date of 12500 ms.
	time = new java.util.Date(Math.round(arrt * 1000));
	entityChanged();
    }

    public int compareTo(Object arg) {
	// Both phases must have had setTime called, or time is null and this throws. Only time is
	// compared, so two phases at the same time compare as 0.
	return time.compareTo(((Phase) arg).time);
    }

    /**
     * Phase bound to a time series through a weak reference; offset and sample
     * number are computed relative to that series.
     */
    protected static class TimeSeriesPhase extends Phase {
	double offset;
	long sample;
	/**
	 * The phase does not keep its series reachable. Once the series is collected, getTrace throws.
	 */
	WeakReference traceRef;
	/**
	 * Text representation of this phase, built once at construction.
	 */
	String text;

	public TimeSeriesPhase(String ph, double arrt, TimeSeries trace) {
	    super(ph);
	    // This must be set before setTime, which reads the series through getTrace.
	    traceRef = new WeakReference(trace);
	    setTime(arrt);

	    /** Build the text and freeze it */
	    long minutes = Math.round(offset) / 60;
	    long seconds = Math.round(offset - (minutes * 60d));
	    StringBuffer buf = new StringBuffer(ph);
	    buf.append(" - ");
	    if (minutes > 0) {
		buf.append(minutes);
		buf.append("m");
		if (seconds > 0) {
		    buf.append(seconds);
		    buf.append("s");
		}
	    } else {
		buf.append(seconds);
		buf.append("s");
	    }
	    this.text = buf.toString();
	}

	TimeSeries getTrace() {
	    TimeSeries trace = (TimeSeries) traceRef.get();
	    if (trace == null) {
		throw new RuntimeException(
			"Weak reference to TimeSeries from phase lost");
	    }
	    return (trace);
	}

	public void setTime(double arrt) {
	    this.arrt = arrt;
	    time = new java.util.Date(Math.round(this.arrt * 1000));
	    TimeSeries trace = getTrace();
	    double ts = trace.getArrivalTime().getTime();
	    double fs = time.getTime();
	    // Both values are milliseconds. With arrival 0 ms and arrt 12.5, fs is 12500, offset is 12.5,
	    // and at 20 Hz sample is round(0.001 * 12500 * 20) = 250.
	    offset = (fs - ts) / 1000;
	    sample = Math.round(.001d * (fs - ts) * trace.getSamplingFrequency());
	    entityChanged();
	}

	public void setOffset(double sec) {
	    // Only offset and sample change. arrt and time keep their values, so the sort order among
	    // phases does not follow.
	    offset = sec;
	    sample = Math.round(offset * getTrace().getSamplingFrequency());
	    entityChanged();
	}

	public double getOffset() {
	    return offset;
	}

	public long getSampleNo() {
	    return sample;
	}

	public String toString() {
	    return text;
	}

    }

    public static class Key {
	String name;

	public Key(String val) {
	    this.name = val;
	}

	public String getName() {
	    return name;
	}

	public String toString() {
	    return name;
	}

	// Keys are equal when their names are equal
	public boolean equals(Object other) {
	    // Any non-null argument is cast to Key, and this key's name must not be null.
	    if (other == null)
		return false;
	    return name.equals(((Key) other).getName());
	}

    }

    /* PhaseListener pattern impl */

    public void entityChanged() {
	// Every registered listener is cast to PhaseListener.
	Iterator l = getListeners();
	while (l.hasNext()) {
	    ((PhaseListener) l.next()).entityChanged();
	}
    }

    public void addPhaseListener(PhaseListener l) {
	addListener(l);
    }

    public void removeListener(PhaseListener l) {
	super.removeListener(l);
    }

    /* Externalizable pattern impl */

    public void writeExternal(ObjectOutput out) throws IOException {
	// The field order here must match readExternal. All three keys must be non-null.
	out.writeObject(type);
	out.writeDouble(arrt);
	out.writeObject(firstMotion.getName());
	out.writeObject(onsetType.getName());
	out.writeObject(weight.getName());
    }

    public void readExternal(ObjectInput in) throws IOException,
	    ClassNotFoundException {
	type = (String) in.readObject();
	arrt = in.readDouble();
	// Keys come back as new instances rebuilt from their names, not as the static constants, so
	// only equals matches them.
	firstMotion = new Key((String) in.readObject());
	onsetType = new Key((String) in.readObject());
	weight = new Key((String) in.readObject());
	// Rebuilds time from arrt and notifies listeners.
	setTime(arrt);

    }

}
