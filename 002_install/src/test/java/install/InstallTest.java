package install;

import static org.junit.Assert.*;

import install.setup.SetupWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer as a user runs it: README, paths with the default folder (under user.home), then
 * Finish. The System.exit that ends a successful install is trapped.
 */
public class InstallTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final String userHome = System.getProperty("user.home");
	volatile Integer exit;

	@Before public void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int status) {
				exit = status;
				throw new SecurityException("System.exit(" + status + ") trapped by InstallTest");
				}
			});
		}

	@After public void restore() {
		System.setSecurityManager(null);
		System.setProperty("user.home", userHome);
		for (Window w : Window.getWindows())
			w.dispose();
		}

	static Component find(Container c, Class type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText())))
				return k;
			if (k instanceof Container && (k = find((Container)k, type, text)) != null)
				return k;
			}
		return null;
		}

	static void click(Container c, String text) throws Exception {
		AbstractButton button = (AbstractButton)find(c, AbstractButton.class, text);
		SwingUtilities.invokeAndWait(() -> button.doClick());
		}

	/** Opens the installer with user.home at home and runs it to Finish; returns the wizard. */
	SetupWizard finish(File home) throws Exception {
		System.setProperty("user.home", home.getPath());
		Install install = new Install();
		SetupWizard w = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof SetupWizard && f.isDisplayable())
				w = (SetupWizard)f;
		File readme = new File("src/main/resources/install/README");
		assertEquals(new String(Files.readAllBytes(readme.toPath())),
			((JTextArea)find(w, JTextArea.class, null)).getText());
		click(w, "Next");
		click(w, "Next");
		// leaving the paths step hands over the default folder; without it Finish would unpack into "/"
		assertEquals(new File(home, "ixrovex").getPath(), install.install_root);
		click(w, "Finish");
		return w;
		}

	/**
	 * True once the setup thread waits in a dialog's modal loop. A dialog disposed before that
	 * loop is entered leaves the thread blocked for good, which no user can click fast enough for.
	 */
	static boolean setupWaitsInDialog() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			if (e.getKey().getName().equals("setup"))
				for (StackTraceElement s : e.getValue())
					if (s.getClassName().equals("java.awt.WaitDispatchSupport"))
						return e.getKey().getState() == Thread.State.WAITING;
		return false;
		}

	/** Waits for the message dialog that ends the run, and closes it. */
	String closeDialog() throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window d : Window.getWindows())
				if (d instanceof JDialog && d.isShowing() && setupWaitsInDialog()) {
					String title = ((JDialog)d).getTitle();
					SwingUtilities.invokeAndWait(() -> d.dispose());
					return title;
					}
			Thread.sleep(50);
			}
		return null;
		}

	@Test(timeout = 60000) public void finishUnpacksDataZipAndWritesStartScripts() throws Exception {
		// a home with a space in its path, whose paths the scripts quote
		File home = tmp.newFolder("my home");
		finish(home);
		File root = new File(home, "ixrovex");
		String line = "\"" + System.getProperty("java.home") + "/bin/java\" -Xmx64m --add-opens java.base/java.lang=ALL-UNNAMED"
			+ " --add-opens java.base/java.util=ALL-UNNAMED -Dixrovex.home=\"" + root
			+ "\" -classpath \"" + root + "/lib/share/ixrovex.jar:" + root + "/lib/share/jpython.jar:"
			+ root + "/lib/share/jsci.jar:\" ixrovex.Main\n";
		assertEquals("Installation complete", closeDialog());
		assertEquals("#!/bin/csh\n" + line, new String(Files.readAllBytes(new File(root, "ixrovex").toPath())));
		assertEquals("@echo off\n" + line.replace(':', ';'),
			new String(Files.readAllBytes(new File(root, "ixrovex.bat").toPath())));

		ZipInputStream z = new ZipInputStream(Install.class.getResourceAsStream("data.zip"));
		String names = "";
		for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
			if (e.isDirectory())
				continue;
			names += e.getName() + " ";
			assertEquals(e.getName(), z.skip(Long.MAX_VALUE), new File(root, e.getName()).length());
			}
		for (String f : new String[] {"README", "lib/default.properties", "lib/share/ixrovex.jar",
			"lib/share/jpython.jar", "lib/share/jsci.jar"})
			assertTrue(f + " in data.zip", names.contains(f + " "));
		for (int i = 0; i < 100 && exit == null; i++)
			Thread.sleep(50);
		assertEquals(Integer.valueOf(0), exit);
		}

	@Test(timeout = 60000) public void failedInstallReportsAndLeavesTheWizardOpen() throws Exception {
		File file = tmp.newFile("plain");
		SetupWizard w = finish(file);
		assertEquals("Error", closeDialog());
		Component finish = find(w, AbstractButton.class, "Finish");
		for (int i = 0; i < 100 && !finish.isEnabled(); i++)
			Thread.sleep(50);
		assertTrue("Finish is offered again", finish.isEnabled());
		assertTrue(w.isShowing());
		assertNull(exit);
		}
	}
