/*
 * Empty bodies for all six TimeSeriesListener callbacks, the two from Vector1DListener included,
 * so subclasses override only what they need.
 */
package ixrovex.event;

import java.util.Date;

import ixrovex.core.DataWindow;

public abstract class TimeSeriesAdapter implements TimeSeriesListener {
	public void windowChanged(DataWindow newWin) {}
	public void dataInWindowChanged() {}
	public void nameChanged(String name) {}
	public void arrivalTimeChanged(Date t) {}
	public void eventTimeChanged(Date t) {}
	public void phasesChanged() {}
	}
