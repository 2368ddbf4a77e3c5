/*
 * Writes trace files in three formats and reads them back. An SSA text file gives one trace per
 * channel column. The packed store is saved and loaded, both compressed and plain, and a header of
 * another version is refused. An NXSCAN header and its ASCII data file are read into one trace
 * padded with leading zeros.
 */
package ixrovex.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reading and writing the trace file formats: SSA, the internal packed format and NXSCAN. */
public class FileFormatsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the file so callers can hand it straight to a loader.
	 */
	File write(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
		}

	@Test public void ssaFileGivesOneTracePerChannel() throws Exception {
		// The header gives the sampling interval, the sample count and the channel count, then the
		// channel names. Each later line holds one sample for every channel, in integer or decimal
		// form.
		File f = write("t.ssa", "SSA test file\nsampling interval 0.05 sec\nnumber of samples 4\n"
			+ "channels 2\nBH_Z BH_N\n1.0 -1.5\n2 0.25\n3 -3\n4.5 100\n");
		List l = SSA.load(f);
		assertEquals(2, l.size());
		TimeSeries z = (TimeSeries)l.get(0), n = (TimeSeries)l.get(1);
		assertEquals("BH_Z", z.getTraceName());
		assertEquals("BH_N", n.getTraceName());
		assertArrayEquals(new float[] {1, 2, 3, 4.5f}, z.getData(), 0);
		assertArrayEquals(new float[] {-1.5f, .25f, -3, 100}, n.getData(), 0);
		// A sampling interval of 0.05 s gives 20 Hz; the tolerance allows for float rounding.
		assertEquals(20f, z.getSamplingFrequency(), 1e-4);
		}

	/**
	 * The shift changes only the first sample, so traces A and B differ in their data and can be
	 * told apart after loading.
	 */
	TimeSeries sample(String name, float shift) {
		TimeSeries t = new TimeSeries(new float[] {1 + shift, -2, 3.5f}, 50f, name,
			new Date(1000000), new Date(990000));
		t.setStationLocation(new Location(55.5, 37.6));
		t.setEventLocation(new Location(52, 40));
		t.addPhase(new Phase("P", 12.5));
		return t;
		}

	void roundTrip(boolean compress) throws Exception {
		// The flag is part of the file name, so the plain run never reads the compressed run's
		// file.
		File f = new File(tmp.getRoot(), "p" + compress + ".pk");
		PackedStore.save(f, Arrays.asList(new Object[] {sample("A", 0), sample("B", 1)}), compress);
		List l = PackedStore.load(f);
		assertEquals(2, l.size());
		for (int i = 0; i < 2; i++) {
			// The expected trace is rebuilt with the same name and shift, not taken from the list
			// that was saved.
			TimeSeries t = (TimeSeries)l.get(i), o = sample(i == 0 ? "A" : "B", i);
			assertEquals(o.getTraceName(), t.getTraceName());
			assertArrayEquals(o.getData(), t.getData(), 0);
			assertEquals(50f, t.getSamplingFrequency(), 0);
			assertEquals(55.5, t.getStationLocation().getLatitude(), 0);
			assertEquals(40, t.getEventLocation().getLongtitude(), 0);
			assertEquals(o.getArrivalTime(), t.getArrivalTime());
			assertEquals(o.getEventTime(), t.getEventTime());
			assertEquals(1, t.getPhaseCount());
			assertEquals("P", t.getPhases()[0].getType());
			assertEquals(o.getPhases()[0].getOffset(), t.getPhases()[0].getOffset(), 1e-9);
			}
		}

	@Test public void packedStoreRoundTripsCompressedAndPlain() throws Exception {
		roundTrip(true);
		roundTrip(false);
		}

	/**
	 * A header written by hand with the version int set to 2; load must throw an IOException whose
	 * message names the version.
	 */
	@Test public void packedFileOfAnotherVersionIsRefused() throws Exception {
		File f = new File(tmp.getRoot(), "v2.pk");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeInt(2);
		out.writeLong(0);
		out.writeInt(0);
		out.close();
		try {
			PackedStore.load(f);
			fail("version 2 was read");
			}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("version"));
			}
		}

	@Test public void nxscanHeaderWithAsciiData() throws Exception {
		StringBuffer data = new StringBuffer();
		// The first column steps by 0.01 s, which is 100 Hz. The second column runs from 1 to 396,
		// so the first and last data values are easy to find.
		for (int i = 0; i < 396; i++) data.append(i * 0.01f).append(' ').append(i + 1).append('\n');
		write("test.dat", data.toString());
		File h = write("test.nx", "STATION ABC\ntest.dat\njan_j 029 2001\n\n"
			+ "102901 1330 01.86 1330 05.82 55.5 37.6\n\n102901 1329 50.00 52.0 40.0\n");
		TimeSeries t = ASCIICodec.readNXSCAN(h);
		assertEquals(100f, t.getSamplingFrequency(), 1e-3);
		assertEquals(55.5, t.getStationLocation().getLatitude(), 0);
		assertEquals(37.6, t.getStationLocation().getLongtitude(), 0);
		assertEquals(52.0, t.getEventLocation().getLatitude(), 0);
		// "01.86" is 1.86 s: 11.86 s after the origin, 1186 zeros at 100 Hz
		float[] d = t.getData();
		// 1186 padding zeros plus the 396 data samples gives 1582.
		assertEquals(1186 + 396, d.length);
		for (int i = 0; i < 1186; i++) assertEquals(0f, d[i], 0);
		assertEquals(1f, d[1186], 0);
		assertEquals(396f, d[d.length - 1], 0);
		}
	}
