/*
 * Steps through a three-step wizard and checks which of Back, Next and Finish are enabled, as the
 * shown step's canMove changes and the calls on b and c reach the wizard.
 */
package install.setup;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Next and Finish follow the steps' canMove. */
public class SetupWizardTest {
	static class Step extends WizardStep {
		boolean move = true;
		final JLabel label = new JLabel();
		public boolean canMove() { return move; }
		public Component getComponent() { return label; }
		}

	/**
	 * a can move, so Next is enabled on the first step and the test can reach b.
	 */
	final Step a = new Step(), b = new Step(), c = new Step();
	SetupWizard w;

	void open() throws Exception {
		final SetupData d = new SetupData(new Runnable() {public void run() {}});
		d.setTitle("Setup T");
		d.add(a);
		d.add(b);
		d.add(c);
		// The wizard is built and shown on the event thread, so the first button states are set
		// before any check.
		SwingUtilities.invokeAndWait(() -> { w = new SetupWizard(d); w.setVisible(true); });
		}

	@After public void close() { w.dispose(); }

	/** Which of Back, Next and Finish are enabled, as "BNF" with '-' for a disabled one. */
	String buttons() {
		return (w.back.isEnabled() ? "B" : "-") + (w.next.isEnabled() ? "N" : "-")
			+ (w.finish.isEnabled() ? "F" : "-");
		}

	static void click(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(() -> button.doClick());
		}

	@Test public void canMoveGatesNextAndFinish() throws Exception {
		b.move = false;
		c.move = false;
		open();
		click(w.next);
		// On b Back is enabled because current is 1, but Next is off because b.move is false.
		assertEquals("B--", buttons());
		b.canMove(true);
		assertEquals("BN-", buttons());
		b.canMove(false);
		assertEquals("B--", buttons());
		b.canMove(true);
		click(w.next);
		// On c, the last step, Next stays off, and Finish waits for c to allow moving.
		assertEquals("B--", buttons());
		c.canMove(true);
		assertEquals("B-F", buttons());
		}
	}
