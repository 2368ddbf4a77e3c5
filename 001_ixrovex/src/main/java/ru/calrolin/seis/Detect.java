/*
 * Passes a time series' samples and their count to a native first-motion picker with the given
 * window length and model order, returning its integer result.
 */
package ru.calrolin.seis;

import ixrovex.core.TimeSeries;

public final class Detect {
    private static native int firstMotion (float[] data, int length, int win_length, int AR_model_order);

    public static int firstMotion (TimeSeries trace, int win_length, int AR_model_order) {
        float[] data = trace.getData();
        return firstMotion(data, data.length, win_length, AR_model_order); 
    }
}
