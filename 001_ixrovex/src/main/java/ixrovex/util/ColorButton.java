package ixrovex.util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
* A push button with an internal color status.
* Whenever the user presses the button, a JColorChooser dialog is called
* for changing the current color value.
*/

public class ColorButton extends JButton {

	class CSListener implements ActionListener {

		JColorChooser colorChooser;

		public void actionPerformed(ActionEvent evt) {
			// The dialog opens with the current color preselected.
			Color newColor = JColorChooser.showDialog(ColorButton.this, "Choose color", theColor); //TODO i18n
			// a cancelled dialog returns null: keep the current color
			if (newColor != null) {
				setColor(newColor);
			}
		}
	}

	public ColorButton() {
		super();
		setOpaque(true);
		addActionListener(new CSListener());
	}

	/**
	 * Field initializers run after super(), so this holds the default background until setColor is
	 * called.
	 */
	Color theColor = getBackground();

	/**
	 * The background is updated too, so the button face shows the chosen color.
	 */
	public void setColor(Color c) {
		theColor = c;
		setBackground(theColor);
		repaint();
	}

	public Color getColor() {
		return theColor;
	}

}
