/*
 * Tapers time series by multiplying them by a chosen window that covers a fraction of the trace
 * length, with the work done by Methods.taper. Settings hold the window name and the fraction,
 * plus an "add as new trace" flag that is registered only when the tool is built with tool=true.
 * prepareParams maps the window name to an integer code, checks the fraction, and stores the
 * result in tp. process and doJob both read tp, so prepareParams must run before process; doJob
 * and getParameterDescription call it themselves. doJob either appends tapered copies to the view
 * list or writes the tapered data back into each source trace.
 */
package ixrovex.tools;

import java.util.Iterator;

import ixrovex.TraceView;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.tview.ViewList;

/**
 * taper of time series. It is based on waveform:
 * tapered=original*win 
 * The type of window is specified and fraction of the trace length => taper length from 0 to 1.
 * value of 0 means that no taper in applied (and data is not changed)
 * value of 1 means that taper will cover entire trace
 */
public final class TaperTool extends AbstractParameterTool implements DataProcessor
{
	
	class TprParams
	{
		float fraction;
		int wintype;
		boolean add;

		public TprParams() {}
		
		/**
		 * This buffer is reused on every toString call, so the text is rebuilt each time instead
		 * of being accumulated.
		 */
		StringBuffer desc=new StringBuffer();

		/**
		 * Produces a colon followed by the fraction, for example ":0.5" when the fraction is 0.5;
		 * the string is interned.
		 */
		public String toString() {
			desc.setLength(0);
			desc.append(":");
			desc.append(fraction);
			return desc.toString().intern();
		}
		
	}

	final static  String WINDOW_KEY="win";
	final static  String FRACTION_KEY="fraction";
	final static  String ADD_KEY="add";

	/**
	 * Window codes passed to Methods.taper as wintype; prepareParams maps each window name to one
	 * of these.
	 */
	public final static int Bartlett=6;
	public final static int Cosine=7;
	public final static int Hamming=8;
	public final static int Hanning=9;
	public final static int Boxcar=10;
	public final static int Parzen=11;
	public final static int Welch=12;


	final static String WIN_BARTLETT="Bartlett";
	final static String WIN_COSINE="Cosine";
	final static String WIN_HAMMING="Hamming";
	final static String WIN_HANNING="Hanning";
	final static String WIN_BOXCAR="Boxcar";
	final static String WIN_PARZEN="Parzen";
	final static String WIN_WELCH="Welch";


	/**
	 * Choices are matched by name in prepareParams, not by position, so reordering this array does
	 * not change the mapping.
	 */
	final static Object[] winTypes={
			WIN_BARTLETT,
			WIN_COSINE,WIN_HAMMING,
			WIN_HANNING,WIN_BOXCAR,
			WIN_PARZEN,WIN_WELCH
	};
		
	/**
	 * The no-argument form builds a non-tool instance, which has no add option.
	 */
	public TaperTool() { this(false); }
		
	public TaperTool(boolean tool)
	{			
		settings.addIndexed(WINDOW_KEY,winTypes,"Window type");
		settings.addSimple(FRACTION_KEY,Settings.NUMBER,
			"taper fraction [0:1]",new Float(0.5));
		isTool=tool;
		// ADD_KEY exists only when isTool is true. prepareParams reads it only in that case and
		// otherwise sets add to false.
		if( isTool) settings.addSimple(ADD_KEY,Settings.BOOLEAN,
			"add as a new trace",new Boolean(false));
		errorBuffer=new StringBuffer();
	}

	/**
	 * Field initializers run before the constructor body, so settings already exists when the
	 * constructor adds entries.
	 */
	Settings settings=new Settings();
	StringBuffer errorBuffer;
	TprParams tp;
	boolean isTool;

	public Settings getSettings() { return settings; }

	public String getFullToolName() { return "Taper trace"; }

	public String getParameterDescription()
	throws InvalidParametersException
	{
		// This call also refreshes tp, which process depends on.
		prepareParams();
		return tp.toString();
	}	

	void prepareParams()
	throws InvalidParametersException
	{
		tp=new TprParams();
		errorBuffer.setLength(0);
		boolean correct=true;
		int wintype;
		float fraction;
		boolean add;
			
		try
		{
			String win=(String)settings.getValue(WINDOW_KEY);
			if( win.equals(WIN_BARTLETT)) wintype=Bartlett;
			else if( win.equals(WIN_COSINE)) wintype=Cosine;
			else if( win.equals(WIN_HAMMING)) wintype=Hamming;
			else if( win.equals(WIN_HANNING)) wintype=Hanning;
			else if( win.equals(WIN_BOXCAR)) wintype=Boxcar;
			else if( win.equals(WIN_PARZEN)) wintype=Parzen;
			else if( win.equals(WIN_WELCH)) wintype=Welch;
			else throw new Error("failed to get parameters");
				
			fraction=((Number)settings.getValue(FRACTION_KEY)).floatValue();

			// Both ends are inclusive: 0 and 1 are accepted, while 1.2 or -0.1 is rejected with a
			// message.
			if( fraction < 0.0f  || fraction > 1.0f ) {
				correct=false; 
				errorBuffer.append("Taper fraction should be in range [0:1]"); 
			}

			if( isTool) add=((Boolean)settings.getValue(ADD_KEY)).booleanValue();
			else add=false;
		}
		catch(Exception e)
		{
			correct=false;
			errorBuffer.append("Could not parse parameters.\nCheck input");
			throw new InvalidParametersException(errorBuffer.toString());
		}
		// Range errors are collected inside the try and thrown here, after parsing has finished.
		if( ! correct )
				throw new InvalidParametersException(errorBuffer.toString());

		tp=new TprParams();
		tp.wintype=wintype;
		tp.fraction=fraction;
		tp.add=add;	
	}

	/**
	 * Uses whatever tp the last prepareParams call left; this method does not re-read settings.
	 */
	public TimeSeries process(TimeSeries src)
	{
		return (TimeSeries)Methods.taper(src,tp.fraction,tp.wintype);
	}

	public void doJob()
	throws InvalidParametersException
	{
		prepareParams();

		TraceView view=getView();
		// With no view, the method returns after the parameters have been validated, and nothing
		// is changed.
		if( view==null) return;
		ViewList vl=view.getViewList();

		for(Iterator it=vl.getSelection().iterator();it.hasNext();)
		{
			TimeSeries src=(TimeSeries)it.next();
			TimeSeries res=(TimeSeries)Methods.taper(src,tp.fraction,tp.wintype);
			// With add set, the tapered copy is appended as a new trace. Otherwise the source's
			// data is overwritten with the copy's total data.
			if( tp.add) vl.add(res);
			else src.setDataInWindow(res.getTotalData());
		}
	}	
}
