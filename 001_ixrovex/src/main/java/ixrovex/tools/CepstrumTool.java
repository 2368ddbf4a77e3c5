/*
 * Computes a cepstrally smoothed spectrum for each selected trace and draws them all in one
 * Plot2D. doJob validates the settings into sp with prepareParams. It then reuses the plot stored
 * in the workspace under this tool's hash string, or creates and registers a new one when none
 * exists or the user asks for a new window. The plot is cleared before the new curves are added,
 * so repeated runs replace earlier curves instead of piling them up.
 */
package ixrovex.tools;

import java.lang.ref.WeakReference;
import java.util.List;

import ixrovex.TraceView;
import ixrovex.Util;
import ixrovex.Workspace;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plot2d.Plot2D;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class CepstrumTool extends AbstractParameterTool
{

    public CepstrumTool() {
        settings = new Settings();
        
        settings.addSimple(OFFSET_KEY, Settings.NUMBER, "media offset", new Integer(30));
        // Labels and mapping are parallel arrays: "linear" pairs with Plot2D.AXIS_LIN and "log10"
        // with Plot2D.AXIS_LOG.
        settings.addIndexed(XAX_KEY, axTypes, "X axis", mapping);
        settings.addIndexed(YAX_KEY, axTypes, "Y axis", mapping);
        
        settings.addSimple( CR_NEW_PLOT_KEY , Settings.BOOLEAN, "Create new plot window", new Boolean(false));
        
        plotRef = new WeakReference(null);
    }
    
    Settings settings;
    static final String XAX_KEY = "xax";
    static final String YAX_KEY = "yax";
    static final String OFFSET_KEY = "off";
    static final String CR_NEW_PLOT_KEY = "cnp";
    
    static final String AXIS_LIN = "linear";
    static final String AXIS_LOG = "log10";    
    static final String[] axTypes = { AXIS_LIN, AXIS_LOG };    
    static final int[] mapping = { Plot2D.AXIS_LIN, Plot2D.AXIS_LOG };
    
    protected class SpecParams {
        boolean createNewPlot;
        int xAxType;
        int yAxType;
        int off;        
    }

    protected SpecParams sp = new SpecParams();
    
    protected WeakReference plotRef;
    
    @Override
    public String getFullToolName() {
        return "Homomorphic filter smoothed spectra";
    }

    @Override
    public String getSubcategoryToolName() {
        return "Cepstrum";
    }

    @Override
    public Settings getSettings() {
        return settings;
    }


    /**
     * Collects into locals and writes sp only after every check passes; a read failure throws at
     * once, while a non-positive offset such as 0 is reported after the try.
     */
    protected void prepareParams() throws InvalidParametersException {
        boolean correct = true;
        StringBuffer errorBuffer = new StringBuffer("Invalid parameters\n");
        boolean createNewPlot;
        int xAxType;
        int yAxType;
        int off;
        try {
            createNewPlot = settings.getBoolean(CR_NEW_PLOT_KEY);
            xAxType = settings.getValueMapped(XAX_KEY);
            yAxType = settings.getValueMapped(YAX_KEY);
            off = settings.getInt(OFFSET_KEY);
            if (off <= 0) {
                errorBuffer.append("Invalid value for smoothing: should be positive\n");
                correct = false;
            }
        } catch (Exception e) {
            errorBuffer.append("Cannot parse some values\n");
            correct = false;
            throw new InvalidParametersException(errorBuffer.toString());
        } 
        if (!correct) {
            throw new InvalidParametersException(errorBuffer.toString());
        }
        sp.createNewPlot = createNewPlot;
        sp.xAxType = xAxType;
        sp.yAxType = yAxType;
        sp.off = off;
    }
      
    public void doJob() throws InvalidParametersException {
        final TraceView view = getView();
        final List sel = view.getSelection();
        
        prepareParams();
        
        final Workspace wsp = getWorkspace();
        
        Plot2D plot;
        // Looked up by this tool instance's hash string; with createNewPlot the fresh plot
        // replaces that entry, so the next run without the flag reuses the new window.
        if ( (plot=(Plot2D)wsp.getPlotReference(Util.getHashString(this))) == null || sp.createNewPlot) {
            plot = new Plot2D();
            plot.setPlotTitle("Cepstrum");
            wsp.putPlotReference(Util.getHashString(this), plot);
        }
        // Needed for a reused plot too, so curves from an earlier run do not remain next to the
        // new ones.
        plot.removeAll();
        
        plot.setXAxisType(sp.xAxType);
        plot.setYAxisType(sp.yAxType);
        for (int i=0; i<sel.size(); i++) {
            TimeSeries data = (TimeSeries) sel.get(i);
            // sp.off is the smoothing offset given to the cepstrum, already checked to be
            // positive.
            plot.add( Methods.cepstrum(data, sp.off) );
        }
        getWorkspace().add(plot);
    }
    
}
