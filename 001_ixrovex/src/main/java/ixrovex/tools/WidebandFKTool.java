/*
 * Runs a wideband frequency-wavenumber analysis on the selected traces of a vertical or three
 * component array. The constructor registers the parameters and their defaults. parseParams checks
 * them and packs them into an InputParams, collecting every problem in errBuf before it throws.
 * doJob passes the selection through the chosen preprocessor, then calls WidebandFK.compute and
 * shows the result with Close and Plot map options. Choosing Plot map adds a 3D surface of the F-K
 * map to the workspace.
 */
package ixrovex.tools;

import java.util.List;

import ixrovex.TraceView;
import ixrovex.plot3d.Plot3D;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.util.DpSequence;

import ru.calrolin.seis.WidebandFK;

/**
 * This tool performs frequency-wavenumber analysis
 * on vertical and three component array data.
 */
public class WidebandFKTool extends AbstractParameterTool
{
	public WidebandFKTool()
	{
		// The array type is chosen by name; getValueMapped returns the matching entry of
		// arrayTypeMap.
		settings.addIndexed(ARRAY_TYPE_KEY,arrayTypes,"Array type",arrayTypeMap);
		settings.addSimple(PREPROC_KEY,Settings.PREPROCESSOR,"Preprocess traces");
		settings.addSimple(LOWFREQ_KEY,Settings.NUMBER,"low frequency band");
		settings.addSimple(HIGHFREQ_KEY,Settings.NUMBER,"high frequency band");
		settings.addSimple(GRIDDIM_KEY,Settings.NUMBER,"F-K map dimension (points)");
		settings.addSimple(MAXSLOW_KEY,Settings.NUMBER,"Maximum slowness to search [sec/km]");
		settings.addSimple(INCIDENCE_ANGLE_KEY,Settings.NUMBER,"Assumed angle of incidence for elevation correction  (90.0 - no correction)");
		settings.addSimple(PVEL_KEY,Settings.NUMBER,"P-wave veloctiy near receiver (dummy for vertical array)");
		settings.addSimple(SVEL_KEY,Settings.NUMBER,"S-wave veloctiy near receiver (dummy for vertical array)");
		
		//default settings.
		settings.setValue(LOWFREQ_KEY,new Float(1.4f));
		// Defaults are a 1.4 to 2.6 band, a 51-point grid, 0.5 maximum slowness and a 90 degree
		// angle. P and S velocities get no default, so a three component run needs them entered.
		settings.setValue(HIGHFREQ_KEY,new Float(2.6f));
		settings.setValue(GRIDDIM_KEY,new Integer(51));
		settings.setValue(MAXSLOW_KEY,new Float(0.5f));
		settings.setValue(INCIDENCE_ANGLE_KEY,new Float(90.0f));
		
		errBuf=new StringBuffer();
	}
	Settings settings=new Settings();

	final static String ARRAY_TYPE_KEY="arraytype";
	final static String LOWFREQ_KEY="lowfreq";
	final static String HIGHFREQ_KEY="highfreq";
	final static String GRIDDIM_KEY="grid_size";
	final static String MAXSLOW_KEY="maxslow";
	final static String INCIDENCE_ANGLE_KEY="alpha";
	final static String PVEL_KEY="pvel";
	final static String SVEL_KEY="svel";
	final static String PREPROC_KEY="pp";

	final static String ARRAY_VERTICAL="Vertical (Z) array";
	final static String ARRAY_3COMP="3 component array";
	final static int VERTICAL_ARRAY=0;
	final static int THREE_COMPONENT_ARRAY=1;
	/**
	 * These two arrays are parallel: the name at index i maps to the code at index i.
	 */
	final static String[] arrayTypes={ ARRAY_VERTICAL,ARRAY_3COMP };
	final static int[] arrayTypeMap={ VERTICAL_ARRAY,THREE_COMPONENT_ARRAY };
	
	final static String CLOSE_ACTION="close";
	final static String PLOT_MAP_ACTION="plot map";
	/**
	 * Option labels for the result dialog; doJob compares the returned choice against
	 * PLOT_MAP_ACTION.
	 */
	final static String[] OPTIONS={CLOSE_ACTION,PLOT_MAP_ACTION };

	//{{{ getFullToolName() method
	public String getFullToolName() {
		return "Wideband F-K analysis";
	}
	//}}}

	//{{{ getSubcategoryToolName() method
	public String getSubcategoryToolName() {
		return "Wideband F-K analysis";
	}
	//}}}

	public Settings getSettings() { return settings;}

	public boolean areParametersCorrect(StringBuffer errorBuffer) {
		// Returns true unconditionally; the real checks happen in parseParams when doJob runs.
		return true;
	}

