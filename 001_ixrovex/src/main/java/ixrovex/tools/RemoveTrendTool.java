/*
 * Removes a linear trend from a series as a data processor without parameters. process takes the
 * data array, detrends it with Stat.removeLinear and wraps it in a new series of the same type
 * through newInstance. The settings stay empty, the description is an empty string, and doJob does
 * nothing.
 */
package ixrovex.tools;

import ixrovex.core.Stat;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class RemoveTrendTool extends AbstractParameterTool implements DataProcessor{
	
	public RemoveTrendTool()
	{
	}
	Settings settings = new Settings();
	
	public Settings getSettings()
	{
		return settings;
	}
	
	public String getFullToolName()
	{
		return "Remove trend";
	}
	
	
	public String getParameterDescription()
	{
		return "";
	}
	
	public TimeSeries process(TimeSeries src)
	{	
		float[] data = src.getData();
		Stat.removeLinear(data);
		return (TimeSeries)src.newInstance(data);
	}
	
	public boolean isDataProcessor()
	{
		return true;
	}
	
	
	void prepareParams() throws InvalidParametersException
	{
		
	}	
	
	public void doJob() throws InvalidParametersException
	{

	}
}
