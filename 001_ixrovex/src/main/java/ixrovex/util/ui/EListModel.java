package ixrovex.util.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import ixrovex.event.ListEvent;
import ixrovex.event.ListEventAdapter;
import ixrovex.event.ListEventListener;
import ixrovex.util.AbstractEventDrivenList;

/**
 * List and combo box model over an event-driven list. The selection is held here, not in the list.
 */
public class EListModel extends AbstractListModel implements ComboBoxModel {
	protected AbstractEventDrivenList list;
	protected ListEventListener evtHandler;
	Object selection;
	public EListModel(AbstractEventDrivenList l) {
		list = l;
		// Only contentsChanged is handled. Other list events leave the model unchanged.
		evtHandler = new ListEventAdapter() {
			public void contentsChanged(ListEvent evt) {
				// drop a selection that is no longer in the list, before the views are told
				if(selection != null)
					if(!list.contains(selection))
						selection = null;
				notifyModelChange();
			}
		};

		list.addListListener(evtHandler);
	}

	// ruquired by ListModel
	public int getSize() {
		return list.size();
	}

	// ruquired by ListModel
	public Object getElementAt(int index) {
		return list.get(index);
	}

	// ruquired by ComboBoxModel
	public Object getSelectedItem() {
		return selection;
	}

	/**
	 * Stored as given, without checking that it is in the list and without firing an event.
	 */
	public void setSelectedItem(Object x) {
		selection = x;
	}

	void notifyModelChange() {
		fireContentsChanged(this, 0, getSize());
	}

}
