/*
 * Computes the Hilbert transform of a series, or its envelope, as a data processor with one
 * boolean setting. process first copies the flag into ToolParams, then picks Methods.envelope or
 * Methods.hilbert. getParameterDescription labels the output from that same object. doJob has an
 * empty body, so the tool acts only through process.
 */
package ixrovex.tools;

import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class HilbertTransformTool extends AbstractParameterTool implements DataProcessor{
	
	static final String ENVELOPE_KEY = "env";
	
	public HilbertTransformTool()
	{
		settings.addSimple(ENVELOPE_KEY, Settings.BOOLEAN, "Envelope", new Boolean(false));
		ip = new ToolParams();
	}
	Settings settings = new Settings();
	ToolParams ip;
	
	public Settings getSettings()
	{
		return settings;
	}
	
	public String getFullToolName()
	{
		return "Hilbert transform";
	}
	
	public String getParameterDescription()
	{
		return ip.toString();
	}
	
	/**
	 * The flag is read from the settings first, so a ticked "Envelope" gives the envelope.
	 */
	public TimeSeries process(TimeSeries src)
	{
		prepareParams();
		return (TimeSeries)(ip.isEnvelope?Methods.envelope(src):Methods.hilbert(src));
	}
	
	public boolean isDataProcessor()
	{
		return true;
	}
	
	void prepareParams() throws InvalidParametersException
	{		
		ip.isEnvelope = settings.getBoolean(ENVELOPE_KEY);		
	}
	
	public void doJob() throws InvalidParametersException
	{		
	}
	
	/**
	 * isEnvelope starts false, so the description reads "Hilbert" until a parse sets the flag.
	 */
	static class ToolParams{		
		boolean isEnvelope;
		public String toString()
		{
			return isEnvelope?"Envelope":"Hilbert";
		}
	}
}
