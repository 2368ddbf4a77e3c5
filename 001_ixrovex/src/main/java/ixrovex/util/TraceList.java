/*
 * Holds TimeSeries traces in an event-driven list whose entries are TraceEntry wrappers. newEntry
 * checks the element type, and sortDelta reorders the entries by each trace's delta and then tells
 * listeners that the order changed.
 */
package ixrovex.util;

import java.util.Collections;
import java.util.Comparator;

import ixrovex.core.TimeSeries;

/**
 * Internal table for storing traces.
 *
 */
public class TraceList extends AbstractEventDrivenList
{

	public class TraceEntry extends AbstractEventDrivenList.Entry
	{
		public TraceEntry( TimeSeries obj )
		{
			super(obj);
		}
		public TimeSeries getTrace()
		{
			return (TimeSeries)this.get();
		}
	}

	protected AbstractEventDrivenList.Entry newEntry(Object obj)
	{
		// Anything other than a TimeSeries is rejected here, so TraceEntry.getTrace can cast its
		// value.
		if (!(obj instanceof TimeSeries))
			throw new IllegalArgumentException("Invalid entry");
		return new TraceEntry((TimeSeries)obj);
	}


	public TimeSeries getTrace(int id)
	{
		return (TimeSeries)get(id);
	}

	public void sortDelta()
	{
		sortEntries(SORT_INCREASING_DELTA);
	}

	protected void sortEntries( Comparator c )
	{
		Collections.sort(vector, c);
		fireOrderAltered();
	}

	static final Comparator SORT_INCREASING_DELTA = new Comparator()
	{
		public int compare( Object x, Object y )
		{
			return TimeSeries.SORT_INCREASING_DELTA_ORDER.compare(((TraceEntry)x).get(), ((TraceEntry)y).get());
		}
	};

}
