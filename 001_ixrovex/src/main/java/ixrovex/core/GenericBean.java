package ixrovex.core;

import java.lang.ref.WeakReference;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import ixrovex.Out;

/** a base class for JavaBean-alike objects
 * Track weak references for listeners, message circulation policy (can be turned off)
 */
public abstract class GenericBean {

    /** An array of listeners
     */
    private Vector listeners;

    private boolean weakReferences;
    private boolean verboseGc = true;

    private boolean messagesAllowed;

    /**
     * creates new class instance
     * @param weakRef true if listeners should be stored as weak object
     */
    public GenericBean ( boolean weakRef ) {
        this.listeners = new Vector();
        this.weakReferences = weakRef;
	this.messagesAllowed = true;
    }

    public GenericBean() {
        this (true);
    }

    /**
     * add new listener
     */
    protected void addListener (EventListener l) {
        if ( weakReferences)
            listeners.add (new WeakReference (l));
        else
            listeners.add (l);
    }

    protected synchronized void removeListener (EventListener removeCandidate) {
        for ( int i = 0; i < listeners.size(); i++) {
            EventListener l =
                (EventListener) (weakReferences ?
                                 ((WeakReference) listeners.get(i)).get() :
                                 listeners.get(i));
            if (l == null)
                listeners.remove (i--);
            else if (l.equals (removeCandidate))
                listeners.remove (i--);
        }
    }

    /** allow or disable message circulation
     * @param val messages are allowed (by default), false disables messages
     */
    protected void setMessagesAllowed (boolean val) {
	messagesAllowed = val;
    }

    /**
     * called by descendants, obtain an iterator over registered listeners
     * It has a nice side effect of collectong weak references cleared objects
     */
    protected synchronized Iterator getListeners() {
	if ( ! messagesAllowed )
	    return EMPTY_ITERATOR;

        Vector list = new Vector(listeners.size());

        int gcListenersCount = 0;

        for ( int i=0; i < listeners.size(); i++) {
            Object l = ( weakReferences ?
                         ( (WeakReference) listeners.get(i)).get() :
                         listeners.get(i));
            if ( l == null) {
                gcListenersCount++;
                listeners.remove (i--);
            } else
                list.add (l);
        }

        if ( gcListenersCount > 0 && verboseGc)
            Out.cerr.println ("EventHandler@" + Integer.toHexString (this.hashCode())
                               + " swept " + gcListenersCount);

        return list.iterator();
    }

    /** performs no listener-related operations
     */
    private final static class HandyEmptyIterator implements Iterator {
        public boolean hasNext() {
            return false;
        }
        public Object next() {
            return null;
        }
        public void remove() {
        }
        HandyEmptyIterator() {
        }
    }

    private static final Iterator EMPTY_ITERATOR
        = new HandyEmptyIterator();

}
