/*
 * Read-only styled text pane used as a console: newStream returns a PrintStream whose text appears
 * in a given color. Each write becomes a PrintRunner that appends at the end of the document and
 * scrolls there. It runs at once on the event dispatch thread and through invokeLater from any
 * other thread, so Swing is only touched on that thread. clear works the same way and swaps in an
 * empty document built on the same StyleContext.
 */
package ixrovex;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

class OutputPane extends JTextPane {
	
	static class GOutputStream extends OutputStream {
		Style style;
		public GOutputStream(OutputPane outputPane, Color c) {
			this.outputPane = outputPane;
			// A new unnamed style in the pane's StyleContext for each stream, so streams keep
			// separate colors.
			style = outputPane.styles.addStyle(null, null);
			StyleConstants.setForeground(style, c);
			// TODO: 
			// add backSpace handling
			outputPane.setEditable(false);
			}

		public void close() {}

		public void flush() {}

		public void write(byte buf[], int off, int len) {
			// Bytes are decoded with the platform default charset.
			doPrint(new String(buf, off, len));
			}

		public void write(byte buf[]) {
			write(buf, 0, buf.length);
			}

		public void write(int b) {
			char buf[] = new char[1];
			// The byte is cast straight to a char, with no charset decoding.
			buf[0] = (char) b;
			doPrint(new String(buf));
			}

		public void doPrint(String s) {
			PrintRunner r = outputPane.new PrintRunner(s, style);
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
				} 
			else {
				SwingUtilities.invokeLater(r);	
				}
			}

		private OutputPane outputPane;
		}


	class PrintRunner implements Runnable {
		String str;
		Style sty;
		public PrintRunner(String str, Style sty) {
			this.str = str;
			this.sty = sty;
			}

		public void run() {
			try {
				StyledDocument doc = getStyledDocument();
				doc.insertString(doc.getLength(), str, sty);
				Rectangle visRect=
					modelToView(doc.getLength());
				if (visRect!=null) {
					// this make the output to scroll "horizontally" also
					visRect.height=30;
					visRect.width=30;
					scrollRectToVisible(visRect);
					}
				}
			catch (Throwable e) {}
			}
		}

	class ClearTask implements Runnable {
		public void run() {
			try {
				// Styles live in the shared StyleContext, so existing streams keep their colors in
				// the new document.
				setDocument(new DefaultStyledDocument(styles));
				}
			catch (Throwable e) {}
			}
		}


	// Instance Part ------------------------------------------------------------

	public PrintStream newStream(Color fontColor) {
		// true turns on autoflush, so println hands its text to the pane at once.
		return new PrintStream(new GOutputStream(this, fontColor), true);
		}

  	public void clear() {
		// Same thread rule as doPrint: run now on the event thread, otherwise queue.
		if (SwingUtilities.isEventDispatchThread()) {
			clearTask.run();
			} 
		else {
			SwingUtilities.invokeLater(clearTask);	
			}
		}


	public OutputPane() {}

	protected StyleContext styles = new StyleContext();
	protected Document document = new DefaultStyledDocument(styles);
	protected ClearTask clearTask = new ClearTask();
	}

// ends class OutputPane

//--- eof
