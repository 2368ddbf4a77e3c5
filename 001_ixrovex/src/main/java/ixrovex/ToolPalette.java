/*
 * Builds the internal "Tools" frame, where parameter tools are grouped into menus by category and
 * one tool at a time is shown with its settings editor and its own row of buttons. Each tool
 * passed to addVisualTool gets a menu item and a button pane, and the pane is stored in
 * buttonPaneTable under the tool. Choosing a menu item calls switchTo, which puts the tool's
 * editor in the scroll pane and flips the card layout to that tool's button row. The buttons run
 * doJob or handleAction on the tool and show any exception in a dialog. Data-processor tools get a
 * "Do" pane instead, which applies the tool to each selected trace of the current view.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.ParameterTool;

public class ToolPalette {

  MenuModel menuModel;
  JPanel contentPane;
  JPanel button_pane;
  JScrollPane pane;
  TitledBorder border;
  JInternalFrame frame;
  /**
   * Maps each registered tool to its ToolButtonPane, so switchTo can find the pane by tool.
   */
  Hashtable buttonPaneTable;
  /**
   * Null until the first switchTo; after that it holds the pane of the tool now shown, whose tool
   * is told to clean up on the next switch.
   */
  ToolButtonPane currentButtonPane;

  /**
   * False while the constructor adds the built-in tools, so the menu bar is built only once; true
   * afterwards, so each later addition rebuilds the menus at once.
   */
  boolean needSync;



  /**
   * Menu entry labelled with the tool's subcategory name; clicking it asks the palette to show
   * that tool.
   */
  protected static class ToolMenuItem extends JMenuItem implements ActionListener {

    private ToolPalette palette;
    ParameterTool tool;

    public ToolMenuItem(ToolPalette palette, ParameterTool t_) {

      super(t_.getSubcategoryToolName());
      this.palette = palette;
      addActionListener(this);
      this.tool = t_;
    }

    public void actionPerformed(ActionEvent evt) {

      palette.switchTo(tool);
    }
  }




  /**
   * Horizontal row of buttons for one tool, shown as a card in the palette's button area; the pane
   * listens to all of its own buttons and tells them apart by action command.
   */
  protected static class ToolButtonPane extends JPanel implements ActionListener {

    private ToolPalette palette;
    ParameterTool tool;
    final String OK_ACTION = "OK_ACTION";
    final String HELP_ACTION = "HELP_ACTION";
    StringBuffer errorBuffer = new StringBuffer();
    final int BUTTON_GAP = 10;

    public ToolButtonPane(ToolPalette palette, ParameterTool t_) {

      this.palette = palette;
      this.tool = t_;

      boolean expectDpTool = false;

      setBorder(BorderFactory.createEtchedBorder());
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

      String OkName = "OK";


      // An AbstractParameterTool supplies the OK label and drops the OK button when it says it is
      // a data processor; if it also implements DataProcessor it gets the Do pane instead. Such a
      // tool that is not a DataProcessor ends up with neither.
      if (t_ instanceof AbstractParameterTool) {
        AbstractParameterTool ap_tool = (AbstractParameterTool)t_;
        OkName = ap_tool.getDefaultActionName();

        if (!ap_tool.isDataProcessor()) { // the tool should contain the OK button

        add(createButton(OkName, OK_ACTION));

        }
        else expectDpTool = (t_ instanceof DataProcessor);

      }
      else add(createButton(OkName, OK_ACTION));

      // Each entry maps an action command (key) to a button label (value), and the buttons appear
      // in the map's iteration order, each after a 10-pixel gap.
      Map actionMap = tool.getActionMap();

      if (expectDpTool) add(new DpToolActionPane((DataProcessor)t_));

      if (actionMap != null) {
        Iterator actions = actionMap.entrySet().iterator();
        while (actions.hasNext()) {
          Map.Entry e = (Map.Entry) actions.next();
          add(Box.createHorizontalStrut(BUTTON_GAP));
          add(createButton((String)e.getValue(), (String)e.getKey()));
        }
      }

      // Glue takes the spare width, pushing the Help button to the right edge.
      add(Box.createHorizontalGlue());

      JButton helpBtn = createButton("Help", HELP_ACTION);
      helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
      helpBtn.setEnabled(false);
      add(helpBtn);



    }

    /**
     * Every button shares this pane as its listener, so the action command is the only thing
     * actionPerformed uses to tell them apart.
     */
    protected JButton createButton(String label, String action) {

      JButton b = new JButton(label);
      b.setHorizontalAlignment(SwingConstants.LEFT);
      b.setActionCommand(action);
      b.addActionListener(this);
      return b;
    }

    /**
     * OK runs the tool's job and any other command goes to handleAction. The error is reset first,
     * so a message read back from the tool refers to this run only.
     */
    public void actionPerformed(ActionEvent e) {

      String action = e.getActionCommand();
      if (action.equals(OK_ACTION))
        try {
          if (tool instanceof AbstractParameterTool)
            ((AbstractParameterTool)tool).resetError();
          tool.doJob();
        }
        catch (Exception err) {
          JOptionPane.showInternalMessageDialog(this,
                                                ToolPalette.getToolError(tool, err),
                                                "Error",
                                                JOptionPane.ERROR_MESSAGE);
        }
      else {
        try {
          try {
            if (tool instanceof AbstractParameterTool)
            ((AbstractParameterTool)tool).resetError();
            tool.handleAction(action);
          }
          catch (Exception ipe) {
            JOptionPane.showInternalMessageDialog(this,
                                                  ToolPalette.getToolError(tool, ipe),
                                                  "Error",
                                                  JOptionPane.ERROR_MESSAGE);
          }
        }  catch (Exception exc) {
          // Handles exceptions thrown while the inner handler is reporting an error: it shows the
          // raw message and prints the stack trace to the console.
          JOptionPane.showInternalMessageDialog(this, exc.getMessage() + "\nSee console for stack dump",
                                                "Runtime error", JOptionPane.ERROR_MESSAGE);
          exc.printStackTrace();
        }
      }
    }

    boolean checkParameters(ParameterTool t_) {

      return true;
    }

    /**
     * Used by switchTo to reach the tool that was shown before.
     */
    protected ParameterTool getTool() {

      return tool;
    }

  }


  public ToolPalette(Workspace w) {

    // Registers this palette as the runtime's shared tool palette before any tool is added.
    CurrentRuntime.toolPalette = this;
    menuModel = new MenuModel();
    buttonPaneTable = new Hashtable();
    frame = new IntFrame();

    contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    frame.setContentPane(contentPane);

    pane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The title stays empty until switchTo sets it to the chosen tool's full name.
    border = new TitledBorder(pane.getBorder(), "");
    pane.setBorder(border);
    contentPane.add(pane, BorderLayout.CENTER);

    // Holds one card per tool button pane, keyed by Util.getHashString of the pane, so only the
    // chosen tool's buttons are visible.
    button_pane = new JPanel();
    button_pane.setOpaque(true);

    button_pane.setLayout(new CardLayout());
    contentPane.add(button_pane, BorderLayout.SOUTH);

    JMenuBar menubar = new JMenuBar();
    frame.setJMenuBar(menubar);

    needSync = false;
        // time ops
    addVisualTool(new ixrovex.tools.GroupVelocityWindowTool(), "General");
    addVisualTool(new ixrovex.tools.TimeWindowTool(), "General");
    // filters
    addVisualTool(new ixrovex.tools.BandpassFilterTool(), "Filter");
    addVisualTool(new ixrovex.tools.GaussianFilterTool(), "Filter");
    // arrays
    addVisualTool(new ixrovex.tools.WidebandFKTool(), "Arrays");
    // correction
    addVisualTool(new ixrovex.tools.SpikeRemovalTool(), "Correction");
    addVisualTool(new ixrovex.tools.TaperTool(), "Correction");
    addVisualTool(new ixrovex.tools.IntegrateTool(), "Correction");
    addVisualTool(new ixrovex.tools.DifferentiateTool(), "Correction");
    addVisualTool(new ixrovex.tools.SmoothTool(true), "Correction");
    addVisualTool(new ixrovex.tools.HilbertTransformTool(), "Correction");
    addVisualTool(new ixrovex.tools.RemoveTrendTool(), "Correction");
    //Analysis
    addVisualTool(new ixrovex.tools.SpectrumTool(), "Analysis");
    addVisualTool(new ixrovex.tools.CepstrumTool(), "Analysis");
    addVisualTool(new ixrovex.tools.SonogramTool(), "Analysis");
    addVisualTool(new ixrovex.tools.CrossSpectrumTool(), "Analysis");
    // Puts a separator in the Analysis menu between the four tools above and StatisticsTool.
    addSeparator("Analysis");
        addVisualTool(new ixrovex.tools.StatisticsTool(), "Analysis");

    // Builds the menu bar once for all built-in tools, then turns on rebuilding for tools added
    // later.
    syncView();
    needSync = true;

    // An empty card under the key "" is shown first, so no tool's buttons appear until a tool is
    // chosen.
    button_pane.add(new JPanel(), "");
    ((CardLayout)button_pane.getLayout()).show(button_pane, "");

    w.add(frame);

  }

  /**
   * The key made here by Util.getHashString is the same one switchTo uses to show the card. Adding
   * the same tool again adds a new card, and the table then points to the newer pane.
   */
  public void addVisualTool(ParameterTool t_, String categoryPath) {

    menuModel.addMenuItem(categoryPath, new ToolMenuItem(this, t_));
    ToolButtonPane tbp = new ToolButtonPane(this, t_);
    buttonPaneTable.put(t_, tbp);
    button_pane.add(tbp, Util.getHashString(tbp));
    if (needSync) syncView();
  }

  public void addSeparator(String categoryPath) {

    menuModel.addMenuItem(categoryPath, new JPopupMenu.Separator());
    if (needSync) syncView();
  }

  /**
   * Clears the menu bar and rebuilds it from the menu model, with one top-level JMenu for each
   * child of the root.
   */
  protected void syncView() {

    JMenuBar menubar = frame.getJMenuBar();
    menubar.removeAll();

    MenuModel.MenuNode[] pNodes = menuModel.getRoot().getChildren();

    for (int i = 0; i < pNodes.length; i++) {
      JMenu parent = new JMenu(pNodes[i].getName());
      menubar.add(parent);
      createMenu(parent, pNodes[i]);
    }
  }

  /**
   * Walks the model depth first: a leaf's object (a tool menu item or a separator) is added as it
   * is, and an inner node becomes a nested JMenu filled by recursion.
   */
  protected void createMenu(JMenu jRoot, MenuModel.MenuNode pRoot) {

    MenuModel.MenuNode[] pNodes = pRoot.getChildren();

    for (int i = 0; i < pNodes.length; i++) {
      if (pNodes[i].isLeaf()) jRoot.add((Component)pNodes[i].getObject());
      else {
        JMenu parent = new JMenu(pNodes[i].getName());
        jRoot.add(parent);
        createMenu(parent, pNodes[i]);
      }
    }
  }

  protected void switchTo(ParameterTool t_) {

    // Gives the tool being left a chance to clean up; any exception is ignored so that switching
    // still goes on.
    if (currentButtonPane != null) {
      try {
        ParameterTool prevTool = currentButtonPane.getTool();
        prevTool.cleanupNotify();
      }
      catch (Exception e) {

      }
    }

    currentButtonPane = (ToolButtonPane)buttonPaneTable.get(t_);

    // The scroll pane shows the tool's own settings editor, titled with the tool's full name.
    pane.setViewportView(t_.getSettingsEditorComponent());
    border.setTitle(t_.getFullToolName());
    pane.repaint();

    CardLayout l = (CardLayout)button_pane.getLayout();
    l.show(button_pane, Util.getHashString(currentButtonPane));
  }




  /**
   * Do button plus a choice of where results go: index 0 replaces the selected traces' data, 1
   * adds the results as new traces, 2 hands the processor to the view as an overlay method.
   */
  private static class DpToolActionPane extends JPanel implements ActionListener {

    private DataProcessor dp;
    private JComboBox actionBox;

    public DpToolActionPane(DataProcessor tool) {

      dp = tool;
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

      JButton btn = new JButton("Do");
      btn.setAlignmentX(2.0F);
      btn.addActionListener(this);
      add(btn);
      add(Box.createHorizontalStrut(5));

      actionBox = new JComboBox(new String[] {
                                "replace selection",
                                "add as new trace",
                                "set as overlay"
      });

      actionBox.setAlignmentX(2.0F);

      add(actionBox);

    }

    /**
     * Needs an active trace view. The overlay choice returns right away without processing any
     * trace; the other two process every selected trace first.
     */
    public void actionPerformed(ActionEvent e) {

      int action = actionBox.getSelectedIndex();
      TraceView view = CurrentRuntime.getCurrentView();
      Workspace wsp = CurrentRuntime.getDefaultWorkspace();

      if (view == null) {
        wsp.showMessage("Error", "There is no trace view active at the moment");
        return;
      }

      // special method for processing overlay
      if (action == 2) {
        view.getLayoutMap().setOverlayMethod(dp);
        return;
      }

      StringBuffer errors = new StringBuffer();
      boolean cleanOp = true;
      List src = view.getSelection();
      LinkedList tgt = new LinkedList();

      // tgt stays aligned with the selection by adding null for a failed trace. Example: with 3
      // selected traces and the second one failing, tgt is [r0, null, r2] and one error line is
      // collected.
      for (int i = 0; i < src.size(); i ++) {

        TimeSeries t = (TimeSeries)src.get(i);

        try {

          tgt.add(dp.process(t));

        } catch (Exception err) {

          cleanOp = false;
          errors.append("Error on '");
          errors.append(t.getTraceName()).append("': ");
          errors.append(err.toString()).append("\n");
          tgt.add(null);
        }

      }

      // After any failure the user sees all the errors and can cancel before anything is changed.
      if (!cleanOp) {

        String res = (String)wsp.showMessage("Errors during execution",
                                             errors.toString(),
                                             new String[] {"Proceed", "Cancel"});
        if (res.equals("Cancel")) return;
      }

      errors.setLength(0);

      // Replace mode copies each result's total data into the matching source trace's window and
      // leaves failed traces as they were.
      if (action == 0) {

        for (int i = 0; i < src.size(); i++) {

          TimeSeries t = (TimeSeries)tgt.get(i);

          if (t != null) {

            ((TimeSeries)src.get(i)).setDataInWindow(t.getTotalData());
          }
        }
      }
      else { // add as new traces
        while (tgt.remove(null)); // failed traces have no result to add
        view.getList().addAll(tgt);
      }

    }
  }



  /**
   * Picks the text for an error dialog. The exception's message comes first, then the tool's
   * stored error (or a fixed text for other tools), and for a blank message the exception's class
   * name, with a stack trace printed. Each returned message is also echoed to stderr.
   */
  private static String getToolError(ParameterTool tool, Exception ipe) {

    String message = ipe.getMessage();
      if (message == null) {

        if (tool instanceof AbstractParameterTool)
          message = ((AbstractParameterTool)tool).getError();
        else
          message = "Undefined error: possibly tool failed to parse parameters";
      }
      if (message.trim().equals("")) {
        message = ipe.getClass().getName();
        ipe.printStackTrace();
      }
      System.err.println("message: " + message);
      return message;
  }

  /**
   * Palette window titled "Tools" with the Hammer icon; it can be iconified and resized but not
   * closed.
   */
  static class IntFrame extends AbstractSysFrame {

    public IntFrame() {

      super("Tools");
      setIconifiable(true);
      setClosable(false);
      setResizable(true);
      setFrameIcon(Util.getIcon("Hammer"));
    }


  }


}
