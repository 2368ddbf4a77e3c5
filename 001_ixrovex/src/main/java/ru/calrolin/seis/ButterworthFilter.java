/*
 * Static front end to a native Butterworth filter for time series. Each named method prints a
 * label and calls filter with its type code, putting 0 in the unused corner frequency. filter
 * prints the type, passes the trace and parameters to the native doFilter and wraps the returned
 * samples in a new series via the trace's newInstance.
 */
package ru.calrolin.seis;

import ixrovex.core.TimeSeries;

public final class ButterworthFilter {

    private ButterworthFilter () {

    }

    private static native float[] doFilter(TimeSeries trace, int type, int order, float flo, float fhi, int passes);

    public static TimeSeries filter(TimeSeries trace, int type, int order, float flo, float fhi, int passes) {
        System.out.println("TYPE = " + type);
        float res[] = doFilter(trace, type, order, flo, fhi, passes);
        return (TimeSeries) trace.newInstance(res);
    }

    public static TimeSeries lowPass (TimeSeries trace, int order, float high_freq, int passes) {
        System.out.println ("low pass");
        return filter (trace, LOW_PASS, order, 0, high_freq, passes);
    }

    public static TimeSeries highPass (TimeSeries trace, int order, float low_freq, int passes) {
        System.out.println ("high pass");
        return filter (trace, HIGH_PASS, order, low_freq, 0, passes);
    }

    public static TimeSeries bandPass (TimeSeries trace, int order, float low_freq, float high_freq, int passes) {
        System.out.println ("band pass");
        return filter (trace, BAND_PASS, order, low_freq, high_freq, passes);
    }

    public static TimeSeries bandReject (TimeSeries trace, int order, float low_freq, float high_freq, int passes) {
        System.out.println ("band reject");
        return filter (trace, BAND_REJECT, order, low_freq, high_freq, passes);
    }

    /**
     * Type codes passed unchanged to the native filter; the value 2 is not among them.
     */
    public static final int LOW_PASS = 0;
    public static final int HIGH_PASS = 1;
    public static final int BAND_PASS = 3;
    public static final int BAND_REJECT = 4;

}
