package install.setup;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The wizard's step changes: switchNotify on the step left, Finish only on the last step. */
public class SetupWizardTest {
	static class Step extends WizardStep {
		int left;
		boolean move = true;
		final JLabel label = new JLabel();
		public boolean canMove() { return move; }
		public Component getComponent() { return label; }
		public void switchNotify() { left++; }
		}

	final Step a = new Step(), b = new Step(), c = new Step();
	SetupWizard w;
	final CountDownLatch ran = new CountDownLatch(1);
	Thread runner;
	boolean onEventThread;
	String whileRunning;

	void open() throws Exception {
		final SetupData d = new SetupData(new Runnable() {
			public void run() {
				runner = Thread.currentThread();
				onEventThread = SwingUtilities.isEventDispatchThread();
				whileRunning = buttons();
				ran.countDown();
				}
			});
		d.setTitle("Setup T");
		d.add(a);
		d.add(b);
		d.add(c);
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

	@Test public void stepsChangeAndFinishRunsOffTheEventThread() throws Exception {
		open();
		assertEquals("Setup T", w.getTitle());
		assertTrue(a.label.isShowing());
		assertEquals("-N-", buttons());
		click(w.next);
		assertTrue(b.label.isShowing());
		assertEquals(1, a.left);
		assertEquals("BN-", buttons());
		click(w.back);
		assertTrue(a.label.isShowing());
		assertEquals(1, b.left);
		click(w.next);
		click(w.next);
		assertTrue(c.label.isShowing());
		assertEquals(2, a.left);
		assertEquals(2, b.left);
		assertEquals("B-F", buttons());
		click(w.finish);
		assertEquals(1, c.left);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		assertFalse(onEventThread);
		assertEquals("---", whileRunning);
		runner.join(5000);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("buttons come back when the runnable returns", "B-F", buttons());
		}

	@Test public void canMoveGatesNextAndFinish() throws Exception {
		b.move = false;
		c.move = false;
		open();
		click(w.next);
		assertEquals("B--", buttons());
		b.canMove(true);
		assertEquals("BN-", buttons());
		b.canMove(false);
		assertEquals("B--", buttons());
		b.canMove(true);
		click(w.next);
		assertEquals("B--", buttons());
		c.canMove(true);
		assertEquals("B-F", buttons());
		}
	}
