/*
 * Extends the data vector with a sampling frequency in hertz, a trace name, arrival and event
 * times, station and event locations, a derived distance delta and a list of phases kept sorted by
 * time. The name and time setters, and any change to a bound phase, notify every registered
 * listener as a TimeSeriesListener. Each phase passed to addPhase is replaced by a copy bound to
 * this series, whose offset is measured from the arrival time, so an arrival time must be set
 * before phases are added. Delta is recomputed when either location changes and sets the group
 * velocity window. Externalization writes a version number, the fields and then the phases, and
 * reading adds the phases back through addPhase.
 */
package ixrovex.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import ixrovex.event.PhaseListener;
import ixrovex.event.TimeSeriesListener;

/**
 * A simple TimeSeries class serving as the domain model for business logic.
 * This model adds phases and event oriented information to a simple data series
 * by extending Vector1D and implementing Externalizable.
 * 
 */
public class TimeSeries extends Vector1D implements PhaseListener,
        Externalizable {
    /**
     * Number format used in the summary info.
     */
    protected static DecimalFormat numberFormat = new DecimalFormat("######.#");

    /**
     * Units: Hertz.
     */
    protected float samplingFrequency;

    protected Date arrivalTime;

    protected Date eventTime;

    protected String traceName;

    /* Location */
    protected Location eventLocation;

    protected Location stationLocation;

    public TimeSeries() {
        // Four zero samples with a sampling frequency of 0 until readExternal or the setters fill
        // the fields.
        super(new float[4]);
    }

    /**
     * The times may be null, as the shorter constructors pass, but phases cannot be bound until an
     * arrival time exists.
     */
    public TimeSeries(float[] data, float smp, String name, Date arrTime,
            Date srcTime) {
        super(data);
        this.samplingFrequency = smp;
        this.traceName = name;
        this.arrivalTime = arrTime;
        this.eventTime = srcTime;
    }

    public TimeSeries(float[] data, float smp, String name) {
        this(data, smp, name, null, null);
    }

    public TimeSeries(float[] data, float smp) {
        this(data, smp, "", null, null);
    }

    /**
     * Returns a new TimeSeries with the given data and the attributes of this
     * one.
     */
    public synchronized Vector1D newInstance(float[] data) {
        // The length must match the current data length. Locations are carried over, as in
        // newInstance(); phases are not.
        if (getDataLength() != data.length) {
            throw new IllegalArgumentException("original object has data length"
                    + getDataLength() + " but this has " + data.length);
        }
        // The new instance holds the same Date and Location objects as this one, not copies.
        TimeSeries inst = new TimeSeries(data, getSamplingFrequency(), getTraceName(),
                getArrivalTime(), getEventTime());
        inst.setStationLocation(getStationLocation());
        inst.setEventLocation(getEventLocation());
        return inst;
    }

    /**
     * Returns a TimeSeries instance with same attributes and concrete type.
     */
    public synchronized TimeSeries newInstance() {
        // The copy starts with an empty phase list.
        TimeSeries inst = new TimeSeries(getData(), getSamplingFrequency(),
                getTraceName(), getArrivalTime(), getEventTime());
        inst.setStationLocation(getStationLocation());
        inst.setEventLocation(getEventLocation());
        return inst;
    }

    /**
     * Determine delta from event/station locations.
     */
    protected double delta = Double.NaN;

    // Access methods

    public float getSamplingFrequency() {
        return samplingFrequency;
    }

    public float getSamplingInterval() {
        // A frequency of 20 Hz gives 0.05 s; float division by a zero frequency gives infinity
        // rather than an exception.
        return 1f / samplingFrequency;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Date t) {
        this.arrivalTime = t;
        arrivalTimeChanged(t);
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date t) {
        this.eventTime = t;
        eventTimeChanged(t);
    }

    public String getTraceName() {
        // A null name is reported as the empty string.
        return (traceName == null ? "" : traceName);
    }

    public void setTraceName(String val) {
        // Setting the current name again sends no event; when the name is null the check is
        // skipped, so setting null again still notifies.
        if (traceName != null && traceName.equals(val)) {
            return;
        }
        this.traceName = val;
        nameChanged(traceName);
    }

    /**
     * Duration of the displayed window (in sec).
     */
    public float getDuration() {
        return getDataLength() / getSamplingFrequency();
    }

    public float getActiveRegionOffsetSeconds() {
        // The window offset divided by the frequency: an offset of 200 at 20 Hz gives 10 s.
        return getWindow().getOffset() / getSamplingFrequency();
    }

    /**
     * Duration of the total time series size (in sec).
     */
    public float getTotalDuration() {
        // Uses the whole data array, whatever the current window.
        return data.length / getSamplingFrequency();
    }

    /**
     * Sets the event location and recomputes delta.
     */
    public void setEventLocation(Location l) {
        // An equal location returns early and leaves delta untouched; a null location makes
        // computeDelta set delta to NaN.
        if (eventLocation != null && eventLocation.equals(l)) {
            return;
        }
        this.eventLocation = l;
        computeDelta();
    }

    public Location getEventLocation() {
        return eventLocation;
    }

    public void setStationLocation(Location l) {
        if (stationLocation != null && stationLocation.equals(l)) {
            return;
        }
        this.stationLocation = l;
        computeDelta();
    }

    public Location getStationLocation() {
        return stationLocation;
    }

    protected void computeDelta() {
        // Delta stays NaN until both locations are known.
        if (stationLocation != null && eventLocation != null) {
            // delta is 180 * 111.12 * eval(...)[0] / PI: a first element of PI/2 gives 10000.8.
            delta = 180 * 111.12 * Location.eval(stationLocation,
                    eventLocation)[0];
            delta /= Math.PI;
            return;
        }
        delta = Double.NaN;
    }

    public double getDelta() {
        return delta;
    }

    /**
     * A delta set here is overwritten by the next location change.
     */
    public void setDelta(double d) {
        this.delta = d;
    }

    /**
     * Sets the data window to the span between delta/high and delta/low, ie
     * the arrivals within the given group velocity range.
     */
    public void setGroupVelocityWindow(double low, double high) {
        // Speeds must be non-negative and low strictly below high; delta must be known.
        if (low < 0 || high < 0 || low >= high) {
            throw new IllegalArgumentException("Invalid bounds [" + low + "]");
        }
        if (Double.isNaN(delta))
            throw new IllegalArgumentException("Delta undefined");
        // With delta 1000, high 5 and low 2, the window starts at 200 s and lasts 300 s; at 20 Hz
        // TimeWindow turns this into offset 4000 and length 6000 samples.
        float s = (float) (delta / high);
        float e = (float) (delta / low);
        TimeWindow w = new TimeWindow(s, e - s);
        setWindow(w.getWindow(this));
    }

    /**
     * Provides a generic concise information string on this time series. The
     * information could be used for list display purposes.
     */
    public String getSummaryInfo() {
        StringBuffer info = new StringBuffer();
        if (getTraceName() != null && !getTraceName().equals("")) {
            info.append("TimeSeries '" + getTraceName() + "'");
        } else {
            info.append("TimeSeries ");
        }
        info.append(" " + numberFormat.format(getTotalDuration()) + "sec"
                + getTotalDataLength() + "samples at"
                + numberFormat.format(getSamplingFrequency()) + "Hz");
        return info.toString();
    }

    // Phase management
    LinkedList phases = new LinkedList();

    public void addPhase(Phase ph) {
        // The list holds the bound copy, not the phase passed in, and this series listens to that
        // copy so its changes reach entityChanged.
        Phase tph = ph.newInstance(this);
        tph.addPhaseListener(this);
        phases.add(tph);
        // Sorting after each insertion keeps phases in ascending time order through
        // Phase.compareTo.
        Collections.sort(phases);
        phasesChanged();
    }

    public void removePhase(Phase ph) {
        phases.remove(ph);
        ph.removeListener(this);
        Collections.sort(phases);
        phasesChanged();
    }

    public Phase[] getPhases() {
        // A new array each call, so changes to it do not alter the phase list.
        Phase[] phs = new Phase[phases.size()];
        phases.toArray(phs);
        return phs;
    }

    public int getPhaseCount() {
        return phases.size();
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("TimeSeries: [");
        text.append("'");
        text.append(getTraceName());
        text.append("', at ");
        text.append(getSamplingFrequency());
        text.append("Hz");
        text.append("]");
        return text.toString().intern();
    }

    /* Listener implementation */

    public void addTraceListener(TimeSeriesListener l) {
        addListener(l);
    }

    public void removeTraceListener(TimeSeriesListener l) {
        this.removeListener(l);
    }

    /** Called by the phases of this series when they change. */
    public void entityChanged() {
        // Phase changes reach the trace listeners as phasesChanged events.
        phasesChanged();
    }

    private void nameChanged(String text) {
        // Each listener is cast to TimeSeriesListener as it is called.
        Iterator l = getListeners();
        while (l.hasNext()) {
            ((TimeSeriesListener) l.next()).nameChanged(text);
        }
    }

    private void arrivalTimeChanged(Date t) {
        Iterator l = getListeners();
        while (l.hasNext()) {
            ((TimeSeriesListener) l.next()).arrivalTimeChanged(t);
        }
    }

    private void eventTimeChanged(Date t) {
        Iterator l = getListeners();
        while (l.hasNext()) {
            ((TimeSeriesListener) l.next()).eventTimeChanged(t);
        }
    }

    private void phasesChanged() {
        Iterator l = getListeners();
        while (l.hasNext()) {
            ((TimeSeriesListener) l.next()).phasesChanged();
        }
    }

    /* Externalizable impl */

    private long magicSerialVersionID = (239487325612823L);

    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order must match readExternal exactly; null times are written as -1.
        out.writeLong(magicSerialVersionID);
        out.writeObject(data);
        out.writeFloat(samplingFrequency);
        out.writeObject(traceName);
        out.writeObject(stationLocation);
        out.writeObject(eventLocation);
        long t;
        if (eventTime != null)
            t = eventTime.getTime();
        else
            t = -1;
        out.writeLong(t);
        if (arrivalTime != null)
            t = arrivalTime.getTime();
        else
            t = -1;
        out.writeLong(t);

        // Write the phases
        out.writeInt(phases.size());
        // Each phase writes only its type, arrival time and keys; the binding to this series is
        // rebuilt on reading.
        for (int i = 0; i < phases.size(); i++) {
            ((Phase) phases.get(i)).writeExternal(out);
        }
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        // A stream that does not start with the same number is rejected before any field is
        // changed.
        long id = in.readLong();
        if (id != magicSerialVersionID)
            throw new ClassNotFoundException("Invalid version ID");

        data = (float[]) in.readObject();

        samplingFrequency = in.readFloat();
        traceName = (String) in.readObject();
        stationLocation = (Location) in.readObject();
        eventLocation = (Location) in.readObject();
        // Any negative stored value, including the -1 written for null, reads back as null.
        long t = in.readLong();
        if (t < 0)
            eventTime = null;
        else
            eventTime = new Date(t);

        t = in.readLong();
        if (t < 0)
            arrivalTime = null;
        else
            arrivalTime = new Date(t);

        // The arrival time is read above before the phases, which addPhase needs to compute each
        // bound phase's offset and sample number.
        int nphases = in.readInt();
        for (int i = 0; i < nphases; i++) {
            Phase ph = new Phase();
            ph.readExternal(in);
            addPhase(ph);
        }
        // The window is reset for the new data, and delta is recomputed because the locations were
        // assigned directly, bypassing the setters.
        resetWindow();
        computeDelta();
    }

    /* Comparator impl */

    public final static Comparator SORT_INCREASING_DELTA_ORDER = new Comparator() {
        // Sorts by increasing delta with NaN deltas last: deltas 30, NaN and 10 sort to 10, 30,
        // NaN.
        public int compare(Object arg1, Object arg2) {
            double delta1 = ((TimeSeries) arg1).getDelta();
            double delta2 = ((TimeSeries) arg2).getDelta();
            // Two NaN deltas fall through to Double.compare, which takes them as equal.
            if (delta1 == delta2)
                return 0;

            // NaN delta always greater and last
            if (Double.isNaN(delta1) && !Double.isNaN(delta2))
                return +1;
            if (Double.isNaN(delta2) && !Double.isNaN(delta1))
                return -1;

            return Double.compare(delta1, delta2);
        }
    };
}
