/*
 * Wraps a G2Dint graph in a Swing panel and turns data vectors into DataSets that the graph and
 * its two axes draw. Each add method flattens its input into an interleaved x,y float array and
 * passes the values through the current x and y DataProcessor (identity or base-10 log). It then
 * loads and attaches the resulting DataSet and records an Entry whose setters write style straight
 * into that DataSet. The entries list is shared state: PlotListModel reads it for the property
 * editor's list, and EntryCustomizer indexes it by the list selection. Axis scale is set at
 * construction from bit flags and can be switched by setXAxisType/setYAxisType; disposePlot drops
 * the graph and axes, so it has to come last.
 */
package ixrovex.plot2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixrovex.Plot;
import ixrovex.core.FrequencySeries;
import ixrovex.core.GenericBean;
import ixrovex.core.TimeSeries;
import ixrovex.core.Vector1D;
import ixrovex.render.MetaGraphics;
import ixrovex.util.ColorButton;

/** 
 *  Main class to represent a 2D plot
 */
public class Plot2D implements Plot
{


    /** Constant for linear X scale */
    protected static final int X_LIN = 1;

    /** Constant for logarithmic X scale */
    protected static final int X_LOG = 2;

    /** Constant for linear Y scale */
    protected static final int Y_LIN = 4;

    /** Constant for logarithmic Y scale */
    protected static final int Y_LOG = 8;

    /** Constant for linear axis */
    public static final int AXIS_LIN = 0;

    /** Constant for logarithmic axis */
    public static final int AXIS_LOG = 1;


    /**
     *  Local interface to represent raw data processor. DataProcessors should be used
     *  to modify data set prior to draw
     */

    protected interface DataProcessor
    {
        /**
         *  The central method of interface. Performs some processing of input float value
         *
         * @param  x  input value.
         * @return    output value.
         */
        public float process(float x);
    }


    /**
     *  Identity processor.
     */

    protected static class LinProcessor implements DataProcessor
    {
        /**
         * Returns x unchanged; used for an axis in linear scale, so values reach the DataSet as
         * given.
         */
        public float process(float x)
        {
            return (x);
        }
    }


    /**
     *  Logarithm processor
     */

    protected static class LogProcessor implements DataProcessor
    {
        /**
         * Holds the last result; LOG_PROCESSOR is one static instance, so this field is shared by
         * every plot that uses log scale.
         */
        float res;


        /**
         * Returns the base-10 logarithm via SpecialFunction.log10. A zero or negative x makes
         * log10 throw ArithmeticException, which propagates out of this method; an infinite
         * result, e.g. from x = Float.POSITIVE_INFINITY, is turned into an
         * IllegalArgumentException naming the input.
         */
        public float process(float x)
        {
            res = SpecialFunction.log10(x);
            if ((res == Float.NaN) || (res == Float.NEGATIVE_INFINITY) || (res == Float.POSITIVE_INFINITY))
                throw new IllegalArgumentException("Illegal argument: " + x);
            else
                return (res);
        }
    }


    /**
     * Outer panel returned by getComponent; the graph sits in its centre.
     */
    protected JPanel pane;
    /**
     * Transform applied to every x value before it is loaded into a DataSet; in this class it is
     * only ever set to LIN_PROCESSOR or LOG_PROCESSOR.
     */
    protected DataProcessor xProcessor;
    /**
     * Transform applied to every y value before loading; set by the constructor flags or
     * setYAxisType.
     */
    protected DataProcessor yProcessor;


    /**
     * Separate top-level window with General and Plots tabs plus an Apply/Help row; Plot2D builds
     * one in its constructor and shows it through raise().
     */
    class PlotPropertyEditor
    {
        /**
         * The frame field initializer runs before this body even though it is declared below, so
         * frame is ready here. plotListModel, which raise() uses, is set by create_PlotsTab during
         * this constructor.
         */
        public PlotPropertyEditor()
        {
            frame.getContentPane().setLayout(new BorderLayout());
            JTabbedPane tabPane = new JTabbedPane(SwingConstants.TOP);
            tabPane.addTab("General", create_GeneralTab());
            tabPane.addTab("Plots", create_PlotsTab());
            JPanel buttonsPane = create_ButtonsPane();
            frame.getContentPane().add(tabPane, BorderLayout.CENTER);
            frame.getContentPane().add(buttonsPane, BorderLayout.SOUTH);
            ((JComponent)frame.getContentPane()).setPreferredSize(new Dimension(500, 300));
            // pack sizes the window to the 500x300 preferred content size set just above.
            frame.pack();
        }


