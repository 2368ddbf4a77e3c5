/*
 * Runs a three-step Swing installer wizard: a README page, a page that collects a Java launcher
 * choice and an install directory, then a progress page. The path page copies its field values
 * into the outer object's fields when its switchNotify is called. run then unpacks the bundled
 * data.zip resource into the chosen root, lighting the final page's labels in order (extracting,
 * configuring, complete). After extraction it writes a Windows batch wrapper and a csh wrapper
 * that start the same main class with the chosen launcher and a classpath of three jars, and on
 * success the process exits.
 */
package install;

import install.setup.SetupData;
import install.setup.SetupWizard;
import install.setup.WizardStep;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main installation class. This class extracts the contained
 * data.zip file into a user selected location.  It then creates the
 * appropriate wrapper scripts in the installation root.
 */
public class Install implements Runnable {
    /**
     * Launcher path from the path page, already passed through canonicalPath; writeWrappers reads
     * it only when use_default_vm is false.
     */
    protected String java_vm_path = "";
    // Default is to use VM stored in java.home
    protected boolean use_default_vm = true;
    // Default installation root
    protected String install_root = "";
    protected JFrame wizard;

    /**
     * canonicalPath and extractZipEntry use only the first character of this separator.
     */
    public final static String file_separator = System.getProperty("file.separator");
    // Java 9 and later let the Python console reflect into these packages only when asked to.
    final static String ADD_OPENS = "--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED ";

    /**
     * Steps are added in display order. finalStep is kept in a field because doRun and run drive
     * its labels later. The wizard is shown last, after every step exists.
     */
    public Install() {
        SetupData data = new SetupData(this);
        data.setTitle("IXROVEX Setup");

        data.add(new ReadmeStep());
        data.add(new PathSelectStep());
	data.add(finalStep = new FinalStep());

        SetupWizard wizard = new SetupWizard(data);
        wizard.show();
    }

    /**
     * converts the specified path into a canonical representation.
     * This method replaces all '/' (forward slash) and '\' (back 
     * slash) characters in the path with the default file seperator.
     *
     * @param   path	the path string to be converted
     * @return		returns a string representing the canonical path.
     */    
    public String canonicalPath(String path) {
	final char delim = file_separator.toCharArray()[0];

	StringBuffer buf = new StringBuffer(path);
	int buf_length = buf.length();
	char [] c = new char[1];
	// Scans one character at a time and maps both slash kinds. For example, "a/b\c" becomes
	// "a\b\c" on Windows and "a/b/c" on Unix, so a backslash inside a Unix name also becomes a
	// slash.
	for(int current = 0; current < buf_length; ++current) {
	    buf.getChars(current, current + 1, c, 0);
	    if(c[0] == '/' || c[0] == '\\') {
		buf.setCharAt(current, delim);
	    }
	}
	return buf.toString();
    }

    /**
     * Unpacks every archive entry, then writes the wrappers. Either failure shows an error dialog
     * and returns without exiting, leaving the labels as they stand; only full success reaches the
     * final dialog and System.exit(0).
     */
    private void doRun() throws Exception {
	/** 
	 * Create a ZipInputStream in order to unzip the contained
	 * data.zip file
	 */
        ZipInputStream istream = new ZipInputStream(
                  new BufferedInputStream(
	              Install.class.getResourceAsStream("data.zip")
		  )
        );
        ZipEntry entry = null;

	// Clears labels left lit by an earlier attempt before marking extraction as started.
	finalStep.reset();
	finalStep.showExtracting();
	/** Iterate through all the entries and extract them */
	try {
	    // getNextEntry positions the shared stream at the entry's data, so extractZipEntry reads
	    // exactly that entry's bytes.
	    while((entry = istream.getNextEntry()) != null) {
		extractZipEntry(install_root, entry, istream);
	    }
	} catch (IOException ioe) {
	    // entry is still null when the archive fails before its first entry
	    JOptionPane.showMessageDialog(wizard,
                "Failed to extract entry " + (entry != null ? entry.getName() : "") + " " +
                ioe.getMessage() + "\n" +
                "Installation aborted",
                "Error",
		JOptionPane.ERROR_MESSAGE
	    );
	    // Closed here because the return skips the normal close below.
	    istream.close();
	    return;
	}
	istream.close();

	finalStep.showConfiguring();
	try {
	    writeWrappers();
	} catch (IOException ioe) {
	    JOptionPane.showMessageDialog(wizard,
		  "Failed to create wrappers",
		  "Error",
		  JOptionPane.ERROR_MESSAGE
	    );
	    return;
	}

	finalStep.showComplete();

	JOptionPane.showMessageDialog(finalStep.getComponent(),
	    "Installation complete\n" + "See README file for further instructions",
	    "Installation complete",
	    JOptionPane.INFORMATION_MESSAGE
	);

	// Only the success path ends the process; the failure paths above return instead.
	System.exit(0);
    }

