/*
 * Removes short peaks from traces, using a step threshold given as a percentage of the data range
 * and a peak length in seconds. prepareParams reads both numbers into a fresh ToolParams. doJob
 * overwrites the windowed data of each trace in the view's selection with the result of
 * Methods.denoiseShortPeaks. Preview parses the same values and installs a PreviewDP as the view's
 * overlay; it returns a new series built by newInstance instead of writing into the traces.
 */
package ixrovex.tools;

import java.util.List;

import ixrovex.TraceView;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractDataProcessor;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.plug.ToolWithPreview;

/**
 *  <p>Tool to remove "short amplitude peaks".</p>
 */
public class SpikeRemovalTool extends AbstractParameterTool implements ToolWithPreview
{
	Settings settings = new Settings();

	static final String P_KEY = "p";
	static final String T_KEY = "t";

    protected ToolParams tp;

	/** Creates new SpikeRemovalTool */
	public SpikeRemovalTool(){
        // Neither setting is given a default value, so an unset entry makes prepareParams report
        // it as not set.
        settings.addSimple(P_KEY, Number.class, "percentage of the range (max-min) considered as a significative step");
		settings.addSimple(T_KEY, Number.class, "length of the peak in the time domain (seconds)");
	}

	public String getFullToolName()
	{
		return "Remove spikes";
	}
	
	public String getSubcategoryToolName()
	{
		return "Remove spikes";
	}
	
	public Settings getSettings()
	{
		return settings;
	}
	
	protected void prepareParams() throws InvalidParametersException
	{
		boolean correct = true;
		StringBuffer errorBuffer = new StringBuffer("Invalid parameters\n");

        double p, t;
        // Each value has its own try, so both missing entries can be reported in one message; the
        // -1 only keeps the locals assigned before the throw.
        try {
            p = ((Number)settings.getValue(P_KEY)).doubleValue();
        } catch(Exception e) {
            correct = false;
            p = -1;
            errorBuffer.append("You didn't set the amplitude range\n");
        }
        try {
            t = ((Number)settings.getValue(T_KEY)).doubleValue();
        } catch(Exception e) {
            correct = false;
            t = -1;
            errorBuffer.append("You didn't set the time range");
        }
        if (!correct) throw new InvalidParametersException(errorBuffer.toString());

        // A new ToolParams on each parse means an installed PreviewDP keeps the values it was
        // built with.
        tp = new ToolParams();
        tp.p = p;
        tp.t = t;
	}

	public void doJob() throws InvalidParametersException
	{
		TraceView view = getView();
		List sel = view.getSelection();
		prepareParams();

		for(int i = 0; i < sel.size(); ++i){
			TimeSeries data = (TimeSeries)sel.get(i);
         	float[] res = Methods.denoiseShortPeaks(tp.p, tp.t, data);
         	data.setDataInWindow(res);
		}
	}

    public void doPreview() throws InvalidParametersException {
        System.err.println("doPreview() invoked");
        prepareParams();
        this.getView().getLayoutMap().setOverlayMethod(new PreviewDP(tp));
    }

    public String getPreviewActionText() {
        return "Preview";
    }

    /**
     *  Internal class to transfer the parameters values.
     */
    protected class ToolParams {
        double p, t;

        public ToolParams() {
        }
    }

    /**
     * Holds a reference to one parse result and applies denoiseShortPeaks with those values to
     * each series it is given.
     */
    static class PreviewDP extends AbstractDataProcessor
    {
        ToolParams tp;

        public PreviewDP(ToolParams par){
            super();
            tp = par;
        }

        public TimeSeries process(TimeSeries src) {
            return (TimeSeries)src.newInstance(Methods.denoiseShortPeaks(tp.p, tp.t, src));
        }
    }

}
