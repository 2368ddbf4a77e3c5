/*
 * Computes the spectra, cross spectrum, coherence and phase delay of two time series through a
 * native routine. compute checks that both traces share a sampling frequency and have nearly equal
 * length, converts the window half-length into samples according to its unit code, and calls btms,
 * which fills the arrays of a MethodResult. Those arrays are then wrapped in a Result, the
 * spectral ones as frequency series.
 */
package ru.calrolin.seis;

import ixrovex.core.FrequencySeries;
import ixrovex.core.TimeSeries;
import ixrovex.core.Vector1D;

public final class CrossSpectrumAnalysis {

    private CrossSpectrumAnalysis() {
    }

    public static native void btms(float data1[], float data2[], float sampling, int win_half_length, float order, int nFreq, MethodResult mr);

    /**
     * Filled by the native btms; its fields are read directly after the call, so their names and
     * types are what the native side writes into.
     */
    private static class MethodResult {
        public float[] trace1Spec;
        public float[] trace2Spec;
        public float[] crossSpec;
        public float[] coherence;
        public float[] phaseDelay;

        MethodResult() {
        }
    }
    
    public static Result compute(TimeSeries trace1, TimeSeries trace2, float winHL, int winHL_Type, float order, int nFreq) {
        MethodResult mr = new MethodResult();
        if (trace1.getSamplingFrequency() != trace2.getSamplingFrequency()) {
            throw new IllegalArgumentException("Traces have different sampling frequencies");
        }
        float traceSampling = trace1.getSamplingInterval();
        float sf = trace1.getSamplingFrequency();
        float[] data1 = trace1.getData();
        float[] data2 = trace2.getData();
        // Lengths may differ by up to 2 samples: 1000 and 1002 pass, 1000 and 1003 throw.
        if (data1.length != data2.length && Math.abs(data1.length - data2.length) > 2) {
            throw new IllegalArgumentException("Traces have different length");
        }
        int win_half_length;
        switch (winHL_Type) {
            // Converts winHL to samples: UNITS_SECONDS with sf 100 and winHL 0.5 gives 50,
            // UNITS_PERCENT with 1000 samples and 10 gives 100, and UNITS_SAMPLES drops any
            // fraction.
            case UNITS_SAMPLES:
                win_half_length = (int) winHL;
                break;

            case UNITS_SECONDS:
                win_half_length = Math.round(sf * winHL);
                break;

            case UNITS_PERCENT:
                if (winHL >= 100 || winHL <= 0) {
                    throw new IllegalArgumentException("Invalid Kaiser window value (" + winHL + "%)");
                }
                win_half_length = Math.round(trace1.getDataLength() * winHL * 0.01f);
                break;

            default:
                throw new IllegalArgumentException("Invalid unit type value (" + winHL_Type + ")");
        }

        // The converted length must lie between 1 and the first trace's length minus 1.
        if (win_half_length <= 0 || win_half_length >= trace1.getDataLength()) {
            throw new IllegalArgumentException("Invalid Kaiser window length value" + '\n' + "It doesn't match the trace bounds");
        }
        btms(data1, data2, traceSampling, win_half_length, order, nFreq, mr);
        Result res = new Result();
        // The step spreads sf/2 over the array length: sf 100 with 256 values gives 100/512, about
        // 0.195 per bin.
        res.tr1Spec = new FrequencySeries(mr.trace1Spec, sf / (2 * mr.trace1Spec.length));
        res.tr2Spec = new FrequencySeries(mr.trace2Spec, sf / (2 * mr.trace2Spec.length));
        res.crossSpec = new FrequencySeries(mr.crossSpec, sf / (2 * mr.crossSpec.length));
        res.coherence = new FrequencySeries(mr.coherence, sf / (2 * mr.coherence.length));
        // The phase delay is returned as a plain vector with no frequency step attached.
        res.phaseDelay = new Vector1D(mr.phaseDelay);
        return res;
    }

    public static class Result {
        public FrequencySeries tr1Spec;
        public FrequencySeries tr2Spec;
        public FrequencySeries crossSpec;
        public Vector1D coherence;
        public Vector1D phaseDelay;

        private Result() {
        }
    }

    public static final int UNITS_SAMPLES = 0;
    public static final int UNITS_SECONDS = 1;
    public static final int UNITS_PERCENT = 2;

}
