/*
 * Builds a small CSS 3.0 database in a temporary folder and reads it back the way the console
 * does, through the CSS constructor, then readWFDISC, then loadData for each record. The wfdisc,
 * arrival and assoc tables are fixed-width text lines made by the three format helpers, and the
 * waveform files are raw big-endian numbers written with DataOutputStream. The first test checks
 * samples, rate, start time, phase and distance, then adds a trace to the running application's
 * view and reads its Traces table. Other tests cover a bare wfdisc name resolved against the
 * working folder, and records that must fail with CSSFormatException.
 */
package ixrovex.core;

import static org.junit.Assert.*;

import java.awt.Container;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;

import ixrovex.CurrentRuntime;
import ixrovex.Main;
import ixrovex.WorkspaceTest;
import ixrovex.core.io.css30.CSSFormatException;
import ixrovex.core.io.css30.WFDISC_Record;
import ixrovex.util.TraceListControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A CSS 3.0 database read the way the console reads it: new CSS(path), readWFDISC(), loadData(record). */
public class CSSTest {
	/**
	 * A fresh folder for each test; a wfdisc and its data files are written side by side in it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The quarter second checks that start times keep their fraction: 1300000000.25 s must read
	 * back as 1300000000250 ms.
	 */
	static final double T0 = 1300000000.25;

	void write(String name, String text) throws IOException {
		FileWriter w = new FileWriter(new File(tmp.getRoot(), name));
		w.write(text);
		w.close();
		}

	/**
	 * Fields in column order: station, channel, start, two ids of -1, a Julian date, end time,
	 * sample count, rate, two calibration values of 1, three dashes around the datatype, directory
	 * ".", data file, byte offset, -1 and "-". The end time is t + (nsamp - 1) / rate, so 4
	 * samples at 1 Hz end at t + 3. Locale.US keeps a decimal point.
	 */
	static String wfdisc(String chan, double t, int nsamp, double rate, String type, String dfile, int foff) {
		return String.format(Locale.US, "%-6s %-8s %17.5f %8d %8d %8d %17.5f %8d %11.7f %16.6f %16.6f "
			+ "%-6s %-1s %-2s %-1s %-64s %-32s %10d %8d %-17s\n", "STA1", chan, t, -1, -1, 2011070,
			t + (nsamp - 1) / rate, nsamp, rate, 1.0, 1.0, "-", "-", type, "-", ".", dfile, foff, -1, "-");
		}

	/**
	 * An arrival on STA1 channel BHZ at time t with id arid; every other field is -1 or "-".
	 */
	static String arrival(double t, int arid) {
		return String.format(Locale.US, "%-6s %17.5f %8d %8d %8d %8d %-8s %-8s %-1s %6.3f %7.2f %7.2f %7.2f "
			+ "%7.2f %7.2f %7.3f %10.1f %7.2f %7.2f %-1s %-2s %10.2f %-1s %-15s %8d %-17s\n", "STA1", t, arid,
			2011070, -1, -1, "BHZ", "-", "-", -1., -1., -1., -1., -1., -1., -1., -1., -1., -1., "-", "-", -1.,
			"-", "-", -1, "-");
		}

	static String assoc(int arid, String phase, double delta) {
		return String.format(Locale.US, "%8d %8d %-6s %-8s %4.2f %8.3f %7.2f %7.2f %8.3f %-1s %7.1f %-1s "
			+ "%7.2f %-1s %7.1f %6.3f %-15s %8d %-17s\n", arid, 1, "STA1", phase, 0., delta, -1., -1., -1.,
			"-", -1., "-", -1., "-", -1., -1., "-", -1, "-");
		}

