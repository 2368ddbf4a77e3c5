/*
 * Collects a file name, page size and title through a settings editor and draws into a PostScript
 * graphics object. createPage reads the settings, opens the plot and returns a Page bound to this
 * setup. Page.draw then calls flushAndCleanup, which closes the plot, so createPage must run
 * first.
 */
package ixrovex.ui.export;

import java.awt.Component;
import java.awt.Rectangle;

import ixrovex.plug.DefaultSettingsEditor;
import ixrovex.plug.Settings;
import ixrovex.render.MetaGraphicsPS;

/**
* A concrete ExportSetup instance, providing our MetaGraphicsPS
* implementation.
*/

public final class PostScriptSetup implements ExportSetup {

	Settings settings = new Settings();
	MetaGraphicsPS mg;
	DefaultSettingsEditor editor;
	private static final String
		WIDTH_KEY = "width",
		HEIGHT_KEY = "height",
		FILE_KEY = "file",
		TITLE_KEY = "title";


	public PostScriptSetup() {
		settings.addSimple(FILE_KEY, Settings.STRING,  "File");
		// Width and height default to 300 and become the page rectangle at origin 0,0 in
		// createPage.
		settings.addSimple(WIDTH_KEY,  Settings.NUMBER, "width", new Integer(300));
		settings.addSimple(HEIGHT_KEY,  Settings.NUMBER, "height", new Integer(300));
		settings.addSimple(TITLE_KEY,  Settings.STRING, "title", "untitled");
		editor = new DefaultSettingsEditor(settings);
	}

	public Component getEditor() { return editor; }

	public String getFormatName() { return "PostScript"; }

	public Page createPage() {
		try {
			int width = settings.getInt(WIDTH_KEY);
			int height = settings.getInt(HEIGHT_KEY);
			mg = new MetaGraphicsPS(settings.getString(FILE_KEY), width, height, 25);
			mg.setTitle(settings.getString(TITLE_KEY));
			mg.plotInit();
			return new Page(mg, new Rectangle(0, 0, width, height), this);

		} catch (Exception err) {
			// Any failure while reading the settings or opening the plot becomes a
			// RuntimeException that carries only the original message.
			throw new RuntimeException(err.getMessage());
		}
	}

	public void flushAndCleanup() {
		mg.closePlot();
	}
}
