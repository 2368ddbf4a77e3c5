package ixrovex.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import ixrovex.core.GenericBean;
import ixrovex.event.ListEvent;
import ixrovex.event.ListEventListener;

/**
* A generic list for facilitating the use of list models
* in a flexible way.
* It implements automatic fire of list events to <code>ListEventListener</code>
* objects when the content is modified.
* Though this class implements <code>List</code>,
* to achieve fine-grain control over entries it provides the methods 
* <code>getEntry()</code> and <code>removeEntry()</code> which provide basic
* access to <code>Entry</code> objects.
* Subclasses must wrap the underlying data using their custom Entry class
* through the abstract method <code>newEntry()</code>.
*/

public abstract class AbstractEventDrivenList extends AbstractList {

	/**
	* An entry in the container.
	* Contained objects are handled by reference: if an object is put two times
	* in the container two distinct <code>Entry</code> instances are created.
	* After <code>invalidate()</code> has been called, this instance is invalid,
	* while the reference to the object is set to null, so more careful garbage
	* collection may be performed.
	* The equals() operation has been overriden from Object, to allow search
	* and containment operations to be performed only utilizing the underlying
	* java.util.Vector implementation.
	*/
	public abstract class Entry {

		Object obj;
		boolean invalid;

		public Entry(Object x) {
			obj = x;
			invalid = false;
		}

		/**
		* Returns content of this item.
		* @throws InvalidEntryException this Entry is not valid anymore.
		*/
		public Object get() throws InvalidEntryException {
			if (invalid) {
				throw new InvalidEntryException("Invalid entry");
			}
			else {
				return obj;
			}
		}

		/**
		* Removes this element from the list, calling the Vector remove()
		* method.
		*/
		public void remove() throws InvalidEntryException {
			// Removal invalidates the entry, so a later get() or remove() throws.
			if (invalid) {
				throw new InvalidEntryException("Invalid entry");
			}
			else {
				removeEntry(this);
				invalidate();
			}
		}

		/**
		 * After this call, get() and remove() throw InvalidEntryException.
		 */
		protected void invalidate() {
			invalid = true;
			obj = null;
		}

		/**
		 * Compares the wrapped objects, not the entries, so Vector.indexOf(e) finds the first
		 * entry whose object equals e's, which is not necessarily e when an object is stored
		 * twice. get() on an invalidated entry throws here.
		 */
		public final boolean equals(Object other) {
			if (!(other instanceof Entry)) {
				return false;
			}
			else {
				return get().equals(((Entry) other).get());
			}
		}

		protected void firePropertiesChanged() {
			fireEntryPropertiesChanged(this);
		}
	}


	/**
	* Used for event dispatch and storage capabilities.
	*/
	protected class EventHandler extends GenericBean {

		protected EventHandler() {
			super();
		}
		protected Iterator getListeners() {
			return super.getListeners();
		}
		protected void addListener(EventListener l) {
			super.addListener(l);
		}
		protected void removeListener(EventListener l) {
			super.removeListener(l);
		}
	
	}

	/**
	* The datastructure to store bindings.
	*/
	protected Vector vector;
	/**
	 * The wrapper only widens GenericBean's listener methods so this list can store and iterate
	 * its listeners.
	 */
	protected EventHandler eventHandler;

	protected AbstractEventDrivenList() {
		vector = new Vector();
		eventHandler = new EventHandler();
	}

	/**
	 * The old entry is replaced by a new wrapper, so its state is lost. Returns the previous
	 * element.
	 */
	public Object set(int index, Object element) {
		Object previous = get(index);
		vector.set(index, newEntry(element));
		fireContentsChanged();
		return previous;
	}


	/**
	*	List interface implementation, perhaps insufficient.
	* Inserts the specified element at the specified position in this list.
	* Shifts the element currently at that position (if any) and any 
	* subsequent elements to the right (adds one to their indices).
	* This call is passed unchanged to the Vector object's add() method.
	*/
	public void add(int index, Object x) {
		vector.add(index, newEntry(x));
		fireContentsChanged();
	}

