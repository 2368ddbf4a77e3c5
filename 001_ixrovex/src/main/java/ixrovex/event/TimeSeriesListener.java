/*
 * Adds name, arrival time, event time and phase change callbacks to the data-window callbacks.
 */
package ixrovex.event;

import java.util.Date;

public interface TimeSeriesListener extends Vector1DListener {
	void nameChanged(String name);
	void arrivalTimeChanged(Date t);
	void eventTimeChanged(Date t);
	void phasesChanged();
	}
