/*
 * Computes simple statistics for every trace in the current selection and shows them as a table in
 * a message dialog. Three boolean settings choose which statistics are computed: RMS,
 * peak-to-peak, and min/max. doJob copies those switches into tp, enables or disables the matching
 * table columns, and fills the shared ResultList with one ResultSet per trace. The table gets its
 * columns from the EntryPropertyDescriptor objects, and each one reads a single field of a row
 * through ResultEntry. The list is cleared before it is filled and again after showMessage
 * returns.
 */
package ixrovex.tools;

import java.util.Iterator;

import javax.swing.JScrollPane;

import ixrovex.TraceView;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;
import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.ui.EListControl;
import ixrovex.util.ui.EntryPropertyDescriptor;

/**
 * displays some statistics of selected traces: 
 * RMS (Root Mean Square), 
 * PTP (Peak-to-Peak), 
 * MIN/MAX (minimum and maximum value)
 */
public final class StatisticsTool extends AbstractParameterTool
{
	/**
	 * Keys under which the three switches are stored; prepareParams reads the values back by these
	 * same keys.
	 */
	final static String RMS_KEY="rms";
	final static String PTP_KEY="ptp";
	final static String MINMAX_KEY="minmax";
		
	public StatisticsTool()
	{
		settings=new Settings();
		// Each switch defaults to true, so a freshly created tool computes every statistic.
		settings.addSimple(RMS_KEY,Settings.BOOLEAN,"Root mean square",
			new Boolean(true));
		settings.addSimple(PTP_KEY,Settings.BOOLEAN,"Peak-to-peak",
			new Boolean(true));
		settings.addSimple(MINMAX_KEY,Settings.BOOLEAN,
			"Min/Max value",new Boolean(true));
		
		// The descriptors are kept in fields rather than created inline, so doJob can enable or
		// disable their columns on each run.
		traceDesc=new TraceNameDesc(this);
		rmsDesc=new RmsDesc(this);
		ptpDesc=new PtpDesc(this);
		minDesc=new MinDesc(this);
		maxDesc=new MaxDesc(this);

		results=new ResultList();
		// Table columns follow the order of this array (Trace, PTP, RMS, MIN, MAX), not the order
		// of the fields. The trailing braces make an anonymous subclass of EListControl.
		EListControl lc=new EListControl(results,
			new EntryPropertyDescriptor[] {
				traceDesc,ptpDesc,rmsDesc,minDesc,maxDesc}
		) {};
		// One scroll pane is built here and handed to showMessage on every run, so each dialog
		// shows the same table.
		scroller=new JScrollPane(lc);
	}
	
	/**
	 * Holds the switch values copied by prepareParams; doJob decides what to compute from these,
	 * not from settings directly.
	 */
	protected ToolParms tp=new ToolParms();
	
	EntryPropertyDescriptor traceDesc;
	EntryPropertyDescriptor rmsDesc;
	EntryPropertyDescriptor ptpDesc;
	EntryPropertyDescriptor minDesc;
	EntryPropertyDescriptor maxDesc;
	
	JScrollPane scroller;
	ResultList results;
	
	//{{{ EntryPropertyDescriptor implementation
	protected static final class RmsDesc extends EntryPropertyDescriptor
	{
		private StatisticsTool owner;
		
		public RmsDesc(StatisticsTool owner)
		{
			super("RMS");
			this.owner=owner;
		}
		
		public Class getPropertyClass()
		{
			return Number.class;
		}
		
		/**
		 * The cast holds because ResultList.newEntry only creates ResultEntry objects. The value
		 * is null when RMS was switched off, because setRms is then never called.
		 */
		public Object getValue(AbstractEventDrivenList.Entry e)
		{
			return ((ResultList.ResultEntry)e).getRms();
		}
	}
	
	protected static final class PtpDesc extends EntryPropertyDescriptor
	{
		private StatisticsTool owner;
		
		public PtpDesc(StatisticsTool owner)
		{
			super("PTP");
			this.owner=owner;
		}
		
		public Class getPropertyClass()
		{
			return Number.class;
		}
		
		public Object getValue(AbstractEventDrivenList.Entry e)
		{
			return ((ResultList.ResultEntry)e).getPtp();
		}
	}

	protected static final class MinDesc extends EntryPropertyDescriptor
	{
		private StatisticsTool owner;
		
		public MinDesc(StatisticsTool owner)
		{
			super("MIN");
			this.owner=owner;
		}
		
		public Class getPropertyClass()
		{
			return Number.class;
		}
		
		public Object getValue(AbstractEventDrivenList.Entry e)
		{
			return ((ResultList.ResultEntry)e).getMin();
		}
	}
		
	protected static final class MaxDesc extends EntryPropertyDescriptor
	{
		private StatisticsTool owner;
		
		public MaxDesc(StatisticsTool owner)
		{
			super("MAX");
			this.owner=owner;
		}
		
		public Class getPropertyClass()
		{
			return Number.class;
		}
		
