package ixrovex.event;

import java.util.EventListener;

public interface PhaseListener extends EventListener {
	/** The phase changed its type or time. */
	void entityChanged();
	}
