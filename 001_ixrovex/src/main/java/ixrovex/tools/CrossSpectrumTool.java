/*
 * Runs cross-spectrum analysis on exactly two selected traces and plots both auto spectra, the
 * cross spectrum and, if requested, the coherence in one Plot2D. doJob checks the selection size,
 * reads the settings into sp, then reuses or creates the plot keyed by this tool's hash string and
 * clears it. The analysis is windowed by a Kaiser window whose half-length, unit and order come
 * from the settings.
 */
package ixrovex.tools;

import java.util.HashMap;
import java.util.List;

import ixrovex.TraceView;
import ixrovex.Util;
import ixrovex.Workspace;
import ixrovex.core.TimeSeries;
import ixrovex.plot2d.Plot2D;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.util.DpSequence;

import ru.calrolin.seis.CrossSpectrumAnalysis;

public final class CrossSpectrumTool extends AbstractParameterTool
{
    
    public CrossSpectrumTool() {
        settings = new Settings();
        
        settings.addSimple(PREPROC_KEY, Settings.PREPROCESSOR, "Preprocessing");

        settings.addSimple(KW_HL_KEY, Settings.NUMBER, "Kaiser window half-length", new Integer(20));
        // Units map by position, not in order: "samples" to 0, "percent" to 2 and "seconds" to 1;
        // the mapped number reaches the analysis as kw_hl_units.
        settings.addIndexed(KW_HL_UNITS_KEY, unitTypes, "", unitTypes_map);
        settings.groupKey(KW_HL_KEY, KW_HL_UNITS_KEY);
        settings.addSimple(KW_ORDER_KEY, Settings.NUMBER, "Kaiser window order", new Integer(3));


        
        settings.addSimple(N_FREQ_KEY, Settings.NUMBER, "Number of frequencies to take", new Integer(10));
        settings.addIndexed(X_AX_TYPE_KEY, axTypes, "X Axis", axTypes_map);
        settings.addIndexed(Y_AX_TYPE_KEY, axTypes, "Y Axis", axTypes_map);
        
        settings.addSimple(CR_NEW_PLOT_KEY , Settings.BOOLEAN, "Create new plot window", new Boolean(false));
        settings.addSimple(PLOT_COHERENCE_KEY , Settings.BOOLEAN, "Show coherence function", new Boolean(false));
    }
    
    Settings settings;

    static final String CR_NEW_PLOT_KEY = "cnp";
    static final String X_AX_TYPE_KEY = "axt";
    static final String Y_AX_TYPE_KEY = "ayt";
    static final String PREPROC_KEY = "prep";

    static final String PLOT_COHERENCE_KEY = "pcoh";

    static final String N_FREQ_KEY = "nfreq";

    static final String KW_ORDER_KEY = "kw_order";
    static final String KW_HL_KEY = "kw_hl";
    static final String KW_HL_UNITS_KEY = "kw_hl_msr";

    
    
    static final String AXIS_LIN = "linear";
    static final String AXIS_LOG = "log10";        
    static final String[] axTypes = { AXIS_LIN, AXIS_LOG };    
    static final int AXIS_LIN_T = 0;
    static final int AXIS_LOG_T = 1;
    /**
     * Axis choices map to 0 for linear and 1 for log10, and these numbers go straight to the
     * plot's axis setters.
     */
    static final int[] axTypes_map = { AXIS_LIN_T, AXIS_LOG_T };
    
    static final String[] unitTypes = new String[] { "samples", "percent", "seconds" };
    static final int[] unitTypes_map = new int[] { 0, 2, 1 };
    
    protected HashMap actionMap;
    
    protected class SpecParams {
        boolean createNewPlot;
        boolean showCoherence;
        
        int xAxType;
        int yAxType;
        
        float kw_hl;
        int kw_hl_units;
        int n_freq;
        
        float kw_order;
        
        DpSequence preproc;
    }

    protected SpecParams sp = new SpecParams();
    
    @Override
    public String getFullToolName() {
        return "Cross Spectrum";
    }

    @Override
    public String getSubcategoryToolName() {
        return "Cross Spectrum";
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
    
    /**
     * No range checks here: values such as n_freq or the half-length reach the analysis exactly as
     * entered.
     */
    protected void prepareParams() throws InvalidParametersException {
        sp.createNewPlot = settings.getBoolean(CR_NEW_PLOT_KEY);
        sp.showCoherence = settings.getBoolean(PLOT_COHERENCE_KEY);
        sp.xAxType = settings.getValueMapped(X_AX_TYPE_KEY);
        sp.yAxType = settings.getValueMapped(Y_AX_TYPE_KEY);
        sp.preproc = settings.getPreprocessor(PREPROC_KEY);
        sp.n_freq = settings.getInt(N_FREQ_KEY);
        sp.kw_order = settings.getFloat(KW_ORDER_KEY);
        sp.kw_hl = settings.getFloat(KW_HL_KEY);
        sp.kw_hl_units = settings.getValueMapped(KW_HL_UNITS_KEY);
    }
    
    public void doJob() throws InvalidParametersException {
        final TraceView view = getView();
        final List sel = view.getSelection();
        
        // Checked before prepareParams, so a wrong selection only shows a message and returns
        // without reading settings or touching any plot.
        if (sel.size() != 2) {
            showMessage("Invalid selection", "Selection should contain two traces only");
            return;
        }
        
        prepareParams();
        
        final Workspace wsp = getWorkspace();
        
        Plot2D plot;
        // With createNewPlot a fresh plot replaces the stored entry; otherwise the window from the
        // previous run is reused.
        if ( (plot=(Plot2D)wsp.getPlotReference(Util.getHashString(this))) == null || sp.createNewPlot) {
            plot = new Plot2D();
            plot.setPlotTitle("Cross Spectrum");
            wsp.putPlotReference(Util.getHashString(this), plot);
        }
        plot.removeAll();
        
        plot.setXAxisType(sp.xAxType);
        plot.setYAxisType(sp.yAxType);
        // The two traces go through the preprocessing sequence before the cross spectrum.
        final List traces = sp.preproc.process(sel);
        // With the selection fixed at two traces the body runs once, at i = 0, and analyses the
        // first two preprocessed traces.
        for (int i=0; i<sel.size(); i+=2) {
            TimeSeries data = (TimeSeries) sel.get(i);
            CrossSpectrumAnalysis.Result r = 
                CrossSpectrumAnalysis.compute((TimeSeries) traces.get(0), (TimeSeries) traces.get(1), sp.kw_hl, sp.kw_hl_units, sp.kw_order, sp.n_freq);
            plot.add( r.tr1Spec );
            plot.add( r.tr2Spec );
            plot.add( r.crossSpec );
            // Coherence is added only when requested; the three spectra are added on every run.
            if (sp.showCoherence) plot.add( r.coherence );
        }
        // The plot is handed to the workspace only after it has been filled.
        getWorkspace().add(plot);
    }
    
}