    /**
     * Builds the target path as installDir + '/' + entry name and then turns every '/' or '\' into
     * the platform separator. For example, "C:\jpitsa" and "lib/share/ixrovex.jar" on Windows
     * become "C:\jpitsa\lib\share\jpitsa.jar".
     */
    private static final void extractZipEntry(String installDir, ZipEntry zentry, 
					ZipInputStream zinstream) throws IOException {

	// 2 KB copy buffer reused for every read of this entry.
	byte [] buf = new byte[1024 * 2];
	int read = 0;

	char file_separator = Install.file_separator.toCharArray()[0];
	// installDir is joined with '/', which the loop below converts along with every slash in the
	// entry name.
	StringBuffer pathBuffer = new StringBuffer(installDir).append('/').append(zentry.getName());
	int buf_length = pathBuffer.length();
	char [] c = new char[1];
	for(int current = 0; current < buf_length; ++current) {
	    pathBuffer.getChars(current, current + 1, c, 0);
	    if(c[0] == '/' || c[0] == '\\') {
		pathBuffer.setCharAt(current, file_separator);
	    }
	}

	File fileToExtract = new File(pathBuffer.toString());

	// Directory entries write nothing; their directories come into being through mkdirs when a
	// file inside them is extracted.
	if(zentry.isDirectory()) {
	    return;
	}

	// mkdirs creates any missing parents. createNewFile leaves an existing file in place, and the
	// FileOutputStream below then truncates and overwrites it.
	fileToExtract.getParentFile().mkdirs();
	fileToExtract.createNewFile();

	FileOutputStream outfile = new FileOutputStream(fileToExtract);

        // Copies until read reports the end of the current entry.
        while((read = zinstream.read(buf, 0, buf.length)) > 0)
            outfile.write(buf, 0, read);
        
	outfile.close();
    }

    public String getDefaultVMPath() {
	// For example, a java.home of "/opt/jdk" on Unix gives "/opt/jdk/bin/java".
	return canonicalPath(System.getProperty("java.home") + file_separator + "bin" + file_separator + getJavaLauncher());
    }

    /**
     * Returns the default command that launches the Java VM.
     */
    public static String getJavaLauncher() {
        return "java";
    }

    public static void main(String [] args) {
        try {
            // If setting the Metal look and feel fails, the error is only printed and the
            // installer still starts.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	    UIManager.put("ScrollBar.width", new Integer(15));
        } catch (Exception e) {
            System.err.println("(INTERNAL ERROR) Exception while initializing L&F \n" + e);
        }

	new Install();
    }

    /**
     * First page: the bundled README in a read-only monospaced text area inside a scroll pane.
     */
    protected class ReadmeStep extends WizardStep {
	JScrollPane pane;
        final Font textFont = new Font("monospaced", Font.PLAIN, 12);

    /**
     * Constructs a <code>ReadmeStep</code> wizard 
     */
	public ReadmeStep() {
	    StringBuffer contents = new StringBuffer();
	    try {
		BufferedReader r = new BufferedReader(new InputStreamReader(
		    Install.class.getResourceAsStream("README")));
		// Builds the text line by line, each line ending in '\n'. If reading throws, the error is
		// only printed and the area shows what was read so far.
		while(r.ready()) {
		    contents.append(r.readLine());
		    contents.append('\n');
		}
		r.close();
	    } catch (Exception ioe) {
		System.err.println("Error occured while reading stream: " + ioe);
	    }

	    JTextArea text = new JTextArea();
            text.setEditable(false);
            text.setFont(textFont);
	    text.setText(contents.toString());
	    pane = new JScrollPane(text);
	}

