/*
 * Builds a menu of checkbox items, one per descriptor of a TraceListControl, checked when that
 * descriptor is enabled. Choosing an item sets the descriptor's enabled flag to the checkbox
 * state, and the descriptor's listeners then change the table's columns.
 */
package ixrovex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

class TraceListControlMenu extends JMenu implements ActionListener
{

    public TraceListControlMenu( TraceListControl control, String text)
    {
		super( text );

		Iterator it = control.getPropertyDescriptors().iterator();

		item_id = 0;
		while(it.hasNext())
		{
		    add( createItem( (TracePropertyDescriptor)it.next() ) );
		}

    }

    Hashtable actions = new Hashtable();
    int item_id;

    protected JMenuItem createItem( TracePropertyDescriptor d )
    {
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem( d.getName() );
		mi.setSelected( d.isEnabled() );

		// Commands run item_0, item_1 and so on in descriptor order, and actions maps each back to
		// its descriptor for actionPerformed.
		String cmd = "item_" + (item_id++);
		actions.put(cmd, d );
		mi.setActionCommand( cmd );
		mi.addActionListener(this);
		return mi;
    }

    public void actionPerformed( ActionEvent e )
    {
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
		String cmd = e.getActionCommand();
		TracePropertyDescriptor d = (TracePropertyDescriptor)actions.get(cmd);
		d.setEnabled( mi.isSelected() );
    }


}
