/*
 * Reusable modal message box around one JOptionPane. A text message goes into a read-only
 * scrolling text area; a Component message replaces that area for one call and the area is
 * restored afterwards. show builds a dialog from the pane, waits while it is visible, returns the
 * chosen value and resets the pane for the next call.
 */
package ixrovex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class MessageDialog {
JOptionPane opt;
MessageBox mbox = new MessageBox();
//----------------------------------------
MessageDialog() {
	opt=new JOptionPane(mbox);
	opt.setMessageType(JOptionPane.INFORMATION_MESSAGE);
	opt.setIcon(HANDY_EMPTY_ICON);
	opt.setOptionType(JOptionPane.DEFAULT_OPTION);
	}
//----------------------------------------
Object show(	Component parent,
		String title,
		Object message,
		Object[] options) {
	// Passing null options falls back to a single Close button.
	if (options!=null) 
		opt.setOptions(options);
	else
		opt.setOptions(DEFAULT_OPTIONS);
	boolean internalRep = (message instanceof Component);
	if (internalRep) 
		opt.setMessage(message);
	else
		mbox.setText(message);
	// The dialog is modal, so setVisible below blocks until an option is chosen or the window
	// closes.
	JDialog dialog = opt.createDialog(parent, title);
	opt.revalidate();
	dialog.pack();
	dialog.setResizable(true);
	dialog.setVisible(true);
	Object res= opt.getValue();
	// Resets the value so the next dialog built from this pane does not start with the previous
	// answer.
	opt.setValue(JOptionPane.UNINITIALIZED_VALUE);
	if (internalRep) opt.setMessage(mbox); 
	return res;
	}


	static final class MessageBox extends JScrollPane {
		public MessageBox() {
			ta.setEditable(false);
			setViewportView(ta);
			}

		JTextArea ta = new JTextArea();

		public void setText(Object m) {
			// Any object is shown through its toString.
			ta.setText(m.toString().intern());
			}
		
		}

	static final Object[] DEFAULT_OPTIONS={"Close"};
	static final Dimension HANDY_ZERO_DIM = new Dimension(10,10);
	private static class EmptyIcon implements Icon {
		static final int ICON_SIZE=1;
		public int getIconWidth() {return ICON_SIZE;}
		public int getIconHeight() {return ICON_SIZE;}
		public void paintIcon(Component c, Graphics gc, int x, int y){}
		}
	private final static Icon HANDY_EMPTY_ICON=new EmptyIcon();
	
}

// ends class MessageDialog

//--- eof
