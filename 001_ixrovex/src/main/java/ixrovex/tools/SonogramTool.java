/*
 * Builds a sonogram of one selected trace and shows it as a density plot in the workspace.
 * prepareParams reads the time step, the window length and three flags into SpecParams. doJob
 * reuses the plot stored in the workspace under this tool's hash string. It creates and stores a
 * new plot when none exists or when "Create new plot window" is ticked. The plot grid is then
 * filled from Methods.sonogram of the first selected trace, and the plot is added to the
 * workspace.
 */
package ixrovex.tools;

import java.util.List;

import ixrovex.Util;
import ixrovex.Workspace;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plot3d.Plot3D;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class SonogramTool extends AbstractParameterTool
{
	static final String WINDOW_KEY = "off";
	static final String STEP_KEY = "step";
	static final String LOGSCALE_KEY = "logscale";
	static final String SMOOTH_KEY = "smooth";
	static final String CR_NEW_PLOT_KEY = "cnp";

	public SonogramTool(){
		settings = new Settings();
		// The step defaults to 10 s and the window length to 256 s.
		settings.addSimple(STEP_KEY, Settings.NUMBER, "Time step [sec]", new Integer(10));
		settings.addSimple(WINDOW_KEY, Settings.NUMBER, "Window length [sec]", new Integer(256));
		settings.addSimple(SMOOTH_KEY, Settings.BOOLEAN, "Smooth", new Boolean(true));
		settings.addSimple(LOGSCALE_KEY, Settings.BOOLEAN, "Log scale", new Boolean(true));
		settings.addSimple(CR_NEW_PLOT_KEY,Settings.BOOLEAN,"Create new plot window",new Boolean(false));
	}
	protected SpecParams sp = new SpecParams();
	Settings settings;

	public String getFullToolName()
	{
		return "Sonogram";
	} 
	public String getSubcategoryToolName() 
	{
		return "Sonogram";
	}
	
	public Settings getSettings(){
		return settings;
	}

	protected void prepareParams() throws InvalidParametersException
	{
		boolean correct=true;
		StringBuffer errorBuffer=new StringBuffer("Invalid parameters\n");
		//get values from the panel
		boolean createNewPlot;
		float step;float winlen;boolean logscale;boolean smooth;
		try {
			createNewPlot=settings.getBoolean(CR_NEW_PLOT_KEY);
			step = settings.getFloat(STEP_KEY);
			winlen = settings.getFloat(WINDOW_KEY);
			logscale = settings.getBoolean(LOGSCALE_KEY);
			smooth = settings.getBoolean(SMOOTH_KEY);
		} catch(Exception e) {
			errorBuffer.append("Cannot parse some values\n");
			correct=false;
			throw new InvalidParametersException(errorBuffer.toString());
		} if(!correct)
			throw new InvalidParametersException(errorBuffer.toString());
		//save params
		sp.step = step;sp.window = winlen;sp.logscale = logscale; sp.smooth = smooth;sp.createNewPlot = createNewPlot;
	}

	public void doJob() throws InvalidParametersException
	{
		prepareParams();
		Workspace wsp = getWorkspace();
		// The key comes from this tool instance, so repeated runs of the same instance find the
		// plot it stored earlier.
		Plot3D  plot = (Plot3D)wsp.getPlotReference(Util.getHashString(this));
		if(plot == null || sp.createNewPlot) 
		{
			plot = new Plot3D();
			plot.setPlotTitle("Sonogram");
			wsp.putPlotReference(Util.getHashString(this),plot);
		}
		List selection = getTraceSelection();
		// With an empty selection only the message is shown and nothing is drawn, but a newly
		// created plot has already been stored as the reference by this point.
		if (selection.size() < 1) { showMessage("Error", "You should select a trace first"); return;}
		if(selection.size() > 1) showMessage("Warning","More then one trace is selected - taking topmost");
		// Only index 0 is used; after the warning, any further selected traces are ignored.
		TimeSeries data = (TimeSeries)getTraceSelection().get(0);
		plot.setMeshVisible(false);
		plot.setPlotType(Plot3D.PLOT_DENSITY);
		plot.setContourLines(10);
		// The fixed arguments 8 and 0.8f are passed alongside the user's step and window length.
		plot.setDataGrid(Methods.sonogram(data,sp.step,sp.window,8,0.8f));
		getWorkspace().add(plot);
	}
	protected class SpecParams{
		boolean createNewPlot;boolean smooth;
		boolean logscale;float window;float step;
	}
}