	private InputParams parseParams() throws InvalidParametersException {
		// Clears messages from the previous run before new ones are collected.
		errBuf.setLength(0);
		int arrType=settings.getValueMapped(ARRAY_TYPE_KEY);
		float lowFreq,highFreq;
		int grid;
		float maxSlow;
		float incAngle;
		float pVel,sVel;
		boolean correct=true;

		try {
			// These four values are required; if any is missing or is not a Number, the method
			// stops at once with an exception.
			highFreq=((Number)settings.getValue(HIGHFREQ_KEY)).floatValue();
			lowFreq=((Number)settings.getValue(LOWFREQ_KEY)).floatValue();
			grid=((Number)settings.getValue(GRIDDIM_KEY)).intValue();
			maxSlow=((Number)settings.getValue(MAXSLOW_KEY)).floatValue();
		} catch( Exception e) {
			correct=false;
			errBuf.append("Failed to parse necessary parameters\n");
			throw new InvalidParametersException(errBuf.toString());
		}

		DpSequence preproc=settings.getPreprocessor(PREPROC_KEY);

		// The incidence angle is optional. If it fails to parse it becomes NaN, which is later
		// replaced by 90 with a warning.
		try {
			incAngle=((Number)settings.getValue(INCIDENCE_ANGLE_KEY)).floatValue();
		} catch(Exception e) {
			incAngle=Float.NaN;
		}
		// If either velocity fails to parse, both become NaN; this counts as an error only for
		// three component arrays.
		try {
			pVel=((Number)settings.getValue(PVEL_KEY)).floatValue();
			sVel=((Number)settings.getValue(SVEL_KEY)).floatValue();
		} catch(Exception e) {
			pVel=sVel=Float.NaN;
		}

		//check consistency.
		if( ( highFreq < 0.0f ) || (lowFreq < 0.0f ) ) {
			errBuf.append("Frequencies cannot be negative\n");
			correct=false;
		}
		if ( highFreq <= lowFreq ) {
			errBuf.append("High freq. less or equal to low\n");
			correct=false;
		}
		// A grid below 5 points is rejected; the default of 51 passes.
		if( grid < 5 ) {
			errBuf.append("Grid dimension is too small\n");
			correct=false;
		}
		if( maxSlow < 0.0f ) {
			errBuf.append("max velocity < 0\n");
			correct=false;
		}
		if( Float.isNaN(incAngle) ) {
			incAngle=90.0f;
			System.err.println("Warning: assuming incidence angle to be 90");
		}
		// A vertical array passes even without velocities, and NaN values are then forwarded to
		// compute.
		if( arrType==THREE_COMPONENT_ARRAY && ( Float.isNaN(pVel) || Float.isNaN(sVel)) ) {
			errBuf.append("You did not specified P/S wave velocities or values cannot be parsed\n");
			correct=false;
		}
		if( ! correct ) {
			// A single exception carries all of the collected messages.
			throw new InvalidParametersException(errBuf.toString().intern());
		}
		InputParams in=new InputParams();
		in.arrayType=arrType;
		in.highFreq=highFreq;
		in.lowFreq=lowFreq;
		in.gridDim=grid;
		in.maxSlow=maxSlow;
		in.pVel=pVel;
		in.sVel=sVel;
		in.incAngle=incAngle;
		in.preproc=preproc;
		return in;
	}

	//{{{ doJob() method
	public void doJob() throws InvalidParametersException {
		TraceView view=getView();
		// Traces come from the view's own selection, not from the ViewList selection.
		List sel=view.getSelection();
		//here sel is the selection not the viewlist selection !
		InputParams in=parseParams();//throws ex.
		
		// Preprocessing runs on the selection before compute, and the parameters follow compute's
		// expected order.
		WidebandFK.Result res=WidebandFK.compute(in.preproc.process(sel),in.arrayType,in.lowFreq,in.highFreq,in.maxSlow,in.gridDim,in.incAngle,in.pVel,in.sVel);

		System.out.println(res);
		// showMessage returns the chosen option label; only the plot map choice leads to further
		// work.
		String action=(String)showMessage("Results",res,OPTIONS);
		if(action.equals(PLOT_MAP_ACTION) ) {
			// show the F-K map in the workspace
			Plot3D plot=new Plot3D(res.fkMap);
			// Draws the F-K map as a surface, with the axes labelled as east-west and north-south
			// slowness.
			plot.setPlotType(Plot3D.PLOT_SURFACE);
			plot.setXLabel("E-W slowness");
			plot.setYLabel("N-S slowness");
			getWorkspace().add(plot);
		}
	}
	//}}}

	static final class InputParams {
		/**
		 * One validated parameter set, built fresh by each parseParams call.
		 */
		int arrayType;
		float highFreq;
		float lowFreq;
		int gridDim;
		float maxSlow;
		float incAngle;
		float pVel;
		float sVel;
		DpSequence preproc;
	}

	StringBuffer errBuf;
}
