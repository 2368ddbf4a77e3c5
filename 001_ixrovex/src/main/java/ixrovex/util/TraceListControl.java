/*
 * Shows a TraceList as a Swing table in which each row is one trace and each column is one enabled
 * TracePropertyDescriptor. The nested table model listens to the list and redraws all rows on any
 * list event. It also listens to every descriptor, so enabling or disabling one rebuilds the
 * column set and refits the widths. Descriptors may supply their own cell renderer and editor,
 * which the constructor registers by property class. The static descriptor classes supply the
 * default columns, and createMenu builds a checkbox menu that toggles them.
 */
package ixrovex.util;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import ixrovex.core.Location;
import ixrovex.core.Phase;
import ixrovex.event.ListEvent;
import ixrovex.event.ListEventListener;
import ixrovex.event.TracePropertyDescriptorEvent;
import ixrovex.event.TracePropertyDescriptorListener;
import ixrovex.util.ui.ArrayCellEditor;
import ixrovex.util.ui.ArrayCellRenderer;

/**
 * Table containing trace listing.
 * Properties can be added by providing appropriate TracePropertyDescriptor elements.
 */
public class TraceListControl extends JPanel
{

	protected JTable table;
	protected TraceListTableModel model;

	public TraceListControl( TraceList l, TracePropertyDescriptor[] defaults )
	{
		setLayout(new BorderLayout());
		// The model is built before the table exists and keeps a reference to this panel; its
		// descriptorEnabled reads control.table, which is set once the JTable constructor returns.
		table = new JTable( model = new TraceListTableModel( this, l, defaults ) );
		// Renderers and editors are registered per property class for all descriptors, enabled or
		// not, so of two descriptors sharing a class the later one in the array replaces the
		// earlier; with the defaults only the Phases descriptor supplies them.
		for (int i = 0; i < defaults.length; i++)
		{
			TableCellEditor ed = defaults[i].getPropertyEditor();
			TableCellRenderer rn = defaults[i].getPropertyRenderer();
			if (rn != null)
				table.setDefaultRenderer(defaults[i].getPropertyClass(), rn);
			if (ed != null)
				table.setDefaultEditor(defaults[i].getPropertyClass(), ed);
		}
		JScrollPane scroller = new JScrollPane(table);
		add(scroller, BorderLayout.CENTER);
	}

	public TraceListControl( TraceList l )
	{
		this(l, createDefaultPropertyDescriptors());
	}

	public TraceListControl()
	{
		// With no list the table shows zero rows until setList is called, while the default
		// descriptors still give the columns.
		this(null);
	}

	public void setList( TraceList l )
	{
		// Moves the model's listener from the old list to the new one and redraws all rows; null
		// empties the table.
		model.setList(l);
	}

	public TraceList getList()
	{
		return model.getList();
	}

	public JMenu createMenu( String title )
	{
		return new TraceListControlMenu( this, title );
	}

	protected static TracePropertyDescriptor[] createDefaultPropertyDescriptors()
	{
		return new TracePropertyDescriptor[]
		{
			new DefaultNameDescriptor(),
			new DefaultSamplingDescriptor(),
			new DefaultDeltaDescriptor(),
			new DefaultStationDescriptor(),
			new DefaultEventDescriptor(),
			new DefaultArrivalTimeDescriptor(),
			new DefaultEventTimeDescriptor(),
			new DefaultPhasesDescriptor()
		};
	}

	/**
	 * Returns a read-only view of every descriptor in constructor order, disabled ones included,
	 * which the menu uses to build one item each.
	 */
	public List getPropertyDescriptors()
	{
		return model.getDescriptors();
	}

