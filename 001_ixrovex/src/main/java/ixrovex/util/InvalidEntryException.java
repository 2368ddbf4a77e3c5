package ixrovex.util;

/**
* Thrown under <code>Entry</code>.<code>get()</code> and
*<code>remove()</code>, after the entry has been invalidated.
* It is thrown with the <code>RuntimeException</code>, to save testings via
* try statements.
*/
public class InvalidEntryException extends RuntimeException {
	/**
	 * Unchecked, so callers of get() and remove() need no try block or throws clause.
	 */
	public InvalidEntryException(String mesg) {
		super(mesg);
	}
}