        public JFrame frame = new JFrame("Customize plot area");
        public JList plotList;
        public PlotListModel plotListModel;


        /**
         * The General tab is an empty bordered panel; nothing is placed in it.
         */
        JPanel create_GeneralTab()
        {
            JPanel pane = new JPanel();
            pane.setBorder(BorderFactory.createEtchedBorder());
            return (pane);
        }


        JPanel create_PlotsTab()
        {
            JPanel pane = new JPanel();
            pane.setBorder(BorderFactory.createEtchedBorder());
            pane.setLayout(new BorderLayout());

            // The model reads Plot2D.this.entries directly, so the list shows the current entries.
            plotListModel = new PlotListModel(Plot2D.this);
            plotList = new JList(plotListModel);
            plotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The customizer both listens for selection changes and is shown beside the list, so
            // selecting row i loads entry i into it.
            EntryCustomizer customizer = new EntryCustomizer(Plot2D.this);
            plotList.addListSelectionListener(customizer);
            pane.add(new JScrollPane(plotList), BorderLayout.WEST);
            pane.add(customizer, BorderLayout.CENTER);

            return (pane);
        }


        JPanel create_ButtonsPane()
        {
            JPanel pane = new JPanel();
            pane.setBorder(BorderFactory.createEtchedBorder());
            pane.setLayout(new BorderLayout());
            Box box = Box.createHorizontalBox();
            pane.add(box, BorderLayout.CENTER);
            JButton btn = new JButton("Apply");
            btn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            btn.addActionListener(new ActionListener()
                    {public void actionPerformed(ActionEvent evt) 
                        {
                            // Apply only hides the frame; no setting from the tabs is written back
                            // to the plot here.
                            hide();
                        } 
                    } );
            box.add(btn);
            btn = new JButton("Help");
            btn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            // Help is added disabled and has no listener.
            btn.setEnabled(false);
            box.add(btn);
            box.add(Box.createHorizontalGlue());
            return (pane);
        }


        public void raise()
        {
            // Fires a contents-changed event so the JList re-reads entries added or removed since
            // it was last shown.
            plotListModel.updateList();
            frame.show();
        }


        public void hide()
        {
            frame.setVisible(false);
        }
    }


    /**
     * Read-only list view over a Plot2D's entries; it keeps no copy, so getSize and getElementAt
     * read the current LinkedList on each call.
     */
    static class PlotListModel extends AbstractListModel
    {
        private Plot2D plot;


        public PlotListModel(Plot2D plot)
        {
            this.plot = plot;
        }


        public int getSize()
        {
            return (plot.entries.size());
        }


        public Object getElementAt(int index)
        {
            return (plot.entries.get(index));
        }


        public void updateList()
        {
            // Covers indices 0 to size-1; with three entries the range is 0..2.
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }


    /**
     * Right-hand panel of the Plots tab: shows the line style menu, width slider and color button
     * for the entry picked in the list, and reacts to the style menu items.
     */
    static class EntryCustomizer extends JPanel implements ListSelectionListener, ActionListener
    {
        private Plot2D plot;
        JPanel linePane;
        JPanel markerPane;
        JColorChooser colorChooser;
        /** String name for line style none */
        public final String LINE_NONE;
        /** String name for solid line style */
        public final String LINE_SOLID;
        /** String name for dashed1 line style */
        public final String LINE_DASHED_1;
        /** String name for dashed2 line style */
        public final String LINE_DASHED_2;
        /** Icons for line style buttons */
        public Icon[] lineIcons;
        /** Line style name */
        public String lineStyle;
        /** Line style menu */
        protected JMenu lineStyleMenu;
        /** Line color button */
        protected ColorButton lineColorButton;
        /** Line width slider */
        protected JSlider lineWidthSlider;


        /**
         * Order matters: the LINE_* names and lineIcons must be set before createLinePane, which
         * uses both to build the menu items.
         */
        public EntryCustomizer(Plot2D plot)
        {
            this.plot = plot;

            LINE_NONE = "line-none";
            LINE_SOLID = "line-solid";
            LINE_DASHED_1 = "line-dashed-1";
            LINE_DASHED_2 = "line-dashed-2";
            // Icon order matches the names: index 0 none, 1 solid, 2 dashed-1, 3 dashed-2;
            // createLinePane and actionPerformed rely on these indices.
            lineIcons = new Icon[]{createIcon(LINE_NONE), createIcon(LINE_SOLID),
                    createIcon(LINE_DASHED_1), createIcon(LINE_DASHED_2)};
            setLayout(new BorderLayout());

            linePane = createLinePane();
            add(linePane, BorderLayout.WEST);

        }