	@Test public void databaseLoadsAsTwoTracesWithPhaseAndDistance() throws Exception {
		DataOutputStream z = new DataOutputStream(new FileOutputStream(new File(tmp.getRoot(), "z.w")));
		// Four 2-byte big-endian integers, the layout that datatype s2 names.
		z.writeShort(1); z.writeShort(-2); z.writeShort(300); z.writeShort(4);
		z.close();
		DataOutputStream n = new DataOutputStream(new FileOutputStream(new File(tmp.getRoot(), "n.w")));
		// The leading int is skipped by BHN's byte offset of 4; the three floats after it are
		// 4-byte big-endian values, datatype t4.
		n.writeInt(-1); n.writeFloat(.5f); n.writeFloat(1.5f); n.writeFloat(-2.25f);
		n.close();
		// BHZ spans T0 to T0 + 3 at 1 Hz; BHN has 3 samples at 40 Hz, so it spans only 0.05 s.
		write("db.wfdisc", wfdisc("BHZ", T0, 4, 1, "s2", "z.w", 0) + wfdisc("BHN", T0, 3, 40, "t4", "n.w", 4));
		// arid 12 is one second past the BHZ segment: found only if times were read too coarsely
		write("db.arrival", arrival(T0 + 2, 11) + arrival(T0 + 4, 12));
		write("db.assoc", assoc(11, "P", 2) + assoc(12, "S", 5));

		CSS css = new CSS(new File(tmp.getRoot(), "db.wfdisc").getPath());
		WFDISC_Record[] recs = css.readWFDISC();
		assertEquals(2, recs.length);
		TimeSeries bhz = css.loadData(recs[0]), bhn = css.loadData(recs[1]);
		assertEquals("STA1:BHZ", bhz.getTraceName());
		assertArrayEquals(new float[] {1, -2, 300, 4}, bhz.getData(), 0);
		assertEquals(1f, bhz.getSamplingFrequency(), 0);
		assertEquals(1300000000250L, bhz.getArrivalTime().getTime());
		assertEquals(1, bhz.getPhaseCount());
		assertEquals("P", bhz.getPhases()[0].getType());
		// The offset is counted from the trace start: T0 + 2 minus T0 gives 2 s.
		assertEquals(2, bhz.getPhases()[0].getOffset(), 1e-9);
		// Two degrees at 111.12 km per degree is 222.24 km.
		assertEquals(2 * 111.12, bhz.getDelta(), 1e-3);
		assertEquals("STA1:BHN", bhn.getTraceName());
		assertArrayEquals(new float[] {.5f, 1.5f, -2.25f}, bhn.getData(), 0);
		assertEquals(40f, bhn.getSamplingFrequency(), 0);
		// Both arrivals carry channel BHZ and lie well past BHN's 0.05 s span.
		assertEquals(0, bhn.getPhaseCount());
		// added to the current view as the console does, the pick shows in the Traces table
		if (CurrentRuntime.getDefaultWorkspace() == null) Main.main(new String[0]);
		CurrentRuntime.getCurrentView().getViewList().add(bhz);
		WorkspaceTest.flush();
		JTable table = (JTable)WorkspaceTest.first((Container)WorkspaceTest.first(
			CurrentRuntime.getDefaultWorkspace().getContentPane(), TraceListControl.class), JTable.class);
		// The last row is used because bhz was just appended to the view.
		int row = table.getRowCount() - 1, col = table.getColumnModel().getColumnIndex("Phases");
		// The cell is rendered as a label, and its text uses the phase's own "type - offset s"
		// form.
		assertEquals("P - 2s", ((JLabel)table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText());
		}

	@Test public void aWfdiscNamedWithoutItsFolderIsReadFromTheCurrentOne() throws Exception {
		// the tests run in the module's folder, which holds no CSS tables of its own
		File w = new File("cwd-test.wfdisc"), data = new File("cwd-test.w");
		// The files sit in the working folder, not the temporary one, so finally removes them even
		// when an assertion fails.
		try {
			DataOutputStream z = new DataOutputStream(new FileOutputStream(data));
			z.writeShort(7);
			z.close();
			FileWriter f = new FileWriter(w);
			f.write(wfdisc("BHZ", T0, 1, 1, "s2", data.getName(), 0));
			f.close();
			// The name alone, with no folder, as a user would type it at the console.
			CSS css = new CSS(w.getName());
			assertArrayEquals(new float[] {7}, css.loadData(css.readWFDISC()[0]).getData(), 0);
			}
		finally {
			w.delete();
			data.delete();
			}
		}

	/**
	 * A read counts as refused only if the constructor, readWFDISC or loadData throws
	 * CSSFormatException with why in its message. Reaching fail means the line was accepted.
	 */
	void assertRefused(String wfdiscLine, String why) throws IOException {
		write("bad.wfdisc", wfdiscLine);
		try {
			CSS css = new CSS(new File(tmp.getRoot(), "bad.wfdisc"));
			css.loadData(css.readWFDISC()[0]);
			fail("read: " + wfdiscLine);
			}
		catch (CSSFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(why));
			}
		}

	@Test public void unknownDatatypeAndMalformedLinesAreRefused() throws Exception {
		// No z.w exists in this test's folder, so only the message tells this refusal apart from
		// others.
		assertRefused(wfdisc("BHZ", T0, 4, 20, "i2", "z.w", 0), "unsupported data packing method 'i2'");
		assertRefused("\n", "Invalid wfdisc record");
		// The replacement has the same width as " 20.0000000 ", so every later column stays in
		// place and only the rate field is bad.
		assertRefused(wfdisc("BHZ", T0, 4, 20, "s2", "z.w", 0).replace(" 20.0000000 ", " twenty     "), "twenty");
		}
	}
