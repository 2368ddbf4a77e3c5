/*
 * Applies a Butterworth filter (high pass, low pass, band pass or band reject) to traces in one of
 * three ways: in place on the selection, as a processor that returns a new series, or as a live
 * overlay preview. Each entry point first calls prepareParams, which reads the settings and checks
 * that the frequencies the chosen type needs are present. It then copies the values into the
 * shared fp object. The overlay FilterDP keeps a reference to that same fp, so a later successful
 * prepareParams call also changes what the overlay draws.
 */
package ixrovex.tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrovex.TraceView;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractDataProcessor;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

import ru.calrolin.seis.ButterworthFilter;

public class BandpassFilterTool extends AbstractParameterTool 
    implements DataProcessor
{
    
    public BandpassFilterTool() {
        settings = new Settings();

        // The indexed choice offers the labels in filterTypes; prepareParams turns the chosen
        // label into a ButterworthFilter constant by comparing strings.
        settings.addIndexed(FTYPE_KEY, filterTypes, "filter type");
        // Neither frequency gets a default; prepareParams treats a value that cannot be read as a
        // number as unset.
        settings.addSimple(LOWFREQ_KEY, Number.class, "low frequency");
        settings.addSimple(HIGHFREQ_KEY, Number.class, "high frequency" );
        settings.addSimple(ORDER_KEY, Number.class, "filter order");
        settings.addSimple(NPASS_KEY, Number.class, "pass #");

        settings.setValue(ORDER_KEY, new Integer(3));
        settings.setValue(NPASS_KEY, new Integer(2));
        
        // Maps the action key to the label shown for it; handleAction reacts only to
        // PREVIEW_ACTION.
        actionMap = new HashMap();
        actionMap.put(PREVIEW_ACTION, "Set as overlay");                           
    }
     
    Settings settings;
    static final String LOWFREQ_KEY = "lowfreq";
    static final String HIGHFREQ_KEY = "highfreq";
    static final String ORDER_KEY = "order";
    static final String NPASS_KEY = "npass";
    static final String FTYPE_KEY = "ftype";
    
    static final String FILTER_HIGHPASS = "High pass";
    static final String FILTER_LOWPASS = "Low pass";
    static final String FILTER_BANDPASS = "Band pass";
    static final String FILTER_BANDREJ = "Band reject";
    static final String[] filterTypes = { FILTER_HIGHPASS, FILTER_LOWPASS, FILTER_BANDPASS, FILTER_BANDREJ };
    
    protected HashMap actionMap;
    protected static final String PREVIEW_ACTION = "preview";

    protected class FiltParams {
        
        float highFreq;
        float lowFreq;
        int npass;
        int order;
        int ftype;
        
        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            // Only the low-pass case includes a frequency, the high frequency formatted with NF:
            // low pass with highFreq 10 and order 3 gives "LP ;10] ord 3", band pass of order 3
            // gives "BP ord 3".
            switch (ftype) {
                case ButterworthFilter.HIGH_PASS:
                    buf.append("HP ");
                    break;
                case ButterworthFilter.LOW_PASS:
                    buf.append("LP ;");
                    buf.append(NF.format(highFreq));
                    buf.append("] ");
                    break;
                case ButterworthFilter.BAND_PASS:
                    buf.append("BP ");
                    break;
                case ButterworthFilter.BAND_REJECT:
                    buf.append("BR ");
                    break;
            }
            buf.append("ord ");
            buf.append(order);
            return buf.toString();
        }
        
        boolean valid = false;
    }

    protected FiltParams fp = new FiltParams();

    @Override
    public String getFullToolName() {
        return "Butterworth bandpass filter";
    }

    @Override
    public String getSubcategoryToolName() {
        return "Butterworth";
    }
    
    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public Map getActionMap() {
        return actionMap;
    }
    
    @Override
    public void handleAction(String actionName) throws Exception {
        if (actionName.equals(PREVIEW_ACTION)) {
            prepareParams();
            // Reached only after prepareParams succeeds; on invalid settings its exception
            // propagates and the current overlay is left as it was.
            getView().getLayoutMap().setOverlayMethod(new FilterDP(fp));
        }
    }

    @Override
    public void cleanupNotify() {
        // Clearing with null removes the preview; the catch keeps any exception from escaping
        // cleanupNotify.
        try {
            getView().getLayoutMap().setOverlayMethod(null);
        } catch (Exception e) {

        }
    }

    /**
     * Reads every setting into locals and copies them to fp only when all checks pass, so a
     * rejected call leaves fp with its previous values. Messages accumulate in errorBuffer and are
     * thrown together.
     */
    protected void prepareParams() throws InvalidParametersException {
        float highFreq = 0.0f, lowFreq = 0.0f;
        int npass = 0, order = 0, ftype = 0;
        boolean correct = true;
        StringBuffer errorBuffer = new StringBuffer("Invalid parameters\n");
        try {
            try {
                // A frequency that cannot be read becomes -1, the marker the checks below treat as
                // unset; an entered negative value counts the same, e.g. high pass with low
                // frequency -5 fails with the high-pass message.
                highFreq = ((Number) settings.getValue(HIGHFREQ_KEY)).floatValue();
            } catch (Exception e) {
                highFreq = -1;
            }
            try {
                lowFreq = ((Number) settings.getValue(LOWFREQ_KEY)).floatValue();
            } catch (Exception e) {
                lowFreq = -1;
            }
            // Unlike the frequencies, a failure reading pass count, order or filter type goes to
            // the outer catch and rejects the whole set.
            npass = ((Number) settings.getValue(NPASS_KEY)).intValue();
            order = ((Number) settings.getValue(ORDER_KEY)).intValue();
            final String filtType = (String) settings.getValue(FTYPE_KEY);
            if (filtType.equals(FILTER_LOWPASS)) {
                ftype = ButterworthFilter.LOW_PASS;
            } else if (filtType.equals(FILTER_HIGHPASS)) {
                ftype = ButterworthFilter.HIGH_PASS;
            } else if (filtType.equals(FILTER_BANDPASS)) {
                ftype = ButterworthFilter.BAND_PASS;
            } else if (filtType.equals(FILTER_BANDREJ)) {
                ftype = ButterworthFilter.BAND_REJECT;
            } else {
                correct = false;
                errorBuffer.append("Invalid filter type " + filtType + "\n");
            }
        } catch (Exception e) {
            errorBuffer.append("Cannot parse some values\n");
            correct = false;
        } finally {
            // The checks in finally also run after a parse failure. ftype is then still LOW_PASS, so
            // the low-pass message may be added as well.
            if (ftype == ButterworthFilter.LOW_PASS && highFreq < 0) {
                errorBuffer.append("Low pass filter requires high frequency set");
                correct = false;
            }
            if (ftype == ButterworthFilter.HIGH_PASS && lowFreq < 0) {
                errorBuffer.append("High pass filter requires low frequency set");
                correct = false;
            }
            // Band types need both ends, e.g. band pass with low 1 and an unset high frequency
            // (-1) fails.
            if ((ftype == ButterworthFilter.BAND_PASS || ftype == ButterworthFilter.BAND_REJECT) && (lowFreq < 0 || highFreq < 0)) {
                errorBuffer.append("Band filter requires both frequency set");
                correct = false;
            }

            if (!correct) {
                throw new InvalidParametersException(errorBuffer.toString());
            }
            fp.ftype = ftype;
            fp.highFreq = highFreq;
            fp.lowFreq = lowFreq;
            fp.order = order;
            fp.npass = npass;
            fp.valid = correct;
        }
    }
   
    @Override
    public void doJob() throws InvalidParametersException {
        TraceView view = getView();
        List sel = view.getSelection();

        // Validated before the loop, so invalid parameters throw before any trace is changed.
        prepareParams();
        
        for (int i = 0; i < sel.size(); i++) {
            TimeSeries data = (TimeSeries) sel.get(i);
            // Overwrites the data in each selected trace's window with the filtered result.
            data.setDataInWindow( ButterworthFilter.filter(data, fp.ftype, fp.order, fp.lowFreq, fp.highFreq, fp.npass) );
        }
    }

    public String getPreviewActionText() {
        return "Set as overlay";
    }
    
    public String getParameterDescription() throws InvalidParametersException {
        // Revalidates first, so bad settings raise InvalidParametersException instead of
        // describing earlier values.
        prepareParams();
        return fp.toString();
    }

    /**
     * Uses the parameters in the settings, read by prepareParams.
     */
    public TimeSeries process(TimeSeries src) throws InvalidParametersException {
        // Re-reads the settings on every call, so each result uses the current settings.
        prepareParams();
        if (fp == null) {
            throw new InvalidParametersException("Parameters not set");
        }
        return ButterworthFilter.filter(src, fp.ftype, fp.order, fp.lowFreq, fp.highFreq, fp.npass);
    }
    
    /**
     * Prints at most two decimals and no trailing zeros, e.g. 2.5 as "2.5" and 10.0 as "10".
     */
    static final NumberFormat NF = new DecimalFormat("#####.##");
    /**
     * Overlay processor; it filters with whatever fp holds when process is called, without
     * validating again.
     */
    static class FilterDP extends AbstractDataProcessor {
        FiltParams fp;
        public FilterDP(FiltParams par) {
            fp = par;
        }
        @Override
        public TimeSeries process(TimeSeries src) {
            return ButterworthFilter.filter(src, fp.ftype, fp.order, fp.lowFreq, fp.highFreq, fp.npass);
        }
    }
}
