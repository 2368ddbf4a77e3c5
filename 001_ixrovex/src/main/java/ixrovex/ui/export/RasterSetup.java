/*
 * Base for raster exports: builds a form for a file name and pixel size, and on createPage
 * allocates an indexed-colour image of that size with its graphics wrapped in a non-antialiased
 * MetaGraphics2D. The image and graphics context are kept in fields, so the subclass
 * flushAndCleanup, invoked by Page.draw after painting, can encode the image to the chosen file.
 * getEditor must be called before createPage, because it creates the form that supplies the size
 * and file.
 */
package ixrovex.ui.export;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ixrovex.render.MetaGraphics2D;

/**
* A prototype implementation of ExportSetup, providing a basic interface
* to setup input/output operations for raster images, plus some
* boilerplate.
* Concrete subclasses only have to provide the format name and the
* encoding of the image in <code>flushAndCleanup()</code>.
*/

abstract class RasterSetup implements ExportSetup {

	/**
	* A concrete subclass of JPanel, allowing input of the file name and
	* the image size.
	*/
	protected static class InputPanel extends JPanel
	{
		private RasterSetup raster;
		JTextField fileField;
		JTextField widthField, heightField;

		/**
		 * Lays out three grid rows: a File label, text field and Browse button; then the Width and
		 * Height labels, each followed by a field that spans two columns, with defaults 500 and
		 * 300.
		 */
		public InputPanel(RasterSetup raster) {
			this.raster = raster;
			GridBagLayout gridbag = new GridBagLayout();
			this.setLayout(gridbag);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.5;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(1, 1, 1, 1);

			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;

			gbc.gridx = 0;
			JLabel lbl = new JLabel("File");
			lbl.setHorizontalAlignment(SwingConstants.RIGHT);
			gridbag.setConstraints(lbl, gbc);
			this.add(lbl);

			gbc.gridx = 1;
			fileField = new JTextField(10);
			gridbag.setConstraints(fileField, gbc);
			this.add(fileField);

			gbc.gridx = 2;
			JButton explore = new JButton("Browse...");
			gridbag.setConstraints(explore, gbc);
			this.add(explore);

			// new row
			gbc.gridy ++;
			gbc.gridx = 0;
			lbl = new JLabel("Width [px]");
			lbl.setHorizontalAlignment(SwingConstants.RIGHT);
			gridbag.setConstraints(lbl, gbc);
			this.add(lbl);

			gbc.gridx = 1; gbc.gridwidth = 2;
			widthField = new JTextField();
			widthField.setText("500");
			gridbag.setConstraints(widthField, gbc);
			this.add(widthField);

			// new row
			gbc.gridy ++;
			// gridwidth goes back to 1 because the width row left it at 2.
			gbc.gridx = 0; gbc.gridwidth = 1;
			lbl = new JLabel("Height [px]");
			lbl.setHorizontalAlignment(SwingConstants.RIGHT);
			gridbag.setConstraints(lbl, gbc);
			this.add(lbl);

			gbc.gridx = 1; gbc.gridwidth = 2;
			heightField = new JTextField();
			heightField.setText("300");
			gridbag.setConstraints(heightField, gbc);
			this.add(heightField);
		}

		public File getFile() {
			File out = null;
			try {
				out = new File(fileField.getText());
			} catch (Exception e) {}
			return out;
		}

		/**
		 * Both fields must parse as positive integers; for example, width "0" and width "12x" both
		 * end as IllegalArgumentException "Invalid image size", since the non-positive case reuses
		 * the NumberFormatException path.
		 */
		public Dimension getDimension() {
			try {
				int w = Integer.parseInt(widthField.getText());
				int h = Integer.parseInt(heightField.getText());
				if (w <= 0 || h <= 0) {
					throw new NumberFormatException();
				}
				else {
					return new Dimension(w, h);
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid image size");
			}
		}
	}


	InputPanel input;
	Container editorPane;

	Graphics2D gc;
	BufferedImage image;

	public RasterSetup() {}

	/**
	 * Builds the panel on the first call only, so repeated calls return the same component backed
	 * by the same input fields.
	 */
	public Component getEditor() {
		if (editorPane == null) {
			createEditorPane();
		}
		return editorPane;
	}

	private void createEditorPane() {
		editorPane = Box.createVerticalBox();
		input = new InputPanel(this);
		input.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		editorPane.add(input );
		editorPane.add(Box.createVerticalGlue());
	}

	public Page createPage() {
		try {
			// Any failure here, such as an invalid size, is rethrown as IllegalArgumentException
			// with the original message, as ExportSetup.createPage documents.
			Dimension dim = input.getDimension();
			Rectangle bounds = new Rectangle(0, 0, dim.width, dim.height);
			image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_BYTE_INDEXED);
			gc = image.createGraphics();
			MetaGraphics2D mg = new MetaGraphics2D(gc);
			mg.setAntialiasing(false);
			return new Page(mg, bounds, this);
		} catch (Exception err) {
			throw new IllegalArgumentException(err.getMessage());
		}
	}

	public abstract void flushAndCleanup();
	public abstract String getFormatName();
}