        /**
         *  Creates line properties panel
         *
         * @return    The linePane value
         */
        JPanel createLinePane()
        {
            JPanel pane = new JPanel();
            pane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Line"));

            // One GridBagConstraints object is reused for every cell; setConstraints stores a copy
            // of its current values, so changing gridx/gridy afterwards does not move components
            // already placed.
            GridBagLayout gridbag = new GridBagLayout();
            pane.setLayout(gridbag);
            GridBagConstraints gbC = new GridBagConstraints();
            gbC.fill = GridBagConstraints.HORIZONTAL;
            gbC.weightx = 0.5f;
            gbC.anchor = GridBagConstraints.NORTH;
            gbC.gridy = 0;

            gbC.gridx = 0;
            gbC.gridy = 0;
            JLabel lbl;
            lbl = new JLabel("Line ");
            lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
            lbl.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
            gridbag.setConstraints(lbl, gbC);
            pane.add(lbl);
            gbC.gridx = 1;
            // The style picker is a JMenu inside its own borderless JMenuBar, so it can show the
            // chosen style as an icon and drop down the choices.
            JMenuBar menuBar = new JMenuBar();
            menuBar.setBorderPainted(false);
            lineStyleMenu = new JMenu();
            menuBar.add(lineStyleMenu);

            JMenuItem mi;
            // Each item carries its style name as action command; actionPerformed matches on that
            // string.
            mi = new JMenuItem(lineIcons[0]);
            mi.setActionCommand(LINE_NONE);
            mi.addActionListener(this);
            lineStyleMenu.add(mi);
            mi = new JMenuItem(lineIcons[1]);
            mi.addActionListener(this);
            mi.setActionCommand(LINE_SOLID);
            lineStyleMenu.add(mi);
            mi = new JMenuItem(lineIcons[2]);
            mi.addActionListener(this);
            mi.setActionCommand(LINE_DASHED_1);
            lineStyleMenu.add(mi);
            mi = new JMenuItem(lineIcons[3]);
            mi.addActionListener(this);
            mi.setActionCommand(LINE_DASHED_2);
            lineStyleMenu.add(mi);
            // The menu starts by showing the none style.
            lineStyleMenu.setIcon(lineIcons[0]);
            gridbag.setConstraints(menuBar, gbC);
            pane.add(menuBar);

            gbC.gridx = 0;
            gbC.gridy = 1;
            lbl = new JLabel("Width ");
            lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
            gridbag.setConstraints(lbl, gbC);
            pane.add(lbl);
            gbC.gridx = 1;
            // Width range is 0 to 10, starting at 0; no listener is attached, so moving the slider
            // changes nothing on the plot.
            lineWidthSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 10, 0);
            gridbag.setConstraints(lineWidthSlider, gbC);
            pane.add(lineWidthSlider);

            gbC.gridx = 0;
            gbC.gridy = 2;
            lbl = new JLabel("Color ");
            lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
            gridbag.setConstraints(lbl, gbC);
            pane.add(lbl);
            gbC.gridx = 1;
            lineColorButton = new ColorButton();
            gridbag.setConstraints(lineColorButton, gbC);
            pane.add(lineColorButton);

            return (pane);
        }


        /**
         * Maps a chosen style name to its icon index and shows that icon on the menu. Only the
         * menu's icon changes; neither lineStyle nor any Entry is updated. Unknown commands are
         * ignored.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String cmd = evt.getActionCommand();
            if (cmd.equals(LINE_NONE))
            {
                lineStyleMenu.setIcon(lineIcons[0]);

            }
            else if (cmd.equals(LINE_SOLID))
            {
                lineStyleMenu.setIcon(lineIcons[1]);

            }
            else if (cmd.equals(LINE_DASHED_1))
            {
                lineStyleMenu.setIcon(lineIcons[2]);

            }
            else if (cmd.equals(LINE_DASHED_2))
            {
                lineStyleMenu.setIcon(lineIcons[3]);

            }
        }


        /**
         * Called by the plot list on selection change. Relies on the list model indexing
         * plot.entries in the same order, so the selected row number is the entry index; -1 means
         * nothing is selected.
         */
        public void valueChanged(ListSelectionEvent evt)
        {
            JList list = (JList) evt.getSource();
            int index = list.getSelectedIndex();
            // nothing selected
            if (index < 0)
                return;
            Entry entry = (Entry) plot.entries.get(index);
            // Only the line color is copied from the entry into the editor.
            lineColorButton.setColor(entry.getLineColor());
        }


