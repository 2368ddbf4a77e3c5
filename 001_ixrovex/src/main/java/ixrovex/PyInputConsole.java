/*
 * Provides a one-line Python shell made of a prompt label, a history input field and a button that
 * runs a chosen .py file. The constructor first sets up the Jython system state with the
 * application's python.home, then builds InputManager, which registers itself as the shared
 * interpreter. Each entered line reaches InputManager.textChanged, which echoes it with the
 * current prompt to Out.pycode, adds it to the pending source and runs it. While a statement is
 * incomplete the prompt switches to "...". Scripts run in the same interpreter, so they share its
 * __main__ namespace with the lines typed in.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixrovex.util.HistoryInputField;
import ixrovex.util.SuffixFileFilter;

import org.python.core.PyException;
import org.python.core.PyModule;
import org.python.core.PyObject;
import org.python.core.PySystemState;
import org.python.core.imp;
import org.python.util.InteractiveInterpreter;

/** Class providing simple python shell for ixrovex.
*/
class PyInputConsole extends JPanel {
		/** Prompt for the user. Usually ">>>", but when the input
			continues several lines, it is "..."
		*/
	JLabel prompt;
	HistoryInputField inputField;
	InputManager inputManager;
	
	static final String prompt1 = ">>>";
	static final String prompt2 = "...";
	
	/** Manages input of the console.
	*/
	static class InputManager extends InteractiveInterpreter 
								implements HistoryInputField.InputListener {
		
		
		private PyInputConsole console;
		public String filename;
		/**
		 * True while the pending source is an incomplete statement; it picks between the two
		 * prompts.
		 */
		boolean more;
	
		public InputManager( PyInputConsole console ) {
			this(console, null, "<console>");
		}
	
		public InputManager( PyInputConsole console, PyObject locals ) {
			this(console, locals, "<console>");
		}
	
		public InputManager( PyInputConsole console, PyObject locals, String filename ) {
			super(locals);
			this.console = console;
			this.filename = filename;
			PyModule mod = imp.addModule("__main__");
			// The locals are replaced with the __main__ module's dictionary, so a locals argument
			// given to the constructors does not stay in effect.
			this.setLocals(mod.__dict__);

			this.exec("2");
			more = false;
			System.out.println(getDefaultBanner());
			// The last InputManager built becomes the interpreter that PyContext hands out.
			PyContext.setInterpreter( this );
		}
		
		public String getDefaultBanner() {
			return "JPython " + PySystemState.version  + " on " + PySystemState.platform + "\n";
					
		}
	
		public void textChanged( String line ) {
			// The echo uses the prompt from before this line is run. The second checkPrompt
			// updates the label for the next line.
			String p = checkPrompt();
			
			Out.pycode.println( p + " " + line );
			
			try {
				more = push(line);
				checkPrompt();
			}catch( PyException pye ) {
				System.err.println("Exception -----\n" + pye );
			}
		}
		
		String checkPrompt() {
			String prompt = more ? PyInputConsole.prompt2 : PyInputConsole.prompt1;
			console.setPrompt(prompt);
			return prompt;
		}
				
			/** Appends the line to the pending source and runs it;
				returns true if more input is needed.
			*/
		public boolean push(String line) {
			boolean more;
			// For example, after "for i in x:" runsource reports incomplete input and the buffer
			// is kept. The next line is joined after a newline, and once the whole block compiles
			// and runs the buffer is cleared.
			if (buffer.length() > 0) buffer.append("\n");
			buffer.append(line);
			more = runsource(buffer.toString(), filename);
			if (!more) resetbuffer();
			return more;
		}
		
		
	}
	
	protected class ScriptAction implements ActionListener {
		public ScriptAction() {
			scriptChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			scriptChooser.addChoosableFileFilter(
				new SuffixFileFilter("py", "Python scripts", true) );
		}
		
		protected JFileChooser scriptChooser = new JFileChooser();
		
		public void actionPerformed(ActionEvent evt) {
			// A cancelled dialog returns without running anything.
			if (scriptChooser.showOpenDialog(PyInputConsole.this) != JFileChooser.APPROVE_OPTION) return;
			File in = scriptChooser.getSelectedFile();
			if (in==null) return;
			Out.pycode.println("-- Launching script " + in);
			inputManager.execfile(in.getPath());
			// "-- Script finished" is printed only if execfile returns normally.
			Out.pycode.println("-- Script finished");
		}	
	}
	
	
	
		static final Font fixedFont = new Font("monospaced", Font.BOLD, 14);
	
	protected static final String LOAD_SCRIPT_ACTION = "ls";
	
	public PyInputConsole() {
		this.setBorder( BorderFactory.createEtchedBorder() );
		
		setLayout( new BorderLayout() );
		// Runs before InputManager is built, so the interpreter sees the system state carrying
		// python.home.
		PyContext.init();
		inputManager = new InputManager(this);
		prompt = new JLabel(prompt1);
		prompt.setFont(fixedFont);
		inputField =  new HistoryInputField();
		inputField.addInputListener(inputManager);
		inputField.setFont(fixedFont);
		add( prompt, BorderLayout.WEST );
		add( inputField, BorderLayout.CENTER );
		
		ActionListener buttonHandler = new ScriptAction();
		
		JButton openBtn = new JButton(Util.getIcon("Open"));
		openBtn.setActionCommand(LOAD_SCRIPT_ACTION);
		openBtn.setToolTipText("Launch script");
		openBtn.addActionListener(buttonHandler);
		openBtn.setMargin( new Insets(1,1,1,1) );
		openBtn.setFocusPainted(false);
		
		add( openBtn, BorderLayout.EAST );
	}
	
	/**
	 * Called by InputManager.checkPrompt after each line.
	 */
	protected void setPrompt(String p) {
		prompt.setText(p);
	}
		

}
