/*
 * Checks that a Settings value chosen by label before any editor exists maps to its number, and
 * that a parameter grouped with a later one still gets its editor.
 */
package ixrovex.plug;

import static org.junit.Assert.*;

import org.junit.Test;

/** Tool settings and the panel that edits them. */
public class SettingsTest {
	@Test public void anIndexedValueSetBeforeAnyEditorIsKept() {
		Settings s = new Settings();
		// The labels map to 1 and 2, so "High pass" must read back as 2.
		s.addIndexed("type", new Object[] {"Low pass", "High pass"}, "Filter type", new int[] {1, 2});
		s.setValue("type", "High pass");
		assertEquals(2, s.getValueMapped("type"));
		}

	@Test public void aParameterGroupedWithALaterOneStillGetsItsEditor() {
		Settings s = new Settings();
		s.addSimple("units", Settings.STRING, "", "s");
		s.addSimple("length", Settings.NUMBER, "Length", new Integer(20));
		s.addSimple("order", Settings.NUMBER, "Order", new Integer(3));
		// "units" is declared first but grouped under "length"; both it and "order" must still
		// reach the editor.
		s.groupKey("length", "units");
		DefaultSettingsEditor ed = new DefaultSettingsEditor(s);
		assertEquals("s", ed.getParameterValue("units"));
		assertEquals(3, ((Number)ed.getParameterValue("order")).intValue());
		}
	}