        /**
         * Loads images/<name>.gif relative to this class's package through its class loader.
         */
        Icon createIcon(String name)
        {
            URL url = getClass().getResource("images/" + name + ".gif");
            return (new ImageIcon(url));
        }
    }


    /**
     * Set by disposePlot and never cleared; isDisposed reports it.
     */
    private boolean isDisposed = false;
    protected String plotTitle = "Untitled";
    protected JInternalFrame propertiesFrame;
    protected boolean propertiesLayedOnDesktop = false;
    /**
     * Drawing component; null after disposePlot.
     */
    protected G2Dint graph;
    protected Axis xaxis;
    protected Axis yaxis;
    /**
     * Redraws the graph when an Entry fires a property change.
     */
    protected EntryChangeHandler entryChangeHandler;
    /**
     * Entries in the order they were added; shared by reference with PlotListModel and returned by
     * getPlots.
     */
    protected LinkedList entries;
    protected PlotPropertyEditor propertyEditor;
    /**
     * Counts add calls since construction or the last removeAll.
     */
    protected int nPlots;


    public Plot2D()
    {
        // X_LIN | Y_LIN is 1 | 4 = 5; neither LOG bit is set, so both axes stay linear.
        this(X_LIN | Y_LIN);
    }


    /**
     * Instance field, initialized before the Plot2D(int) constructor body runs, so that body can
     * use it for the pane's minimum, preferred and current size.
     */
    Dimension minSize = new Dimension(400, 350);


    /**
     *  Constructor of plot implementor
     *
     * @param  types  Axis parameters
     */
    public Plot2D(int types)
    {
        pane = new JPanel();
        pane.setBorder(BorderFactory.createEtchedBorder());
        pane.setMinimumSize(minSize);
        pane.setPreferredSize(minSize);
        pane.setSize(minSize);
        entries = new LinkedList();
        // Builds the property editor window up front; it stays hidden until raise().
        propertyEditor = new PlotPropertyEditor();
        pane.setLayout(new BorderLayout());
        graph = new G2Dint();
        graph.setPreferredSize(new Dimension(200, 120));
        graph.gridcolor = new Color(200, 200, 200);

        // The axes must exist before the types handling below, which writes their axScale.
        xaxis = graph.createXAxis();
        yaxis = graph.createYAxis();

        pane.add(graph, BorderLayout.CENTER);

        // Extends the graph's own popup menu rather than creating a new one.
        JPopupMenu popupMenu = graph.getPopupMenu();
        popupMenu.addSeparator();
        JMenuItem mi = new JMenuItem("Options...");
        mi.addActionListener(new ActionListener()
                {public void actionPerformed(ActionEvent evt) 
                    {
                        propertyEditor.raise();
                    } 
                } );
        // The Options item is added disabled, so its listener cannot fire while it stays that way.
        mi.setEnabled(false);
        popupMenu.add(mi);

        pane.addMouseListener(new MouseEventHandler(this));

        entryChangeHandler = new EntryChangeHandler();

        // Linear is the default and only the LOG bits are tested, so the LIN bits have no effect.
        // E.g. types = X_LOG | Y_LIN = 6: 6 & 2 = 2 makes x logarithmic, 6 & 8 = 0 keeps y linear.
        xProcessor = LIN_PROCESSOR;
        yProcessor = LIN_PROCESSOR;
        if ((types & X_LOG) == X_LOG)
        {
            xProcessor = LOG_PROCESSOR;
            xaxis.axScale = AXIS_LOG;
        }
        if ((types & Y_LOG) == Y_LOG)
        {
            yProcessor = LOG_PROCESSOR;
            yaxis.axScale = AXIS_LOG;
        }

    }


    public Component getComponent()
    {
        return pane;
    }


    /** Zoom out on all axis plots to see all data */
    public void unzoomAll()
    {
        graph.resetUserLimits();
    }


