/*
 * Applies a Gaussian band filter, set by a central frequency, a bandwidth and whether to remove
 * the mean first. It works on traces in place, as a processor or as an overlay preview.
 * prepareParams reads and checks the settings and copies them into the shared fp; doJob,
 * handleAction and getParameterDescription call it first. process and the overlay FilterDP use fp
 * as last set, without re-reading the settings.
 */
package ixrovex.tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrovex.TraceView;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractDataProcessor;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public class GaussianFilterTool extends AbstractParameterTool     
    implements DataProcessor
{
    
    public GaussianFilterTool() {
        settings = new Settings();

        settings.addSimple(FCENT_KEY, Settings.NUMBER, "central frequency [Hz]", new Integer(2));
        settings.addSimple(ALPHA_KEY, Settings.NUMBER, "bandwidth [Hz]", new Integer(1));
        settings.addSimple(REMOVEMEAN_KEY, Settings.BOOLEAN, "remove mean first", new Boolean(true));
        
        actionMap = new HashMap();
        actionMap.put(PREVIEW_ACTION, "Set as overlay");                           
    }
    
    Settings settings;
    /**
     * The key strings differ from the field names: the central frequency is stored under "lowfreq"
     * and the bandwidth under "highfreq".
     */
    static final String FCENT_KEY = "lowfreq";
    static final String ALPHA_KEY = "highfreq";
    static final String REMOVEMEAN_KEY = "rmean";
    
    protected HashMap actionMap;
    protected static final String PREVIEW_ACTION = "preview";

    protected class FiltParams {
        
        float fcent;
        float alpha;
        boolean rmean;
        
        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            // For example, fcent 2 and alpha 1 give "2, 1".
            buf.append(NF.format(fcent));
            buf.append(", ");
            buf.append(NF.format(alpha));
            return buf.toString();
        }
        
        boolean valid = false;
    }

    protected FiltParams fp = new FiltParams();

    @Override
    public String getFullToolName() {
        return "Gaussian filter";
    }

    @Override
    public String getSubcategoryToolName() {
        return "Gaussian";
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
            // The overlay gets fp itself, so later prepareParams calls change its filter as well.
            getView().getLayoutMap().setOverlayMethod(new FilterDP(fp));
        }
    }

    @Override
    public void cleanupNotify() {
        // The catch keeps any exception from clearing the overlay from escaping cleanupNotify.
        try {
            getView().getLayoutMap().setOverlayMethod(null);
        } catch (Exception e) {

        }
    }

    /**
     * Any read failure rejects the whole set at once. Range checks then reject only negatives, so
     * zero passes: fcent -1 with alpha 0.5 fails with "Negative central frequency". Messages are
     * appended without a newline between them.
     */
    protected void prepareParams() throws InvalidParametersException {
        boolean correct = true;
        StringBuffer errorBuffer = new StringBuffer("Invalid parameters\n");
        float fcent = 0.0f, alpha = 0.0f;
        boolean rmean;
         
        try {
            fcent = ((Number) settings.getValue(FCENT_KEY)).floatValue();
            alpha = ((Number) settings.getValue(ALPHA_KEY)).floatValue();
            // Unboxing a null value throws inside the try, so it is reported as unparseable.
            rmean = (Boolean) settings.getValue(REMOVEMEAN_KEY);            
        } catch (Exception e) {
            correct = false;
            errorBuffer.append("Cannot parse values");
            throw new InvalidParametersException(errorBuffer.toString());
        }
        if (fcent < 0) {
            errorBuffer.append("Negative central frequency");
            correct = false;
        }
        if (alpha < 0) {
            errorBuffer.append("Negative bandwidth value");
            correct = false;
        }
        if (!correct) {
            throw new InvalidParametersException(errorBuffer.toString());
        }            
        // Reached only when every check passed, so a rejected call leaves fp with its earlier
        // values.
        fp.fcent = fcent;
        fp.alpha = alpha;
        fp.rmean = rmean;
    }
      
    @Override
    public void doJob() throws InvalidParametersException {
        TraceView view = getView();
        List sel = view.getSelection();

        // Validated before the loop, so bad settings throw before any trace changes.
        prepareParams();
        
        for (int i = 0; i < sel.size(); i++) {
            TimeSeries data = (TimeSeries) sel.get(i);
            // Overwrites each selected trace's windowed data with the filtered result.
            data.setDataInWindow( Methods.gaussianFilter(data, fp.fcent, fp.alpha, fp.rmean) );
        }
    }

    public String getPreviewActionText() {
        return "Set as overlay";
    }

    @Override
    public String getParameterDescription() throws InvalidParametersException {
        prepareParams();
        return fp.toString();
    }

    @Override
    public TimeSeries process(TimeSeries src) throws InvalidParametersException {
        // Does not call prepareParams, so it uses fp as last set; before any successful
        // prepareParams the fields are 0, 0 and false.
        if (fp == null) {
            throw new InvalidParametersException("Parameters not set");
        }
        return Methods.gaussianFilter(src, fp.fcent, fp.alpha, fp.rmean);
    }
    
    static final NumberFormat NF = new DecimalFormat("#####.##");

    static class FilterDP extends AbstractDataProcessor {
        FiltParams fp;
        public FilterDP(FiltParams par) {
            fp = par;
        }
        @Override
        public TimeSeries process(TimeSeries src) {
            return Methods.gaussianFilter(src, fp.fcent, fp.alpha, fp.rmean);
        }
    }
}
