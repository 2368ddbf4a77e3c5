/*
 * Smooths traces with Methods.smooth, using a half-window given in seconds, points or percent of
 * the trace length. prepareParams parses and checks the settings into the inner SmthParams; when
 * the tool is built as a tool, it also reads a replace-or-add action. process turns the
 * half-window into a sample count for each series before smoothing. doJob runs process on each
 * selected trace and either writes the result back into the trace's window or appends it to the
 * trace list. Preview parses the settings and installs the tool as the view's overlay method.
 */
package ixrovex.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class SmoothTool extends AbstractParameterTool implements DataProcessor{

	static final String ACTION_KEY = "action";
	static final String WIN_TYPE_KEY = "nx2type";
	static final String WIN_KEY = "win";
	/**
	 * toString reuses one buffer and interns the text; for example, win 5 in seconds gives "5.0s
	 * ". Percent windows get "? " because only seconds and points have a suffix.
	 */
	private class SmthParams
	{	
		float win;
		int wintype;
		StringBuffer buf = new StringBuffer();
		public String toString()
		{
			buf.setLength(0);
			buf.append(win);
			if(wintype==WINTYPE_SECONDS)
				buf.append("s ");
			else if(wintype == WINTYPE_POINTS)
				buf.append("p ");
			else
				buf.append("? ");
			return buf.toString().intern();
		}
	}	
	
	static final Object[] action_V = new String[]{"Replace", "Add to list"};
	static final int ACTION_REPLACE = 0;
	static final int ACTION_NEW = 1;
	static final int[] action_M = {ACTION_REPLACE, ACTION_NEW};
	
	static final Object[] wintype_V = new String[]{"seconds", "points", "percent"};
	static final int WINTYPE_SECONDS = 0;
	static final int WINTYPE_POINTS = 1;
	static final int WINTYPE_PERCENT = 2;
	static final int[] wintype_M = {WINTYPE_SECONDS, WINTYPE_POINTS, WINTYPE_PERCENT};
	
	public SmoothTool()
	{
		this(false);
	}

	/**
	 * With asTool false, as from the no-argument constructor, no action setting is added and
	 * action keeps its default 0, which is ACTION_REPLACE, so doJob replaces data.
	 */
	public SmoothTool(boolean asTool)
	{
		isTool = asTool;
		settings = new Settings();
		settings.addSimple(WIN_KEY, Settings.NUMBER, "Smoothing window half-length", new Integer(0));
		settings.addIndexed(WIN_TYPE_KEY, wintype_V, "Window value type", wintype_M);
		settings.groupKey(WIN_KEY, WIN_TYPE_KEY);
		if(isTool)
			settings.addIndexed(ACTION_KEY, action_V, "What to do with new trace", action_M);
		params = new SmthParams();
		previewAction = addAction("Preview");
	}
	Settings settings;
	SmthParams params;
	String previewAction;
	boolean isTool;
	int action;
	
	public Settings getSettings()
	{
		return settings;
	}
	
	public String getFullToolName()
	{
		return "Smooth";
	}
	
	public void handleAction(String name)
	{
		if(!name.equals(previewAction)) return;
		prepareParams();
		getView().getLayoutMap().setOverlayMethod(this);
	}
	
	public String getParameterDescription()
	{
		return params.toString();
	}
	
	public TimeSeries process(TimeSeries src)
	{
		prepareParams();
		// Points are used as given, cut to an int. Seconds are multiplied by the sampling
		// frequency, for example 0.5 at 100 gives 50 samples. Percent takes a share of the data
		// length, for example 10 of 2000 samples gives 200.
		int nx2 = (int)params.win;
		if(params.wintype == WINTYPE_SECONDS)
			nx2 = Math.round(params.win * src.getSamplingFrequency());
		else if(params.wintype == WINTYPE_PERCENT)
			nx2 = Math.round(params.win * src.getDataLength() * 0.01F);
		return (TimeSeries)Methods.smooth(src, nx2);
	}
	
	void prepareParams() throws InvalidParametersException
	{		
		boolean correct = true;
		try{
			params.win = settings.getFloat(WIN_KEY);
			params.wintype = settings.getValueMapped(WIN_TYPE_KEY);
			// The checks do not stop at the first problem, so each one is appended. The final
			// throw carries getError() when any check failed.
			if(params.win < 0){
				correct = false;
				appendError("non-negative window required");
			}
			// The 50 % cap keeps the full window, twice the half-length, within the length of the
			// trace.
			if(params.wintype == WINTYPE_PERCENT && params.win > 50){
				appendError("smoothing window should be <= 50%");
				correct = false;
			}
			if(isTool){
				action = settings.getValueMapped(ACTION_KEY);
			}
		}
		catch(Exception e){
			appendError("Could not parse values");
			correct = false;
		}
		if(!correct)
			throw new InvalidParametersException(getError());
	}

	public void doJob() throws InvalidParametersException
	{
		prepareParams();
		// The selection is copied before the loop, so adding results to the trace list cannot
		// disturb the iteration even if the two are linked.
		Iterator it = new ArrayList(getTraceSelection()).iterator();
		List traceList = getTraceList();
		while(it.hasNext()){
			TimeSeries dt = (TimeSeries)it.next();
			TimeSeries res = process(dt);
			// The whole data of the smoothed series is written into the windowed part of the
			// original trace.
			if(action == ACTION_REPLACE)
				dt.setDataInWindow(res.getTotalData());
			else
			if(action == ACTION_NEW)
				traceList.add(res);
		}
	}
	
}