    /**
     * Returns entries of Plot2D
     *
     * @return    plot entries list
     */
    public LinkedList getPlots()
    {
        // Returns the internal list itself, not a copy; changes made through it are what the
        // property editor's list shows.
        return (entries);
    }


    /**
     * Detaches the data, then drops the graph and axes. Any later method that uses graph, xaxis or
     * yaxis hits a null reference, so this must be the last call on the plot.
     */
    public void disposePlot()
    {
        isDisposed = true;
        graph.detachDataSets();
        graph = null;
        yaxis = null;
        xaxis = null;
    }


    public boolean isDisposed()
    {
        return (isDisposed);
    }


    /**
     * Accepts AXIS_LIN (0) or AXIS_LOG (1), not the constructor flags; passing X_LOG (2) throws.
     * Only data added after the call uses the new processor, because loaded DataSets hold values
     * that were already processed.
     */
    public void setXAxisType(int type)
    {
        if (type == AXIS_LIN)
        {
            xaxis.axScale = AXIS_LIN;
            xProcessor = LIN_PROCESSOR;
        }
        else if (type == AXIS_LOG)
        {
            xaxis.axScale = AXIS_LOG;
            xProcessor = LOG_PROCESSOR;
        }
        else
            throw new IllegalArgumentException("Axis can be either LIN or LOG");
    }


    /**
     * Sets y axis scaling mode. Valid values are AXIS_LIN and AXIS_LOG
     *
     * @param  type  The new yAxisType value
     */
    public void setYAxisType(int type)
    {
        // Only later adds are affected; DataSets already loaded keep y values processed under the
        // old scale.
        if (type == AXIS_LIN)
        {
            yaxis.axScale = AXIS_LIN;
            yProcessor = LIN_PROCESSOR;
        }
        else if (type == AXIS_LOG)
        {
            yaxis.axScale = AXIS_LOG;
            yProcessor = LOG_PROCESSOR;
        }
        else
            throw new IllegalArgumentException("Axis can be either LIN or LOG");
    }


    /**
     * Detaches every DataSet, empties entries and resets the counters, so the next add starts
     * again at the first palette color.
     */
    public void removeAll()
    {
        graph.detachDataSets();
        entries.clear();
        nPlots = 0;
        currentColor = 0;
        graph.repaint();
    }


    // Colors to use as a palette for plots

    protected static final Color[] color_palette = {new Color(35, 157, 86), new Color(204, 51, 0),
            new Color(204, 0, 153), new Color(153, 0, 204), new Color(51, 0, 102), new Color(51, 153, 204),
            new Color(0, 102, 51), new Color(255, 102, 0), new Color(153, 102, 0)};
    /**
     * Index of the next palette color for getNextColor; kept in 0..color_palette.length-1.
     */
    protected int currentColor;
    /**
     * Same RGB as the first palette color; used by the two-series add, which does not advance
     * currentColor.
     */
    protected final static Color defaultColor = new Color(35, 157, 86);


    /**
     * Returns next color to use in plot from internal standard color set
     *
     * @return    new plot color
     */
    protected Color getNextColor()
    {
        // Cycles through the nine palette colors: with currentColor 8 it returns the last color
        // and wraps the index to 0, so the tenth plot reuses the first color.
        Color c = color_palette[currentColor];
        currentColor++;
        if (currentColor >= color_palette.length)
            currentColor = 0;
        return (c);
    }


    public void setPlotTitle(String title)
    {
        plotTitle = title;
    }


    public String getPlotTitle()
    {
        return (plotTitle);
    }


    public void paintPlot(MetaGraphics mg, Rectangle r)
    {
        // Delegates to graph.drawData with the caller's graphics and bounds.
        graph.drawData(mg, r);
    }


    public void setXAxisTitle(String title)
    {
        xaxis.setTitleText(title);
    }


