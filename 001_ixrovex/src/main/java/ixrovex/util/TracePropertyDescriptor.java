/*
 * Defines one column of the trace table: a name, a value class, how to read and optionally write a
 * TraceEntry's value, an optional cell renderer and editor, and an enabled flag whose changes are
 * sent to listeners through an inner GenericBean subclass. By default a descriptor is enabled, not
 * editable, supplies no renderer or editor, and rejects writes.
 */
package ixrovex.util;

import java.util.Iterator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import ixrovex.core.GenericBean;
import ixrovex.event.TracePropertyDescriptorEvent;
import ixrovex.event.TracePropertyDescriptorListener;

/**
 * Describes a single trace field in the trace manager.
 *
 */
public abstract class TracePropertyDescriptor
{

	private class EventHandler extends GenericBean
	{
		public EventHandler()
		{
			super(true);
		}
		public void add( TracePropertyDescriptorListener l )
		{
			addListener(l);
		}
		public void remove( TracePropertyDescriptorListener l)
		{
			removeListener(l);
		}

		/**
		 * Sends one event per change, with this descriptor as source, to each registered listener
		 * in turn.
		 */
		public void fireEnabledPropertyChange()
		{
			TracePropertyDescriptorEvent e = new TracePropertyDescriptorEvent(TracePropertyDescriptor.this);
			Iterator it;
			for (it = getListeners(); it.hasNext();)
			{
				((TracePropertyDescriptorListener)it.next()).descriptorEnabled(e);
			}
		}
	}

	private EventHandler evtHandler;

	public TracePropertyDescriptor( String name )
	{
		this.name = name;
		this.isEnabled = true;
		this.evtHandler = new EventHandler();
	}

	private String name;

	public String getName()
	{
		return name;
	}

	private boolean isEnabled;

	public final void setEnabled( boolean v )
	{
		// Setting the current value does nothing, so a new descriptor, which starts enabled, fires
		// no event on setEnabled(true).
		if (v == isEnabled) return;
		isEnabled = v;
		evtHandler.fireEnabledPropertyChange();
	}

	public final boolean isEnabled()
	{
	    return isEnabled;
	}

	public TableCellRenderer getPropertyRenderer()
	{
		return null;
	}

	public abstract Class getPropertyClass();

	public boolean isEditable()
	{
		return false;
	}

	public abstract Object getValue( TraceList.TraceEntry data );

	public void setValue( TraceList.TraceEntry data, Object val )
	{
		// The table model catches this exception, so a write to a column that keeps this method
		// only prints a message.
		throw new IllegalArgumentException( "Internal error - this method cannot be called whithout being overwritten" );
	}

	public TableCellEditor getPropertyEditor()
	{
		return null;
	}

	public void addDescriptorListener( TracePropertyDescriptorListener l )
	{
		evtHandler.add(l);
	}

}
