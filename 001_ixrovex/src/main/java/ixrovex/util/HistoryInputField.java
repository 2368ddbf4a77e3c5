/*
 * A text field that keeps a history of entered lines: Enter records the text, selects it and
 * notifies InputListeners, while the Up and Down keys step through earlier entries. All three
 * reach actionPerformed and are told apart by action command. The history lives in a
 * StringHistoryBuffer of 30 entries that skips a line equal to the previous one.
 */
package ixrovex.util;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import ixrovex.core.GenericBean;

public class HistoryInputField extends JTextField implements ActionListener {

	protected String text;
	protected EventHandler eh;
	protected StringHistoryBuffer history;
	protected Toolkit toolkit;
	protected static final String
		RETURN_HIT = "return_hit",
		HISTORY_BACKWARD = "hback",
		HISTORY_FORWARD = "hforw";

	/** Absolute dimension of command history. */
	protected final static int HISTORY_SIZE = 30;


	protected class EventHandler extends GenericBean {

		public EventHandler() {
			super();
		}

		protected void addListener(EventListener listener) {
			super.addListener(listener);
		}

		protected Iterator getListeners() {
			return super.getListeners();
		}

		protected void removeListener(EventListener listener) {
			super.removeListener(listener);
		}
	}

	public HistoryInputField() {
		super();
		this.setActionCommand(RETURN_HIT);
		this.addActionListener(this);
		text = "";
		eh = new EventHandler();
		history = new StringHistoryBuffer(HISTORY_SIZE);
		toolkit = getToolkit();
		try {
			// If registration fails, the exception is swallowed, leaving a working field without
			// the history keys.
			registerKeyboardAction(this, HISTORY_BACKWARD, KeyStroke.getKeyStroke("UP"), WHEN_FOCUSED);
			registerKeyboardAction(this, HISTORY_FORWARD, KeyStroke.getKeyStroke("DOWN"), WHEN_FOCUSED);
		} catch (Exception e) {
			// protection for VMs not recognizing keystrokes 
			//TODO add logger
		}
	}

	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if (actionCommand.equals(RETURN_HIT)) {
			text = this.getText();
			// Selecting all of the entered text lets the next typing replace it.
			setFieldText(text, true);
			history.add(text);
			fireTextChanged();
		}
		else if (actionCommand.equals(HISTORY_FORWARD)) {
			if (history.canMoveForward()) {
				setFieldText(history.moveForward(), false);
			}
			else {
				beep();
			}
		}
		else if (actionCommand.equals(HISTORY_BACKWARD)) {
			// After an add, the buffer position sits on the newest entry, so with history a, b, c
			// the first Up shows b; at the oldest entry Up beeps.
			if (history.canMoveBackward()) {
				setFieldText(history.moveBackward(), false);
			}
			else {
				beep();
			}
		}
	}

	public interface InputListener extends EventListener {
		public void textChanged(String text);
	}

	public void addInputListener(InputListener listener) {
		eh.addListener(listener);
	}

	protected void beep() {
		toolkit.beep();
	}

	/**
	 * Listeners receive the text stored on the last Enter, not whatever history browsing has since
	 * put in the field.
	 */
	protected void fireTextChanged() {
		Iterator listeners = eh.getListeners();
		while (listeners.hasNext()) {
			InputListener eventListener = (InputListener) listeners.next();
			eventListener.textChanged(text);
		}            
	}

	protected void setFieldText(String s, boolean selectAll) {
		this.setText(s);
		if (selectAll) {
			this.setSelectionStart(0);
			this.setSelectionEnd(s.length());
		}
	}
}
