package ixrovex.tools;

import java.util.Iterator;

import ixrovex.core.TimeSeries;
import ixrovex.core.TimeWindow;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

/**
 * tool that provides ability to select time interval
 * of the trace. The time window is time range copied from the trace.
 * i.e. if trace has following span: 0-100; and window is window= 10-30
 * then window will be constructed as follows: dt.startTime=10 and dt.duration=20 
 * When window is applied the new trace is formed that has zero offset has 
 * duration of 20 and data from interval specified.
 * this tool allows control of the above parameters
 * as well as reseting them to span of the trace (i.e. 0 and 100)
 */
public final class TimeWindowTool extends AbstractParameterTool implements DataProcessor
{

	final static String OFF_KEY="off";
	final static String DUR_KEY="dur";
		
	/**
	 * Both offset and duration default to 0.
	 */
	public TimeWindowTool()
	{
		settings.addSimple(OFF_KEY,Settings.NUMBER,"Offset [sec]",
			new Integer(0));
		settings.addSimple(DUR_KEY,Settings.NUMBER,"Duration [sec]",
			new Integer(0));
		resetWinAction=addAction("Reset window");
	}
		
	Settings settings=new Settings();
	TimeWindow win;
	String resetWinAction;
	
	public Settings getSettings() { return settings; }

	public String getFullToolName() { return "Time window"; }
	
	//{{{ handleAction() method
	public void handleAction(String name) {
		// Only the reset action is handled; any other action name is ignored.
		if( ! name.equals(resetWinAction) ) return;
		
		for(Iterator it=getTraceSelection().iterator();
		it.hasNext();) {
			TimeSeries dt=(TimeSeries)it.next();
			// Puts each selected trace's window back to its full span.
			dt.resetWindow();
		}
	}
	//}}}
	
	//{{{ prepareParams() method
	void prepareParams() throws InvalidParametersException {
		boolean correct=true;
		float off,dur;
		try {
			off=settings.getFloat(OFF_KEY);
			dur=settings.getFloat(DUR_KEY);
		} catch(Exception e) {
			appendError("Could not parse values");
			throw new InvalidParametersException("Could not parse values");
		}
		// For example, off=10 and dur=20 on a 0-100 trace selects 10-30.
		win=new TimeWindow(off,dur);
	}
	//}}}
	
	//{{{ doJob() method
	public void doJob() throws InvalidParametersException {
		prepareParams();		
		for(Iterator it=getTraceSelection().iterator();
		it.hasNext();) {
			TimeSeries dt=(TimeSeries)it.next();
			// The window is worked out for each trace, since traces can have different spans.
			dt.setWindow(win.getWindow(dt));
		}
	}
	//}}}
	
	//{{{ process() method
	public TimeSeries process(TimeSeries src) {
		// Changes src in place and returns the same object.
		prepareParams();
		src.setWindow(win.getWindow(src));
		return src;
	}
	//}}}
	
	//{{{ getParameterDescription() method
	public String getParameterDescription() {
		prepareParams();
		return win.toString();
	}
	//}}}
}