    /**
     * Builds one plot from an evenly spaced series: y values go to the odd slots of arr and x
     * values to the even slots, so point i is (arr[2i], arr[2i+1]). X spacing depends on the
     * concrete type, and the x axis title is overwritten on every call. All values pass through
     * the processors before anything is attached, so a processor exception leaves graph and
     * entries unchanged.
     */
    public synchronized Entry add(Vector1D data)
    {
        float[] rawdata = data.getData();
        float timeSpan;
        float freqSpan;
        float[] arr = new float[rawdata.length * 2];
        for (int i = 0; i < rawdata.length; i++)
            arr[i * 2 + 1] = yProcessor.process(rawdata[i]);
        if (data instanceof TimeSeries)
        {
            // The time step is the reciprocal of the sampling frequency: at 100 Hz it is 0.01, so
            // sample 3 lands at x = 0.03 s before xProcessor.
            timeSpan = 1.f / (((TimeSeries) data).getSamplingFrequency());
            for (int i = 0; i < rawdata.length; i++)
                arr[i * 2] = xProcessor.process(timeSpan * i);
            xaxis.setTitleText("Time (seconds)");
        }
        else if (data instanceof FrequencySeries)
        {
            freqSpan = ((FrequencySeries) data).getSamplingInterval();
            // Starts at i = 1, so the zero frequency never goes through xProcessor, where
            // LOG_PROCESSOR would throw for 0.
            for (int i = 1; i < rawdata.length; i++)
                arr[i * 2] = xProcessor.process(freqSpan * i);
            xaxis.setTitleText("Frequency [Hz]");
            // Needs at least two samples, since a one-sample series gives arr length 2 and arr[2]
            // does not exist.
            arr[0] = arr[2]; // put this point to match the second.
        }
        else
        {
            // Any other Vector1D is plotted against its sample index 0, 1, 2, ...; with a log x
            // axis, index 0 makes log10 throw.
            for (int i = 0; i < rawdata.length; i++)
                arr[i * 2] = xProcessor.process((float)i);
            xaxis.setTitleText("Samples");
        }

        // The count passed is the number of points, half the array length.
        DataSet dataSet = graph.loadDataSet(arr, rawdata.length);
        graph.attachDataSet(dataSet);
        xaxis.attachDataSet(dataSet);
        yaxis.attachDataSet(dataSet);

        // Entry wraps the loaded DataSet; setting color and line here writes through to it.
        Entry entry = new Entry(dataSet);
        entry.setLineColor(getNextColor());
        entry.setLine(0);
        nPlots++;
        graph.drawData();
        graph.repaint();
        entries.add(entry);
        return (entry);
    }


    /**
     * Pairs x[i] with y[i] after processing. E.g. with a log x axis, x = {1, 10} and y = {2, 3}
     * give arr = {0, 2, 1, 3}. Unequal lengths are rejected before anything is touched. Unlike the
     * Vector1D version, this method is not synchronized and leaves the axis titles alone.
     */
    public Entry add(float[] x, float[] y)
    {
        if (x.length != y.length)
            throw new IllegalArgumentException("X and Y data length differ");

        float[] arr = new float[x.length * 2];
        for (int i = 0; i < x.length; i++)
        {
            arr[i * 2] = xProcessor.process(x[i]);
            arr[i * 2 + 1] = yProcessor.process(y[i]);
        }
        DataSet dataSet = graph.loadDataSet(arr, x.length);

        graph.attachDataSet(dataSet);
        xaxis.attachDataSet(dataSet);
        yaxis.attachDataSet(dataSet);

        Entry entry = new Entry(dataSet);
        entry.setLineColor(getNextColor());
        entry.setLine(0);
        nPlots++;
        graph.drawData();
        graph.repaint();
        entries.add(entry);
        return (entry);
    }


    /** Repaint plot instance */
    public void repaint()
    {
        graph.repaint();
    }


    /**
     * Plots one trace against another: point i pairs dataX[i] with dataY[i]. Values go in as
     * given, without xProcessor or yProcessor. Any series already on the graph is detached and
     * dropped from the plot's list first.
     */
    public synchronized Entry add(TimeSeries dataX, TimeSeries dataY)
    {
        float[] rawdataX = dataX.getData();
        float[] rawdataY = dataY.getData();
        if (rawdataX.length != rawdataY.length)
            throw new IllegalArgumentException("Vectors have different length");
        float[] arr = new float[rawdataX.length * 2];
        for (int i = 0; i < rawdataX.length; i++)
        {
            arr[i * 2] = rawdataX[i];
            arr[i * 2 + 1] = rawdataY[i];
        }
        // Loaded before the old sets are detached; the point count is arr.length / 2.
        DataSet dataSet = graph.loadDataSet(arr, arr.length / 2);
        graph.detachDataSets();
        entries.clear();
        graph.attachDataSet(dataSet);
        xaxis.attachDataSet(dataSet);
        yaxis.attachDataSet(dataSet);
        xaxis.setTitleText(dataX.getTraceName());
        yaxis.setTitleText(dataY.getTraceName());
        yaxis.setTitleRotation(90);
        Entry entry = new Entry(dataSet);
        entry.setLineColor(defaultColor);
        entry.setLine(0);
        nPlots++;
        graph.drawData();
        graph.repaint();

        entries.add(entry);

        return (entry);
    }


