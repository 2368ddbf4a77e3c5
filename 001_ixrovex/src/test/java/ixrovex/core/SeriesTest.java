/*
 * Checks the rules that trace windows and phases rest on. DataWindow works as start plus length,
 * meets only on shared samples and hashes by value. A Vector1D window outside its data reads zeros
 * and writes back only the samples that exist. A Phase still notifies its remaining listener after
 * another one is garbage-collected.
 */
package ixrovex.core;

import static org.junit.Assert.*;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

import ixrovex.event.PhaseListener;

/** The data windows of a series and its phases, the rules that windows, filters and picks rest on. */
public class SeriesTest {
	@Test public void windowsMeetOnlyWhereTheyOverlapAndReadZerosPastTheData() {
		// (0, 4) covers samples 0 to 3 and (4, 3) starts at 4, so no sample is shared.
		assertNull("touching windows share no sample", DataWindow.intersection(new DataWindow(0, 4), new DataWindow(4, 3)));
		// (0, 4) and (1, 5) share samples 1 to 3.
		assertEquals(3, DataWindow.intersection(new DataWindow(0, 4), new DataWindow(1, 5)).getLength());
		HashSet set = new HashSet();
		set.add(new DataWindow(1, 5));
		assertTrue(set.contains(new DataWindow(1, 5)));
		Vector1D v = new Vector1D(new float[] {1, 2, 3, 4});
		v.setWindow(new DataWindow(6, 3));
		assertArrayEquals(new float[3], v.getData(), 0);
		// Both windows lie wholly outside the four samples, before and after the data.
		v.setWindow(new DataWindow(-5, 3));
		assertArrayEquals(new float[3], v.getData(), 0);
		}

	@Test public void dataWrittenIntoAWindowBeforeTheDataLandsWhereItIsRead() {
		Vector1D v = new Vector1D(new float[] {1, 2, 3, 4});
		// Samples -2 to 2: two zeros, then 1, 2, 3.
		v.setWindow(new DataWindow(-2, 5));
		float[] w = v.getData();
		assertArrayEquals(new float[] {0, 0, 1, 2, 3}, w, 0);
		// Only window positions 0 to 2 exist in the data; the zeros written before them are
		// dropped and sample 4 is kept.
		v.setDataInWindow(w);
		assertArrayEquals(new float[] {1, 2, 3, 4}, v.getTotalData(), 0);
		}

	/** Counts the changes it hears of. */
	static class Counter implements PhaseListener {
		int heard;
		public void entityChanged() {heard++;}
		}

	@Test public void phasesTellTheListenerAfterACollectedOneAndNameTheirOffset() throws Exception {
		Phase p = new Phase("P", 1);
		Counter gone = new Counter(), kept = new Counter();
		WeakReference ref = new WeakReference(gone);
		p.addPhaseListener(gone);
		p.addPhaseListener(kept);
		gone = null;
		// Collection is requested up to 50 times until the weak reference clears.
		for (int i = 0; i < 50 && ref.get() != null; i++) System.gc();
		p.setType("S");
		// Exactly one notice, from setType.
		assertEquals(1, kept.heard);

		TimeSeries t = new TimeSeries(new float[100], 1, "t", new Date(0), new Date(0));
		t.addPhase(new Phase("S", 50));
		assertEquals("S - 50s", t.getPhases()[0].toString());
		}
	}