	public boolean canMove() {
	    return true;
	}

	public Component getComponent() {
	    return pane;
	}

    }

    /**
     * Second page. Its fields shadow the outer fields of the same names and reach them only in
     * switchNotify.
     */
    protected class PathSelectStep extends WizardStep {

	JPanel container;
	JTextField java_vm_path;
	JTextField ixrovex_path;
	boolean use_default_vm;


	public PathSelectStep() {
	    Container comp = Box.createVerticalBox();
	    JCheckBox defaultVM;
	    (defaultVM = new JCheckBox("Use default Java VM", true)).addChangeListener(
		new ChangeListener() {
		    // Checking the box disables the launcher field; unchecking it lets the user type a
		    // path.
		    public void stateChanged(ChangeEvent evt) {
			JCheckBox jcb = (JCheckBox) evt.getSource();
			use_default_vm = jcb.isSelected();
			java_vm_path.setEnabled(!use_default_vm);
		    }
		}
	    );
            // Matches the checkbox's initial checked state, which the listener is not told about.
            use_default_vm = true;
	    defaultVM.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
	    comp.add(defaultVM);
	    comp.add(Box.createVerticalStrut(5));

	    (java_vm_path = new JTextField(15)).setText(getDefaultVMPath());
            // Starts disabled because the default VM is selected, but is prefilled with the
            // default path so the user can edit it.
            java_vm_path.setEnabled(!use_default_vm);
	    java_vm_path.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
	    comp.add(java_vm_path);
	    comp.add(Box.createVerticalStrut(20));

	    JLabel ixrovex_label = new JLabel("Installation path");
	    ixrovex_label.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
	    comp.add(ixrovex_label);
	    comp.add(Box.createVerticalStrut(5));

	    (ixrovex_path = new JTextField(15)).setText(System.getProperty("user.home") + Install.file_separator + "ixrovex");
	    // Defaults to a directory named ixrovex under the user's home, for example
	    // /home/u/ixrovex.
	    ixrovex_path.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
	    comp.add(ixrovex_path);
	    comp.add(Box.createVerticalGlue());


	    container = new JPanel();
	    container.setLayout(new BorderLayout());
	    container.add(comp, BorderLayout.NORTH);
	    container.add(Box.createGlue(), BorderLayout.CENTER);
	}

	public boolean canMove() {
	    return true;
	}

	public Component getComponent() {
	    return container;
	}

	/**
	 * Install.this is required because the names are shadowed. Both paths are canonicalised, and
	 * the launcher path is copied even when the default VM is selected; writeWrappers then ignores
	 * it.
	 */
	public void switchNotify() {
	    Install.this.java_vm_path = canonicalPath(this.java_vm_path.getText());
	    Install.this.use_default_vm = this.use_default_vm;
	    install_root   = canonicalPath(this.ixrovex_path.getText());
	}
    }

    /**
     * Last page: three progress labels that stay disabled until doRun enables them in order.
     */
    public class FinalStep extends WizardStep {

	JLabel extractingLabel;
	JLabel configuringLabel;
	JLabel completeLabel;

	JPanel pane = new JPanel() {
	    // Resets the labels whenever the panel is added to a displayable hierarchy, so a revisit
	    // shows no stale progress.
	    public void addNotify() {
		reset();
		super.addNotify();
	    }
	};

	public FinalStep() {
	    pane.setLayout(new BorderLayout());
	    Container comp = Box.createVerticalBox();

	    JLabel msg = new JLabel("Press FINISH to install the application");
	    comp.add(msg);
	    comp.add(Box.createVerticalStrut(20));

	    extractingLabel = new JLabel("Extracting files ...");
	    extractingLabel.setEnabled(false);
	    configuringLabel = new JLabel("Configuring ...");
	    configuringLabel.setEnabled(false);
	    completeLabel = new JLabel("Installation complete");
	    completeLabel.setEnabled(false);

	    comp.add(extractingLabel);
	    comp.add(Box.createVerticalStrut(5));
	    comp.add(configuringLabel);
	    comp.add(Box.createVerticalStrut(5));
	    comp.add(completeLabel);
	    comp.add(Box.createGlue());

	    this.pane.add(comp, BorderLayout.NORTH);
	    this.pane.add(Box.createGlue(), BorderLayout.CENTER);
	}

