/*
 * Gets the new DataWindow through windowChanged; dataInWindowChanged takes no argument.
 */
package ixrovex.event;

import java.util.EventListener;

import ixrovex.core.DataWindow;

public interface Vector1DListener extends EventListener {
	void windowChanged(DataWindow newWin);
	void dataInWindowChanged();
	}