	/**
	 * allDescriptors is fixed at construction, while activeDescriptors holds the enabled subset in
	 * the same order; every column index refers to activeDescriptors.
	 */
	protected static class TraceListTableModel
	extends AbstractTableModel
	implements ListEventListener, TracePropertyDescriptorListener
	{

		private TraceListControl control;
		protected TraceList list;
		protected ListEventListener listListener;
		protected Vector allDescriptors;
		protected Vector activeDescriptors;

		public TraceListTableModel( TraceListControl control, TraceList l, TracePropertyDescriptor[] desc )
		{
			super();
			this.control = control;
			initList(l);
			initDescriptors(desc);

		}

		protected void initList( TraceList l )
		{
			// The old list is detached first so its later events no longer reach this model.
			if (list != null)
			{
				list.removeListListener(this);
			}
			list = l;
			if (l != null)
			{
				list.addListListener( this );
			}
		}

		protected void initDescriptors( TracePropertyDescriptor[] desc )
		{
			allDescriptors = new Vector();
			activeDescriptors = new Vector();

			for (int i = 0; i < desc.length; i++)
			{
				allDescriptors.add( desc[i] );
				// The model registers with each descriptor so it hears every later enable or
				// disable of that descriptor.
				desc[i].addDescriptorListener(this);
			}
			updateDescriptors();
		}


		protected void updateDescriptors()
		{
			// Rebuilds the column set from scratch; for example, with the eight defaults and
			// Sampling and Delta disabled there are six columns and column 1 is Station.
			activeDescriptors.clear();
			int n = allDescriptors.size();
			for (int i = 0; i < n; i++)
			{
				if (((TracePropertyDescriptor)allDescriptors.get( i )).isEnabled())
				{
					activeDescriptors.add( allDescriptors.get( i ) );
				}
			}
		}

		protected TracePropertyDescriptor getDescriptor( int id )
		{
			return (TracePropertyDescriptor)activeDescriptors.get( id );
		}

		protected List getDescriptors()
		{
			return Collections.unmodifiableList(allDescriptors);
		}



		public void setList(TraceList l)
		{
			initList(l);
			fireTableDataChanged();
		}

		public TraceList getList()
		{
			return list;
		}

		public int getColumnCount()
		{
			return activeDescriptors.size();
		}

		public int getRowCount()
		{
			if (list != null)
				return list.size();
			return 0;
		}

		public boolean isCellEditable(int row, int col)
		{
			return getDescriptor(col).isEditable();
		}

		public String getColumnName(int col)
		{
			return getDescriptor(col).getName();
		}

		public Class getColumnClass(int col)
		{
			return getDescriptor(col).getPropertyClass();
		}

		public Object getValueAt(int row, int col)
		{
			// Rows map to list positions, and the entry is cast to TraceEntry so the column's
			// descriptor can read its trace.
			return getDescriptor(col).getValue( (TraceList.TraceEntry)list.getEntry( row ) );
		}

		public void setValueAt(Object val, int row, int col)
		{
			// IllegalArgumentException is caught here, which covers descriptors that keep the base
			// setValue and the NumberFormatException from the Delta column; the message is printed
			// and the trace keeps its old value.
			try
			{
				getDescriptor(col).setValue((TraceList.TraceEntry)list.getEntry(row), val);
			}
			catch (IllegalArgumentException e)
			{
				System.err.println("cannot set value: " + e);
			}
		}

		/**
		 * Every list event, whether contents, order or entry properties, redraws all rows rather
		 * than only the affected ones.
		 */
		public void contentsChanged( ListEvent e )
		{
			fireTableDataChanged();
		}

		public void orderAltered( ListEvent e )
		{
			fireTableDataChanged();
		}

		public void entryPropertiesChanged( ListEvent e )
		{
			fireTableDataChanged();
		}
		
		public void descriptorEnabled( TracePropertyDescriptorEvent e )
		{
			// The active columns are rebuilt first so that the structure change the table then
			// reads already has the new column count; the widths are refit afterwards.
			updateDescriptors();
			fireTableStructureChanged();
			control.table.sizeColumnsToFit(-1);
		}
	}







	public static class DefaultNameDescriptor extends TracePropertyDescriptor
	{

		public DefaultNameDescriptor()
		{
			super("Name");
		}

		public Class getPropertyClass()
		{
			return String.class;
		}

		public Object getValue( TraceList.TraceEntry data )
		{
			return data.getTrace().getTraceName();
		}
		
		public boolean isEditable()
		{
			return true;
		}
		
		public void setValue( TraceList.TraceEntry data, Object val )
		{
			// The cast assumes the String column editor hands over a String.
			data.getTrace().setTraceName( (String)val );
		}

	}