	public boolean canMove() {
	    return true;
	}

	public Component getComponent() {
	    return pane;
	}

	public void switchNotify() {
	    reset();
	}

	public void reset() {
	    extractingLabel.setEnabled(false);
	    configuringLabel.setEnabled(false);
	    completeLabel.setEnabled(false);
	}

	public void showExtracting() {
	    extractingLabel.setEnabled(true);
	}

	public void showConfiguring() {
	    configuringLabel.setEnabled(true);
	}

	public void showComplete() {
	    completeLabel.setEnabled(true);
	}

    }

    /**
     * Set in the constructor; run and doRun need it to be non-null.
     */
    protected FinalStep finalStep;

    /**
     * Resets the labels before and after doRun; when doRun exits the process, the second reset
     * never runs. Exceptions that escape doRun are only printed.
     */
    public void run() {
	try {
	    finalStep.reset();
	    doRun();
	    finalStep.reset();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Writes two launch scripts into install_root with the same arguments. ixrovex.bat uses ';'
     * classpath separators, while ixrovex uses ':' separators and a csh shebang. Each classpath
     * ends with a separator before the closing quote.
     */
    private final void writeWrappers() throws IOException {
	String absolutePath;
	String javaPath;
	StringBuffer buf = new StringBuffer();

	// The default VM path is recomputed from java.home here, not read from the text field.
	if(use_default_vm) {
	    javaPath = getDefaultVMPath();
	} else {
	    javaPath = java_vm_path;
	}
	
	// Built with '/' and not passed through canonicalPath, unlike the csh script path below.
	absolutePath = install_root + "/" + "ixrovex.bat";
        PrintStream wrapper = new PrintStream( new FileOutputStream(absolutePath));
	buf.append("@echo off");
	buf.append('\n');

	// Every path is quoted, so one with spaces stays one argument.
	buf.append('"').append(javaPath).append('"');
	buf.append(" ");
	// Caps the launched VM's heap at 64 MB, and opens java.lang and java.util to the Python console.
	buf.append("-Xmx64m ");
	buf.append(ADD_OPENS);

	// Passes the install root in quotes, for example -Dixrovex.home="/home/u/ixrovex".
	buf.append("-Dixrovex.home=\"");
	buf.append(canonicalPath(install_root));
	buf.append("\" -classpath \"");

	// With the root /home/u/ixrovex on Unix, this appends /home/u/ixrovex/lib/share/ixrovex.jar.
	buf.append(canonicalPath(install_root + "/lib/share/ixrovex.jar"));
	buf.append(";");

	buf.append(canonicalPath(install_root + "/lib/share/jpython.jar"));
	buf.append(";");

	buf.append(canonicalPath(install_root + "/lib/share/jsci.jar"));
	buf.append(";");

	buf.append("\" ");
	buf.append("ixrovex.Main\n");

	wrapper.print(buf.toString());
	wrapper.close();

	absolutePath = canonicalPath(install_root + "/" + "ixrovex");
	wrapper = new PrintStream(new FileOutputStream(absolutePath));
	// Clears the buffer so the second script does not repeat the batch text.
	buf.setLength(0);
	buf.append("#!/bin/csh\n");

	buf.append('"').append(javaPath).append('"');
	buf.append(" ");
	buf.append("-Xmx64m ");
	buf.append(ADD_OPENS);

	buf.append("-Dixrovex.home=\"");
	buf.append(canonicalPath(install_root));
	buf.append("\" -classpath \"");

	buf.append(canonicalPath(install_root + "/lib/share/ixrovex.jar"));
	// ':' separates classpath entries on Unix, where the batch file uses ';'.
	buf.append(":");

	buf.append(canonicalPath(install_root + "/lib/share/jpython.jar"));
	buf.append(":");

	buf.append(canonicalPath(install_root + "/lib/share/jsci.jar"));
	buf.append(":");

	buf.append("\" ");
	buf.append("ixrovex.Main\n");

	wrapper.print(buf.toString());
	wrapper.close();
    }

}
