/*
 * Plots the amplitude, phase, real or imaginary part of the spectrum of every selected trace into
 * one 2-D plot. prepareParams turns the selector labels into Params and Plot2D codes, checks the
 * smoothing percentage and stores everything in SpecParams with a preprocessor sequence. doJob
 * finds or creates the plot kept in the workspace under this instance's hash string, clears it and
 * sets both axis types. It then adds one spectrum per selected trace after running the trace
 * through the preprocessor. A smoothing value above zero is turned into a half-window in samples
 * for each trace.
 */
package ixrovex.tools;

import java.util.HashMap;
import java.util.List;

import ixrovex.Out;
import ixrovex.TraceView;
import ixrovex.Util;
import ixrovex.Workspace;
import ixrovex.core.Methods;
import ixrovex.core.Params;
import ixrovex.core.TimeSeries;
import ixrovex.plot2d.Plot2D;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.util.DpSequence;

public final class SpectrumTool extends AbstractParameterTool
{
	static final String SPTYPE_KEY = "sptype";

	static final String CR_NEW_PLOT_KEY = "cnp";
	static final String X_AX_TYPE_KEY = "axt";
	static final String Y_AX_TYPE_KEY = "ayt";
	static final String SMOOTH_KEY = "smooth";
    static final String PREPROC_KEY = "prep";

	public SpectrumTool()
	{
		settings=new Settings();
		// These indexed settings have no mapping, so prepareParams compares the returned label
		// strings with the SPEC_ and AXIS_ constants itself.
		settings.addIndexed(SPTYPE_KEY,specTypes,"Spectrum part");
        settings.addSimple(PREPROC_KEY,Settings.PREPROCESSOR,"Preprocessing");
		settings.addIndexed(X_AX_TYPE_KEY,axTypes,"X Axis");
		settings.addIndexed(Y_AX_TYPE_KEY,axTypes,"Y Axis");
		// The default 0 means no smoothing, since doJob smooths only when the stored value is
		// above zero.
		settings.addSimple(SMOOTH_KEY,Settings.NUMBER,"Smoothing window half width (%, [0-100]), 0 for none",new Integer(0));
		settings.addSimple(CR_NEW_PLOT_KEY,Settings.BOOLEAN,"Create new plot window",new Boolean(false));
	}
	protected SpecParams sp=new SpecParams();
	Settings settings;

	public String getFullToolName()
	{
		return "Spectrum";
	}
	public String getSubcategoryToolName()
	{
		return "Spectrum";
	}

	public Settings getSettings()
	{
		return settings;
	}

	protected void prepareParams() throws InvalidParametersException
	{
		boolean correct=true;
		boolean createNewPlot;
		StringBuffer errorBuffer=new StringBuffer("Invalid parameters\n");
		int specPart,xAxType,yAxType;float nx2=0;
		//get values from the panel
		try {
			createNewPlot=((Boolean)settings.getValue(CR_NEW_PLOT_KEY)).booleanValue();
			String spType = (String)settings.getValue(SPTYPE_KEY);
			// specPart follows the specTypes order. The Error thrown for an unknown string
			// is not an Exception, so the catch below does not catch it and it reaches the caller.
			if(spType.equals(SPEC_AMPLITUDE))
				specPart = Params.AMPLITUDE;
			else
			if(spType.equals(SPEC_PHASE))
				specPart = Params.PHASE;
			else
			if(spType.equals(SPEC_REAL))
				specPart = Params.REAL;
			else
			if(spType.equals(SPEC_IMAG))
				specPart = Params.IMAGINARY;
			else
				throw new Error("Unexpected result for specType key: " + spType);
			String axt = (String)settings.getValue(X_AX_TYPE_KEY);
			if(axt.equals(AXIS_LIN))
				xAxType = Plot2D.AXIS_LIN;
			else
			if(axt.equals(AXIS_LOG))
				xAxType = Plot2D.AXIS_LOG;
			else
				throw new Error("Unexpected result for axis type: " + axt);
			axt = (String)settings.getValue(Y_AX_TYPE_KEY);
			if(axt.equals(AXIS_LIN))
				yAxType = Plot2D.AXIS_LIN;
			else
				if(axt.equals(AXIS_LOG))
					yAxType = Plot2D.AXIS_LOG;
				else
					throw new Error("Unexpected result for axis type: " + axt);
			nx2 = ((Number)settings.getValue(SMOOTH_KEY)).floatValue();
			// Only the upper bound is checked; a negative value passes and takes the unsmoothed
			// branch in doJob.
			if(nx2 > 100)
			{
				errorBuffer.append("Invalid value for smoothing: should be in range [0,100]\n");
				correct = false;
			}
		} catch(Exception e) {
			errorBuffer.append("Cannot parse some values\n");
			correct=false;
			throw new InvalidParametersException(errorBuffer.toString());
		}	if(!correct)
			throw new InvalidParametersException(errorBuffer.toString());
		//save params
		sp.specPart=specPart;sp.createNewPlot=createNewPlot;sp.xAxType = xAxType; sp.yAxType = yAxType; sp.nx2 = nx2;
		// The preprocessor is stored after all checks have passed, together with the other fields.
		sp.preproc=settings.getPreprocessor(PREPROC_KEY);
	}

	public void doJob() throws InvalidParametersException
	{
		TraceView view = getView();
		// The selection is read before parsing, but a parse failure still exits before any plot is
		// created or cleared.
		List sel = view.getSelection();
		prepareParams();
		Workspace wsp = getWorkspace();
		Plot2D plot = (Plot2D)wsp.getPlotReference(Util.getHashString(this));
		if(plot == null || sp.createNewPlot)
		{
			plot = new Plot2D();
			plot.setPlotTitle("Spectrum");
			wsp.putPlotReference(Util.getHashString(this),plot);
		}
		// Clearing means each run shows only the current selection, even in a reused window.
		plot.removeAll();
		plot.setXAxisType(sp.xAxType);
		plot.setYAxisType(sp.yAxType);
		for(int i = 0; i<sel.size(); ++i)
		{
			// Both branches take the trace as the preprocessor returns it.
			TimeSeries data=sp.preproc.process((TimeSeries)sel.get(i));
			if(sp.nx2 <= 0){
                plot.add(Methods.spectrum(data,sp.specPart));
            }
			else
			{
				// Converts percent to samples; for example, 5 of 4000 samples gives a half-window
				// of 200, logged as "window 2*200".
				int nx2 = Math.round(0.01f * sp.nx2 * data.getDataLength());
				Out.info.println("Smoothing '" + data.getTraceName() + "', " + data.getDataLength() + " samples by window 2*"+nx2);
				plot.add(Methods.spectrum(data, sp.specPart, nx2));
			}
		}
		getWorkspace().add(plot);
	}

    static final String SPEC_AMPLITUDE = "Amplitude";
    static final String SPEC_PHASE = "Phase";
    static final String SPEC_REAL = "Real";
    static final String SPEC_IMAG = "Imaginary";
	/**
	 * Sets the order of the selector entries; prepareParams matches by string, so reordering does
	 * not change the codes.
	 */
	static final String[] specTypes = {
		SPEC_AMPLITUDE,
		SPEC_PHASE,
		SPEC_REAL,
		SPEC_IMAG
	};

	final static String AXIS_LIN = "linear";
	final static String AXIS_LOG = "log10";
	final static String axTypes[] = {AXIS_LIN, AXIS_LOG};

	protected class SpecParams{
		int specPart;boolean createNewPlot;
		int xAxType;int yAxType;
		float nx2;DpSequence preproc;
	}

	protected HashMap actionMap;
}
