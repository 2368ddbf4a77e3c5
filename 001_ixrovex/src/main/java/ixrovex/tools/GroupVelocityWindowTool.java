/*
 * Applies a group-velocity window, given as low and high bounds in km/s, to traces. The two
 * numeric settings are parsed by prepareParams into the shared VelParams object. doJob then
 * applies that pair to every selected trace, while process applies it to one series handed in by a
 * caller. The "Reset window" action undoes windowing on the current selection through resetWindow.
 * getParameterDescription reads the same VelParams, so it shows the last pair that parsed.
 */
package ixrovex.tools;

import java.util.Iterator;

import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class GroupVelocityWindowTool extends AbstractParameterTool implements DataProcessor{
	static final String LVEL_KEY = "lvel";
	static final String HVEL_KEY = "hvel";
	
	public GroupVelocityWindowTool()
	{
		// Both bounds default to 0, so until edited the description reads "[0.0,0.0] km/s";
		// nothing here checks that low is below high.
		settings.addSimple(LVEL_KEY, Settings.NUMBER, "Low velocity [km/s]", new Integer(0));
		settings.addSimple(HVEL_KEY, Settings.NUMBER, "High velocity [km/s]", new Integer(0));
		vp = new VelParams();
		resetWinAction = addAction("Reset window");
	}
	Settings settings = new Settings();
	VelParams vp;
	String resetWinAction;
	
	public Settings getSettings()
	{
		return settings;
	}
	
	public String getFullToolName()
	{
		return "Group velocity window";
	}
	
	public void handleAction(String name)
	{
		// Any other action name returns at once, so only the button registered in the constructor
		// triggers the reset.
		if(!name.equals(resetWinAction)) return;
		Iterator it = getTraceSelection().iterator();
		while(it.hasNext())
		{
			TimeSeries dt = (TimeSeries)it.next();
			dt.resetWindow();
		}
	}
	
	/**
	 * A parse failure records a message and then throws an InvalidParametersException.
	 */
	void prepareParams() throws InvalidParametersException
	{
		boolean correct = true;
		float low, high;
		try
		{
			low = settings.getFloat(LVEL_KEY);
			high = settings.getFloat(HVEL_KEY);
		}
		catch(Exception e)
		{
			appendError("Could not parse values");
			throw new InvalidParametersException("Could not parse values");
		}
		// The fields are written only after both values parse, so a parse failure leaves the
		// previous pair in VelParams.
		vp.low = low;
		vp.high = high;
		
	}
	
	public void doJob() throws InvalidParametersException
	{
		prepareParams();
		Iterator it = getTraceSelection().iterator();
		while(it.hasNext())
		{
			TimeSeries dt = (TimeSeries)it.next();
			dt.setGroupVelocityWindow(vp.low, vp.high);
		}
	}
	
	/**
	 * Changes src in place and returns the same object, using the bounds in the settings.
	 */
	public TimeSeries process(TimeSeries src)
	{
		prepareParams();
		src.setGroupVelocityWindow(vp.low, vp.high);
		return src;
	}
	
	public String getParameterDescription() {
		return vp.toString();
	}
	
	static class VelParams
	{	
		float low, high;
		public String toString()
		{
			return "[" + low + "," + high + "] km/s"; 
		}
	}
}
