package ixrovex.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ixrovex.core.TimeSeries;
import ixrovex.plug.DataProcessor;

/**
* A sequence of DataProcessor instances, with a name, and enable/disable
* states.
* It manages external calls to DataProcessor instances.
*/
public class DpSequence extends AbstractEventDrivenList {

	/**
	* The wrapper class for each underlying DataProcessor object.
	* Each instance enforces properties for enabling or disabling the
	* contained object.
	*/
	public class DpEntry extends AbstractEventDrivenList.Entry {

		/**
		 * New entries start disabled (false), so process skips a processor until setEnabled(true)
		 * is called.
		 */
		protected boolean enabled;

		public DpEntry(DataProcessor dp) {
			super(dp);
		}

		public DataProcessor getDp() {
			return (DataProcessor) get();
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean val) {
			enabled = val;
		}
	}

	private String name = "???";
	/**
	 * Debug is on by default, so every process call prints the sequence name and trace name to
	 * standard error.
	 */
	private boolean debug = true;

	/**
	* Executes the loaded list of {@code DataProcessors} over each series.
	*/
	public List process(List list) {
		// Returns a new list with one result per input series, in input order. Every element must
		// be a TimeSeries.
		Iterator it = list.iterator();
		Vector result = new Vector();
		while (it.hasNext()) {
			result.add(process((TimeSeries) it.next()));
		}
		return result;
	}

	/**
	* Executes the enabled {@code DataProcessors} of the loaded list.
	* Catches anything thrown, wrapping it in a new RuntimeException.
	*/
	public TimeSeries process(TimeSeries src) {
		Iterator it = vector.iterator();
		if (debug) {
			System.err.println("Executing sequence '"+name+"' over "+src.getTraceName());
		}
		while (it.hasNext()) {
			DpEntry de = (DpEntry) it.next();
			DataProcessor dp = de.getDp();
			if (de.isEnabled()) {
				try {
					// Each enabled processor receives the previous one's output. If none is
					// enabled, src is returned unchanged.
					src = dp.process(src);
				} catch (Throwable thr) {
					// The original throwable is not chained; only its class name and message are
					// kept.
					throw new RuntimeException(
						"While executing "+dp.getFullToolName()+"\n"+
						"Exception "+thr.getClass().getName()+"raised\n"+
						"Reason: "+thr.getMessage()
					);
				}
			}
		}
		return src;
	}

	public void setDebug(boolean val) {
		debug = val;
	}

	public boolean isDebug() {
		return debug;
	}

	public AbstractEventDrivenList.Entry newEntry(Object x) {
		// Only DataProcessor values can be stored; any other type throws ClassCastException.
		return new DpEntry((DataProcessor) x);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