	/**
	* List interface implementation.
	* Inserts all of the elements in the specified Collection into this list,
	* starting at the specified position.
	* Shifts the element currently at that position (if any) and any 
	* subsequent elements to the right (increases their indices).
	*/
	public boolean addAll(int index, Collection c) {
		// Elements are inserted at increasing positions, which keeps their order. A single
		// contentsChanged fires for the batch, and none fires for an empty collection.
		Iterator e = c.iterator();
		boolean modified = false;
		while (e.hasNext()) {
			vector.add(index++, newEntry(e.next()));
			modified = true;
		}
		if (modified) {
			fireContentsChanged();
		}
		return modified;
	}

	public boolean addAll(Collection c) {
		return this.addAll(size(), c);
	}

	/**
	* A shortcut for {@code getEntry(index).get()}.
	*/
	public Object get(int index) {
		// Throws InvalidEntryException if the entry was invalidated.
		return getEntry(index).get();
	}


	public int size() {
		return vector.size();
	}

	/**
	 * Listeners receive orderAltered rather than contentsChanged for reordering.
	 */
	public void reverse() {
		Collections.reverse(vector);
		fireOrderAltered();
	}

	/**
	*	Returns the entry at the specified position in this list.
	*/
	public Entry getEntry(int index) {
		return (Entry) vector.get(index);
	}

	/**
	* Removes the specified element from the Vector, shifting any subsequent
	* elements to the left (subtracts one from their indices),
	* and notifies the listeners.
	*/
	protected void removeEntry(Entry e) {
		// Looked up by identity: Entry.equals matches by wrapped object, and so could find an
		// earlier entry of the same object.
		for (int i = 0; i < vector.size(); i++)
			if (vector.get(i) == e) {
				vector.remove(i);
				break;
			}
		fireContentsChanged();
	}

	/**
	 * Always returns null rather than the removed element.
	 */
	public Object remove(int index) {
		getEntry(index).remove();
		return null;
	}

	/**
	 * Swaps the Entry objects themselves, so per-entry state such as enabled flags moves with the
	 * values.
	 */
	public void swap(int index1, int index2) {
		Object x = vector.get(index1);
		vector.set(index1, vector.get(index2));
		vector.set(index2, x);
		fireOrderAltered();
	}

	/**
	* Wraps the given value in the subclass specific <code>Entry</code>.
	*/
	protected abstract Entry newEntry(Object value);

	protected Iterator getListeners() {
		return eventHandler.getListeners();
	}
	protected void addListener(EventListener l) {
		eventHandler.addListener(l);
	}
	protected void removeListener(EventListener l) {
		eventHandler.removeListener(l);
	}
	

	//--- event dispatch ---//

	protected void fireContentsChanged() {
		// Every listener must be a ListEventListener, or the cast throws ClassCastException. The
		// protected addListener accepts any EventListener.
		Iterator it = getListeners();
		ListEvent evt = new ListEvent(this);
		while (it.hasNext()) {
			ListEventListener l = (ListEventListener) it.next();
			l.contentsChanged(evt);
		}
	}

	protected void fireOrderAltered() {
		Iterator it = getListeners();
		ListEvent evt = new ListEvent(this);
		while (it.hasNext()) {
			ListEventListener l = (ListEventListener) it.next();
			l.orderAltered(evt);
		}
	}


	/**
	 * The event carries only the list, not e, so listeners cannot tell which entry changed.
	 */
	protected void fireEntryPropertiesChanged(Entry e) {
		Iterator it = getListeners();
		ListEvent evt = new ListEvent(this);
		while (it.hasNext()) {
			ListEventListener l = (ListEventListener) it.next();
			l.entryPropertiesChanged(evt);
		}
	}

	
	public void addListListener(ListEventListener l) {
		this.addListener(l);
	}	

	public void removeListListener(ListEventListener l) {
		this.removeListener(l);
	}
}