	public static class DefaultSamplingDescriptor extends TracePropertyDescriptor
	{

		public DefaultSamplingDescriptor()
		{
			super("Sampling");
		}

		public Class getPropertyClass()
		{
			return Float.class;
		}

		public Object getValue( TraceList.TraceEntry data )
		{
			return new Float ( data.getTrace().getSamplingFrequency() );
		}

		public boolean isEditable()
		{
			return false;
		}

	}


	public static class DefaultDeltaDescriptor extends TracePropertyDescriptor
	{

		public DefaultDeltaDescriptor()
		{
			super("Delta");
		}

		public Class getPropertyClass()
		{
			return Double.class;
		}

		public Object getValue( TraceList.TraceEntry data )
		{
			return new Double ( data.getTrace().getDelta() );
		}

		public boolean isEditable()
		{
			return true;
		}

		/**
		 * Converts through String.valueOf and Double.parseDouble, so a Double or a numeric string
		 * both work, e.g. 0.01 becomes "0.01" and then 0.01; text that is not a number throws
		 * NumberFormatException, which the model's setValueAt catches.
		 */
		public void setValue( TraceList.TraceEntry data, Object val )
		{
			// the table editor for a Double column hands over a Double, not a String
			data.getTrace().setDelta( Double.parseDouble(String.valueOf(val)) );
		}

	}


	public static class DefaultStationDescriptor extends TracePropertyDescriptor
	{
		public DefaultStationDescriptor()
		{
			super("Station");
		}

		public Class getPropertyClass()
		{
			return String.class;
		}

		public Object getValue( TraceList.TraceEntry data )
		{
		    // A trace without a station location shows "N/A" instead of failing on null.
		    Location l = data.getTrace().getStationLocation();
		    return l == null ? "N/A" : l.toString();
		}

		public boolean isEditable()
		{
			return false;
		}

	}


	public static class DefaultEventDescriptor extends TracePropertyDescriptor
	{
		public DefaultEventDescriptor()
		{
			super("Event");
		}

		public Class getPropertyClass()
		{
			return String.class;
		}

		public Object getValue(TraceList.TraceEntry data)
		{
			Location l = data.getTrace().getEventLocation();
			return l == null ? "N/A" : l.toString();
		}

		public boolean isEditable()
		{
			return false;
		}

	}

	public static class DefaultArrivalTimeDescriptor extends TracePropertyDescriptor
	{
		public DefaultArrivalTimeDescriptor()
		{
			super("Arrival time");
		}

		public Class getPropertyClass()
		{
			return String.class;
		}

		public Object getValue(TraceList.TraceEntry data)
		{
			// Dates are shown with Date.toString and cannot be edited; a missing arrival time
			// shows "N/A".
			Date t = data.getTrace().getArrivalTime();
			return t == null ? "N/A" : t.toString();
		}

		public boolean isEditable()
		{
			return false;
		}

	}


	public static class DefaultEventTimeDescriptor extends TracePropertyDescriptor
	{
		public DefaultEventTimeDescriptor()
		{
			super("Source time");
		}

		public Class getPropertyClass()
		{
			return String.class;
		}

		public Object getValue(TraceList.TraceEntry data)
		{
			Date t = data.getTrace().getEventTime();
			return t == null ? "N/A" : t.toString();
		}

		public boolean isEditable()
		{
			return false;
		}

	}


	public static class DefaultPhasesDescriptor extends TracePropertyDescriptor
	{

		public DefaultPhasesDescriptor()
		{
			super("Phases");
		}

		public Class getPropertyClass()
		{
			// The class is registered with the array renderer and editor.
			return Phase[].class;
		}

		public Object getValue(TraceList.TraceEntry data)
		{
			return data.getTrace().getPhases();
		}

		public boolean isEditable()
		{
			return true;
		}

		/**
		 * A new renderer is made on each call; the control's constructor calls this once per
		 * control.
		 */
		public TableCellRenderer getPropertyRenderer()
		{
			return new ArrayCellRenderer();
		}

		public TableCellEditor getPropertyEditor()
		{
			return new ArrayCellEditor();
		}

		public void setValue(TraceList.TraceEntry data, Object val)
		{

		}

	}


}