		public Object getValue(AbstractEventDrivenList.Entry e)
		{
			return ((ResultList.ResultEntry)e).getMax();
		}
	}
	
	protected static final class TraceNameDesc extends EntryPropertyDescriptor
	{
		private StatisticsTool owner;
		
		public TraceNameDesc(StatisticsTool owner)
		{
			super("Trace");
			this.owner=owner;
		}
		
		public Class getPropertyClass()
		{
			return String.class;
		}
		
		public Object getValue(AbstractEventDrivenList.Entry e)
		{
			// The trace name is stored on every row, whatever the switches say.
			return ((ResultList.ResultEntry)e).getTrace();
		}
	}
	//}}}

	//{{{ getFullToolName()
	public String getFullToolName() {
		return "Statistics";
	}
	//}}}

	//{{{ getSubcategoryToolName()
	public String getSubcategoryToolName() {
		return "Statistics";
	}
	//}}}

	//{{{ getSettings() method
	public Settings getSettings() {
		return settings;
	}
	//}}}

	Settings settings;
	
	//{{{ prepareParams() method
	protected void prepareParams() throws InvalidParametersException {
		// Values are re-read on every run, so a settings change takes effect on the next doJob.
		tp.rms=settings.getBoolean(RMS_KEY);
		tp.ptp=settings.getBoolean(PTP_KEY);
		tp.minmax=settings.getBoolean(MINMAX_KEY);
	}
	//}}}

	//{{{ doJob() method
	public void doJob() throws InvalidParametersException {
	    TraceView view = getView();
	    view.getSelection();
	    
	    prepareParams();
	    
	    rmsDesc.setEnabled(tp.rms);
	    ptpDesc.setEnabled(tp.ptp);
	    // MIN and MAX share the single minmax switch, so both columns always toggle together.
	    minDesc.setEnabled(tp.minmax);
	    maxDesc.setEnabled(tp.minmax);
	    
	    // Clears any rows left in the list before new ones are added.
	    results.clear();
	    
	    for(Iterator it=getTraceSelection().iterator();it.hasNext();) {
	        TimeSeries t=(TimeSeries)it.next();
	        ResultSet r=new ResultSet();
	        r.trace=t.getTraceName();
	        	        
	        if( tp.rms ) {
	            // The RMS column shows Methods.sqaverage applied to the trace's data array.
	            r.setRms(Methods.sqaverage(t.getData()));
	        }
	        
	        if( tp.ptp ) {
	            r.setPtp(Methods.peaktopeakMax(t));
	        }
	        
	        if( tp.minmax ) {
	        	// Index 0 of the returned array is used as the minimum and index 1 as the maximum.
	        	float[] mm=Methods.minmax(t);
	            r.setMin(mm[0]);
	            r.setMax(mm[1]);
	        }

	        // Rows are added in selection order, so the table lists traces in that order.
	        results.add(r);
	    }
	    
	    showMessage("Results",scroller);
	    // Clearing once showMessage returns leaves no rows held in the list between runs.
	    results.clear();
	}
	//}}}

	//{{{ ToolParms class
	protected class ToolParms
	{
		boolean rms;
		boolean ptp;
		boolean minmax;
	}
	//}}}

	//{{{ ResultList class
	protected static class ResultList extends AbstractEventDrivenList
	{
		//{{{ ResultEntry class
		protected class ResultEntry extends Entry
		{
			public ResultEntry(ResultSet x)
			{
				super(x);
			}

			/**
			 * Each getter unwraps the entry's stored object as a ResultSet. A statistic that was
			 * not computed comes back as null.
			 */
			public Float getRms()
			{
				return ((ResultSet)get()).rms;
			}
			

			public Float getPtp()
			{
				return ((ResultSet)get()).ptp;
			}
			
			public Float getMin()
			{
				return ((ResultSet)get()).min;
			}
			
			public Float getMax()
			{
				return ((ResultSet)get()).max;
			}
			
			public String getTrace()
			{
				return ((ResultSet)get()).trace;
			}
		}
		//}}}
		
		public Entry newEntry(Object x)
		{
			// Factory for rows; the cast means only ResultSet objects may be put into this list.
			return new ResultEntry((ResultSet)x);
		}
	}
	//}}}

	//{{{ ResultSet class
	protected static final class ResultSet
	{
		/**
		 * Boxed Floats let a statistic that was not computed stay null, which keeps it distinct
		 * from a real value of zero.
		 */
		Float rms;
		Float ptp;
		Float min;
		Float max;
		String trace;
		
		//{{{ setRms() method
		public void setRms(float val) {
			rms=new Float(val);
		}
		//}}}

		//{{{ setPtp() method
		public void setPtp(float val) {
			ptp=new Float(val);
		}
		//}}}

		//{{{ setMin() method
		public void setMin(float val) {
			min=new Float(val);
		}
		//}}}

		//{{{ setMax() method
		public void setMax(float val) {
			max=new Float(val);
		}
		//}}}
	}
	//}}}

}
