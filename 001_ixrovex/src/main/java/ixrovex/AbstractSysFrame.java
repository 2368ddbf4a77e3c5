/*
 * Base internal frame for system windows: it is iconifiable and resizable, shows a blank icon in
 * place of the default frame icon, and carries a frame class id that starts at
 * FRAME_DEFAULT_CLASS. Controller class and source object default to null.
 */
package ixrovex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public abstract class AbstractSysFrame extends JInternalFrame
							implements SysFrame {

public AbstractSysFrame(String title) {
	super(title);
	setIconifiable(true);
	setResizable(true);
	setNoIcon();
	// The setter is final, so calling it from the constructor cannot reach a subclass override.
	setFrameClassId(FRAME_DEFAULT_CLASS);
 	}

public Class getControllerClass() {
	return null;
	}

public Object getSourceObject() {
	return null;
	}

public int getFrameClassId() {
	return frame_class;
	}

public final void setFrameClassId(int id) {frame_class=id;}

private int frame_class;


/**
 * The constructor calls this, so a subclass override decides the title bar icon.
 */
protected void setNoIcon() {
	setFrameIcon(EMPTY_ICON);
	}


	/**
	 * One pixel square and paints nothing, so the title bar shows no visible icon.
	 */
	private static class EmptyIcon implements Icon {
		static final int ICON_SIZE=1;
		public int getIconWidth() {return ICON_SIZE;}
		public int getIconHeight() {return ICON_SIZE;}
		public void paintIcon(Component c, Graphics gc, int x, int y) {}
		}

private final static Icon EMPTY_ICON = new EmptyIcon();

}

// ends class AbstractSysFrame

//--- eof
