/*
 * Integrates traces by one of two methods chosen from an indexed setting. prepareParams reads the
 * selection as a Params code and stores it in IntParams. doJob replaces the windowed data of each
 * selected trace with the result of Methods.integrate, and process returns the integral of a
 * single series. The Preview action parses first and then registers the tool as the view's overlay
 * method, so the layout can call process.
 */
package ixrovex.tools;

import java.util.Iterator;

import ixrovex.core.Methods;
import ixrovex.core.Params;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class IntegrateTool extends AbstractParameterTool implements DataProcessor{
	static final String TYPE_KEY = "type";
	static final Object[] vals = new String[]{"Trapezoid", "Tick"};
	/**
	 * TRAPEZOID and TICK match "Trapezoid" and "Tick" by position and go straight to Methods.integrate.
	 * IntParams.toString must use the same codes.
	 */
	static final int[] mapping = {Params.TRAPEZOID, Params.TICK};
	
	public IntegrateTool()
	{
		settings.addIndexed(TYPE_KEY, vals, "Integration method", mapping);
		ip = new IntParams();
		previewAction = addAction("Preview");
	}
	Settings settings = new Settings();
	IntParams ip;
	String previewAction;

	
	public Settings getSettings()
	{
		return settings;
	}
	
	public String getFullToolName()
	{
		return "Integrate";
	}

	public void handleAction(String name)
	{
		if(!name.equals(previewAction)) return;
		// Parsing runs before registration, so the overlay uses the currently selected method
		// code.
		prepareParams();
		getView().getLayoutMap().setOverlayMethod(this);		
	}
	
	public String getParameterDescription()
	{
		return ip.toString();
	}
	
	public TimeSeries process(TimeSeries src)
	{	
		prepareParams();
		return Methods.integrate(src, ip.type);
	}
	
	
	void prepareParams() throws InvalidParametersException
	{
		boolean correct = true;
		int type;
		try
		{
			type = settings.getValueMapped(TYPE_KEY);
		}
		catch(Exception e)
		{
			appendError("Could not parse values");
			throw new Error();
		}
		ip.type = type;
	}	
	
	public void doJob() throws InvalidParametersException
	{
		prepareParams();
		Iterator it = getTraceSelection().iterator();
		while(it.hasNext())
		{
			TimeSeries dt = (TimeSeries)it.next();
			// The code is parsed once before the loop; only the windowed span of each trace is
			// overwritten, with the integral of that trace's own data.
			dt.setDataInWindow(Methods.integrate(dt, ip.type));
		}
	}
	
	static class IntParams
	{
		int type;
		public String toString()
		{
			if(type == Params.TRAPEZOID) return "Trapezoid";
			else if(type == Params.TICK) return "Tick";
			// Any other code gives null, including the default 0 before prepareParams
			// runs.
			return null;
		}
	}
}
