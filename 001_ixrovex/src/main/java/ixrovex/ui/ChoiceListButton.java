package ixrovex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A push button that cycles through a list of values when clicked.
 * Includes a listener interface.
 * @see ChoiceListButton.Listener
 */

public class ChoiceListButton extends JButton implements ActionListener {

	String[] options;
	Listener listener;
	int currentIndex;

	/**
	* Listener interface.
	*/
	public interface Listener {
		/**
		* Called when the button is pushed, passing the now chosen value.
		*/
		public void actionPerformed(String chosen);
	}

	/**
	 * options must hold at least one value, or options[0] throws ArrayIndexOutOfBoundsException.
	 * The button listens to its own clicks to advance the selection.
	 */
	public ChoiceListButton(String[] options) {
		this.options = options;
		addActionListener(this);
		currentIndex = 0;
		setText(options[currentIndex]);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Any call throws IllegalArgumentException, so the action command keeps the JButton default.
	 */
	public void setActionCommand(String cmd) {
		throw new IllegalArgumentException("This method should not be called directly");
	}

	/**
	* Sets the index of the selected value.
	* Calling this method does not trigger the listener.
	*/
	public void setSelectedIndex(int index) {
		// The index is not checked: it must lie in 0..options.length-1, or setText throws.
		currentIndex = index;
		setText(options[currentIndex]);
	}

	public void actionPerformed(ActionEvent e) {
		// Wraps to 0 past the last value. With three options, successive clicks select 1, 2, 0, 1.
		currentIndex ++;
		if (currentIndex >= options.length) {
			currentIndex = 0;
		}
		setText(options[currentIndex]);
		if (listener != null) {
			listener.actionPerformed(options[currentIndex]);
		}
	}

}
