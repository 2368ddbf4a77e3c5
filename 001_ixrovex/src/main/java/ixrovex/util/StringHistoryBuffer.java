package ixrovex.util;

import java.util.Vector;

/**
* Stores strings (command history) for easy browsing by allowing
* sequential access to elements (i.e. history calling) .
* Access is managed by a <code>position</code> index pointing to each stored
* string: when more than <code>capacity</code> strings are added, the oldest
* elements are removed and only the last <code>capacity</code> are stored.
* Consecutive identical commands are not stored.
*/

public class StringHistoryBuffer {

	protected Vector vector;
	public int capacity;
	public int position;


	public StringHistoryBuffer(int capacity) {
		this.capacity = capacity;
		vector = new Vector(capacity);
		// -1 means no current entry. add moves position to the newest entry.
		position = -1;
	}

	public boolean isEmpty() {
		return vector.size() == 0;
	}

	public boolean canMoveForward() {
		return !isEmpty() && position < vector.size() -1;
	}

	public boolean canMoveBackward() {
		// Index 0 is the oldest entry, so moving backward stops there.
		return !isEmpty() && position > 0;
	}

	/**
	 * Throws if position is out of range, for example -1 on an empty buffer.
	 */
	public String get() {
		return (String) vector.get(position);
	}

	public String moveForward() {
		if (canMoveForward()) {
			position ++;
			return get();
		}
		else {
			return null;
		}
	}

	public String moveBackward() {
		if (canMoveBackward()) {
			position --;
			return get();
		}
		else {
			return null;
		}
	}

	/**
	 * Text equal to the newest entry is ignored, and position is not reset. Past capacity the
	 * oldest entry goes: with capacity 3, adding a, b, c, d keeps b, c, d with position 2.
	 */
	public void add(String text) {
		if (vector.size() > 0) {
			String prev = (String) vector.get(vector.size() - 1);
			if (prev.equals(text)) {
				return;
			}
		}
		vector.add(text);
		if (vector.size() > capacity) {
			vector.remove(0);
		}
		position = vector.size() - 1;
	}


}
