/*
 * Base for toolbar controllers: switchTo pushes a value to each direct child of getComponent()
 * that implements Editor by calling its updateValue. DefaultTbToggleButton is such an Editor, a
 * toggle button with a one-pixel margin and no focus painting that listens to its own clicks, so
 * subclasses only supply updateValue and actionPerformed.
 */
package ixrovex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public abstract class AbstractToolbarController 
		implements ToolbarObjectController {
public static final Insets DEFAULT_MARGIN= new Insets(1,1,1,1);
protected static final int MIN_STRUT=3;
protected static final int MAJ_STRUT=6;

public AbstractToolbarController() {}

public void switchTo(Object x) {
	// by default, passes 'x' to all Editors in toolbar
	Component[] cl = getComponent().getComponents(); 
	// Only direct children are scanned; an Editor nested inside a sub-panel does not receive the
	// value.
	for (int i=0; i<cl.length; i++) {
		if (cl[i] instanceof Editor) ((Editor)cl[i]).updateValue(x);
		}
	}

public abstract Container getComponent();

//----------------------------------------------------------------
public interface Editor {
	public void updateValue(Object x);
	}
//----------------------------------------------------------------
abstract static protected class DefaultTbToggleButton 
				extends JToggleButton
				implements Editor,
					   ActionListener {
	public DefaultTbToggleButton(String text) {
		this(text, null);
		}
	public DefaultTbToggleButton(Icon icon) {
		this(null, icon);
		}
	public DefaultTbToggleButton(String text, Icon icon) {
		super(text, icon);
		setMargin(new Insets(1,1,1,1));
		setFocusPainted(false);
		// The button is its own listener, so a click reaches the subclass's actionPerformed.
		addActionListener(this);
		}
	public abstract void updateValue(Object x);
	public abstract void actionPerformed(ActionEvent evt);
	}
//----------------------------------------------------------------

}

// ends class AbstractToolbarController

//--- eof
