package ixrovex.util;

/**
* Interface for lists maintaining their own up-to date references to
* the <code>Entry</code>s.
* Useful for optimization, as it provides a callback method each time the
* order of elements changes.
*/
public interface ArrangableList {

	/**
	* Implement to update references to the Entrys whose order has been altered.
	*/
	public void arrangeEntries();
}