    /**
     *  Event handler to handle plot change events
     */
    class EntryChangeHandler implements PropertyChangeListener
    {
        /**
         * Ignores events whose source is not an Entry, printing a warning; otherwise redraws and
         * repaints the whole graph.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            Object src = evt.getSource();
            if (!(src instanceof Entry))
            {
                System.err.println("Warn: got unexpected event from object " + src);
                return;
            }
            graph.drawData();
            graph.repaint();
        }
    }


    static class MouseEventHandler extends MouseAdapter
    {
        private Plot2D plot;


        public void MousePressed(MouseEvent evt)
        {
            tryShowPopup(evt);
        }


        public void MouseReleased(MouseEvent evt)
        {
            tryShowPopup(evt);
        }


        void tryShowPopup(MouseEvent evt)
        {}


        MouseEventHandler(Plot2D plot)
        {
            this.plot = plot;
        }
    }


    /**
     *  Plot2D entry helper class to store data
     */
    public static class Entry extends GenericBean
    {
        /** Name of entry */
        protected String name = "Untitled";
        /** Marker type */
        protected int marker;
        /** Color in which markers are drawn */
        protected Color marker_color;
        /** True if markers are drawn */
        protected boolean markerDrawn = false;
        /** Line stroke style of entry */
        protected int line;
        /** Color of line plot */
        protected Color line_color;
        /** True if line is drawn */
        protected boolean lineDrawn = true;
        /** Graphics data representation */
        protected DataSet set;


        /**
         * The DataSet is stored first because every setter below writes through to it; a null
         * dataSet makes the first setter fail.
         */
        public Entry(DataSet dataSet, int lineType, Color lineColor, int markerType, Color markerColor)
        {
            this.set = dataSet;
            setMarker(markerType);
            setMarkerColor(markerColor);
            setLine(lineType);
            setLineColor(lineColor);
        }


        public Entry(DataSet dataSet)
        {
            // Defaults: line type 0, black line, marker type 0, black markers.
            this(dataSet, 0, Color.black, 0, Color.black);
        }


        public String getName()
        {
            return (name);
        }


        public void setName(String newName)
        {
            name = newName;
        }


        public int getMarker()
        {
            return (marker);
        }


        /**
         * The setters keep Entry fields and DataSet fields in step; change both together when
         * adding a property.
         */
        public void setMarker(int m)
        {
            marker = m;
            set.marker = m;
        }


        public int getLine()
        {
            return (line);
        }


        public void setLine(int l)
        {
            line = l;
            set.lineStroke = Line.getStroke(line);
        }


        public Color getLineColor()
        {
            return (line_color);
        }


        public void setLineColor(Color c)
        {
            line_color = c;
            set.linecolor = line_color;
        }


        public Color getMarkerColor()
        {
            return (marker_color);
        }


        public void setMarkerColor(Color c)
        {
            marker_color = c;
            set.markercolor = marker_color;
        }


        public boolean isMarkerDrawn()
        {
            return (markerDrawn);
        }


        /**
         * Only the flag is stored; unlike setLineDrawn, nothing is written to the DataSet.
         */
        public void setMarkerDrawn(boolean v)
        {
            markerDrawn = v;
        }


        public boolean isLineDrawn()
        {
            return (lineDrawn);
        }


        public void setLineDrawn(boolean v)
        {
            lineDrawn = v;
            // Drawn maps to linestyle 1, hidden to 0.
            set.linestyle = lineDrawn ? 1 : 0;
        }
    }


    /**
     * Cleanup on object removing
     *
     * @exception  Throwable  thrown by superclass
     */
    protected void finalize()
        throws Throwable
    {
        // Only logs to stderr; nothing is released here.
        System.err.println("Plot2D finalize()" + this);
    }


    /**
     * Static finals initialize when the class loads, before any constructor runs, so the
     * constructor can read them even though they are declared at the end. Both instances are
     * shared by every Plot2D.
     */
    protected final static DataProcessor LIN_PROCESSOR = new LinProcessor();
    protected final static DataProcessor LOG_PROCESSOR = new LogProcessor();
}
