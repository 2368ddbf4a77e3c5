package ixrovex.ui.export;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixrovex.Plot;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plot2d.Plot2D;
import ixrovex.plot3d.Plot3D;
import ixrovex.render.MetaGraphics2D;

/** A spectrum and a sonogram plot, built as SpectrumTool and SonogramTool build them, exported
    through the setups of the Export dialog and read back. The plots are Swing frames, so a display
    is needed. */
public class ExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** 2 Hz and 5 Hz sines at 20 Hz. */
	static TimeSeries trace() {
		float[] d = new float[1024];
		for (int i = 0; i < d.length; i++)
			d[i] = (float)(Math.sin(2 * Math.PI * 2 * i / 20.) + .5 * Math.sin(2 * Math.PI * 5 * i / 20.));
		return new TimeSeries(d, 20f, "Z");
		}

	static Plot2D spectrum() {
		Plot2D plot = new Plot2D();
		plot.setPlotTitle("Spectrum");
		plot.setXAxisType(0);
		plot.setYAxisType(0);
		plot.add(Methods.spectrum(trace(), 0));
		return plot;
		}

	static Plot3D sonogram() {
		Plot3D plot = new Plot3D();
		plot.setPlotTitle("Sonogram");
		plot.setMeshVisible(false);
		plot.setPlotType(40);
		plot.setContourLines(10);
		plot.setDataGrid(Methods.sonogram(trace(), 2, 10, 8, 0.8f));
		return plot;
		}

	/** The plot painted as a raster page paints it, for comparison. */
	static BufferedImage painted(Plot p, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
		MetaGraphics2D mg = new MetaGraphics2D(img.createGraphics());
		mg.setAntialiasing(false);
		p.paintPlot(mg, new Rectangle(0, 0, w, h));
		return img;
		}

	/** File and size typed into the setup's panel, then Export, as the dialog does it; the file
	    read back, in the format given. */
	BufferedImage export(RasterSetup s, Plot p, String width, String height, String format) throws IOException {
		File f = tmp.newFile();
		s.getEditor();
		s.input.fileField.setText(f.getPath());
		s.input.widthField.setText(width);
		s.input.heightField.setText(height);
		s.createPage().draw(p);
		ImageInputStream in = ImageIO.createImageInputStream(f);
		assertEquals(format, ((ImageReader)ImageIO.getImageReaders(in).next()).getFormatName().toLowerCase());
		in.close();
		return ImageIO.read(f);
		}

	/** Mean difference of the RGB channels of two images of one size. */
	static double difference(BufferedImage a, BufferedImage b) {
		long sum = 0;
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				for (int s = 0; s < 24; s += 8)
					sum += Math.abs((a.getRGB(x, y) >> s & 255) - (b.getRGB(x, y) >> s & 255));
		return sum / (3. * a.getWidth() * a.getHeight());
		}

	@Test public void gifHoldsThePlotAtTheEnteredSize() throws IOException {
		Plot3D plot = sonogram();
		BufferedImage gif = export(new GifSetup(), plot, "320", "200", "gif");
		assertEquals(320, gif.getWidth());
		assertEquals(200, gif.getHeight());
		assertEquals(0, difference(gif, painted(plot, 320, 200)), 0);
		try {
			export(new GifSetup(), plot, "320", "0", "gif");
			fail("a zero height is refused");
			}
		catch (IllegalArgumentException e) {assertEquals("Invalid image size", e.getMessage());}
		}

	@Test public void jpegHoldsThePlotAtTheEnteredSize() throws IOException {
		Plot2D plot = spectrum();
		BufferedImage jpeg = export(new JpegSetup(), plot, "300", "240", "jpeg");
		assertEquals(300, jpeg.getWidth());
		assertEquals(240, jpeg.getHeight());
		BufferedImage ref = painted(plot, 300, 240);
		BufferedImage white = new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB);
		white.createGraphics().fillRect(0, 0, 300, 240);
		// lossy, but far nearer the plot than a blank page is
		assertTrue(difference(jpeg, ref) < difference(white, ref) / 4);
		}

	@Test public void postScriptHoldsThePlotOnAPageOfTheEnteredSize() throws IOException {
		PostScriptSetup s = new PostScriptSetup();
		File f = tmp.newFile();
		s.settings.setValue("file", f.getPath());
		s.settings.setValue("width", new Integer(360));
		s.settings.setValue("height", new Integer(240));
		s.settings.setValue("title", "Spectrum of Z");
		s.createPage().draw(spectrum());
		List lines = Files.readAllLines(f.toPath());
		String ps = String.join("\n", lines);
		assertEquals("%!PS-Adobe-3.0 EPSF-3.0", lines.get(0));
		assertEquals("%%BoundingBox: 25 25 385 265", lines.get(1));
		assertEquals("%%Title: Spectrum of Z", lines.get(2));
		assertEquals("%%EOF", lines.get(lines.size() - 1));
		assertTrue("y down from the top left corner", lines.contains("25 265 translate 1 -1 scale"));
		assertTrue("the curve's colour", lines.contains("0.137 0.616 0.337 setrgbcolor"));
		assertTrue("the data area clip", ps.contains("closepath\nclip newpath"));
		assertTrue("the axis title", ps.matches("(?s).*\\(Frequency \\[Hz\\]\\) [0-9.]+ \\d+ \\d+ S\n.*"));
		assertTrue("all 512 points of the curve", ps.split(" lineto").length > 512);
		}

	}
