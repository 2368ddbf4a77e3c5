/*
 * Shows a list of traces on a canvas inside a scroll pane, with an XRule as column header and a
 * YRule as row header. initView wires the parts in order: a paint manager at the maximum canvas
 * size, a ViewList over the trace list, a LayoutMap joining the list, a renderer context and the
 * paint manager, and then the canvas. Keyboard shortcuts select, unselect, show or hide all traces
 * through KeyActionHandler, and mouse events reach the ToolManager only while exposingEvents is
 * true. The protected constructor sets only the model and tool manager, so a subclass using it
 * must still call initView before viewList, canvas or layoutMap are used.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import ixrovex.event.TraceViewModelListener;
import ixrovex.event.ViewMouseEvent;
import ixrovex.render.ImageBufferPaintManager;
import ixrovex.render.PaintManager;
import ixrovex.render.TraceRendererContext;
import ixrovex.tview.CanvasPane;
import ixrovex.tview.LayoutMap;
import ixrovex.tview.TraceViewModel;
import ixrovex.tview.ViewConstants;
import ixrovex.tview.ViewList;
import ixrovex.tview.XRule;
import ixrovex.tview.YRule;
import ixrovex.util.TraceList;

public class TraceView extends JPanel {

  protected ViewList viewList;
  protected ToolManager toolManager;
  protected TraceViewModel model;
  protected CanvasPane canvas;
  protected LayoutMap layoutMap;

  /**
   * Lets model listeners switch off the forwarding of mouse events to the tool manager, through
   * the outer view's flag.
   */
  protected class ModelEventHandler implements TraceViewModelListener {

    public void setExposingEvents(boolean val) {

      exposingEvents = val;
    }
  }


  /**
   * Common face of the two ways the canvas can be placed in the view.
   */
  protected interface ViewPane {

    public void setTimeRuleVisible(boolean val);
    public void setVerticalRuleVisible(boolean val);
    public void destroy();
  }

  /**
   * Wraps the view's canvas, so the canvas must already exist when this is built.
   */
  protected static class ScrollableViewPane extends JScrollPane implements ViewPane {

    private TraceView view;
    private boolean timeRuleVisible;
    private boolean verticalRuleVisible;
    protected XRule xRule;
    protected YRule yRule;

    public ScrollableViewPane(TraceView view, boolean showTimeRule, boolean showVerticalRule) {

      super(view.getCanvas(), VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
      this.view = view;

      // The time rule scrolls with the canvas horizontally and the vertical rule scrolls with it
      // vertically, since both are the scroll pane's headers.
      setColumnHeaderView(xRule = new XRule(view));
      setRowHeaderView(yRule = new YRule(view));

      timeRuleVisible = showTimeRule;
      verticalRuleVisible = showVerticalRule;

    }

    public void setTimeRuleVisible(boolean val) { }

    public void setVerticalRuleVisible(boolean val) { }

    public void destroy() {}
  }

  /**
   * Puts the canvas straight into a border layout with no scrolling, so view.canvas must already
   * be set.
   */
  protected static class NonScrollableViewPane extends JComponent implements ViewPane {

    private TraceView view;
    private boolean timeRuleVisible;
    private boolean verticalRuleVisible;

    public NonScrollableViewPane(TraceView view, boolean showTimeRule, boolean showVerticalRule) {

      this.view = view;

      setLayout(new BorderLayout());
      add(this.view.canvas, BorderLayout.CENTER);

      timeRuleVisible = showTimeRule;
      verticalRuleVisible = showVerticalRule;
    }

    /**
     * Only records the flag; setting the same value again returns at once.
     */
    public void setTimeRuleVisible(boolean val) {

      if (timeRuleVisible == val) return;

      timeRuleVisible = val;
    }

    public void setVerticalRuleVisible(boolean val) {

      if (verticalRuleVisible == val) return;

      verticalRuleVisible = val;
    }

    public void destroy() {


    }

  }


  class KeyActionHandler implements ActionListener {

    public KeyActionHandler() { }

    /**
     * Maps each command string to a select or visibility change on the whole view list, then logs
     * the command.
     */
    public void actionPerformed(ActionEvent e) {

      String cmd = e.getActionCommand();

      if (cmd.equals(SELECT_ALL_ACTION)) {
        // selection operation
        getViewList().setAllSelected(true);

      }
      else if (cmd.equals(UNSELECT_ALL_ACTION)) {

        getViewList().setAllSelected(false);
      }
      else if (cmd.equals(SHOW_ALL_ACTION)) {

        getViewList().setAllVisible(true);
      }
      else if (cmd.equals(HIDE_ALL_ACTION)) {

          getViewList().setAllVisible(false);
      }

      Out.cerr.println("Keyboard: " + e.getActionCommand());

    }
  }


  /**
   * When false, processEvent drops mouse events instead of passing them to the tool manager.
   */
  protected boolean exposingEvents = true;
  protected boolean selectionMode = false;

  protected PaintManager paintManager;

  protected static final String SELECT_ALL_ACTION = "sel_all";
  protected static final String ZOOM_IN_ACTION = "zin";
  protected static final String ZOOM_OUT_ACTION = "zout";
  protected static final String UNSELECT_ALL_ACTION = "unsel_all";
  protected static final String SHOW_ALL_ACTION = "show_all";
  protected static final String HIDE_ALL_ACTION = "hide_all";
  protected static final KeyStroke SELECT_ALL_KS = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
  protected static final KeyStroke UNSELECT_ALL_KS = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK);
  protected static final KeyStroke ZOOM_IN_KS = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0);
  protected static final KeyStroke ZOOM_OUT_KS = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0);
  protected static final KeyStroke HIDE_ALL_KS = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK);
  protected static final KeyStroke SHOW_ALL_KS = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);


  protected TraceView(TraceViewModel m_, ToolManager tm_) {

    super();
    setBackground(Color.white);
    setOpaque(true);

    model = m_;
    toolManager = tm_;
  }

  /**
   * Uses the runtime's default model and tool manager and starts with an empty TraceList.
   */
  public TraceView() {

    this(CurrentRuntime.getDefaultTraceViewModel(), CurrentRuntime.getDefaultToolManager());
    initView(new TraceList());
  }

  protected void initView(TraceList list) {

    // The paint buffer gets the maximum canvas size, while the layout map starts at 400 by 300.
    Dimension size = new Dimension(ViewConstants.MAX_CANVAS_WIDTH, ViewConstants.MAX_CANVAS_HEIGHT);
    ImageBufferPaintManager paintMgr = new ImageBufferPaintManager(size);
    viewList = new ViewList(list);
    layoutMap = new LayoutMap(viewList, new Dimension(400,300), new TraceRendererContext(), paintMgr);

    // The canvas must exist before the scroll pane below, whose constructor reads it through
    // getCanvas.
    canvas = new CanvasPane(this, paintMgr);
    setLayout(new BorderLayout());

    ViewPane vp = new ScrollableViewPane(this, true, true);
    add((Component)vp, BorderLayout.CENTER);



    // set/register keyboard interface

    paintManager = paintMgr;
    ActionListener kl = new KeyActionHandler();
    // The scopes differ: Ctrl+A works when any part of the window has focus, Ctrl+U only when this
    // panel has focus, and the other keys when focus is inside this panel.
    registerKeyboardAction(kl, SELECT_ALL_ACTION, SELECT_ALL_KS, WHEN_IN_FOCUSED_WINDOW);
    registerKeyboardAction(kl, UNSELECT_ALL_ACTION, UNSELECT_ALL_KS, WHEN_FOCUSED);
    registerKeyboardAction(kl, ZOOM_IN_ACTION, ZOOM_IN_KS, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(kl, ZOOM_OUT_ACTION, ZOOM_OUT_KS, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(kl, HIDE_ALL_ACTION, HIDE_ALL_KS, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(kl, SHOW_ALL_ACTION, SHOW_ALL_KS, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) { }

      public void focusLost(FocusEvent e) { }

    });

  }




  public ViewList getViewList() { return viewList; }

  protected void setViewList(ViewList l) {

    viewList = l;
    // Builds a new LayoutMap for the new list using the paint manager saved by initView, so
    // initView must have run first.
    layoutMap = new LayoutMap(viewList, new Dimension(400,300), new TraceRendererContext(), paintManager);
  }

  /**
   * Same as getViewList.
   */
  public ViewList getList() { return getViewList(); }

  public List getSelection() { return viewList.getSelection(); }

  public List getVisible() { return viewList.getVisible(); }


  public TraceViewModel getModel() { return model; }

  public void setModel(TraceViewModel m_) { model = m_; }

  public LayoutMap getLayoutMap() { return layoutMap; }

  public CanvasPane getCanvas() { return canvas; }

  /**
   * Only the layout map's bounds change; the paint buffer keeps its size.
   */
  public void setCanvasSize(Dimension d_) { getLayoutMap().setBounds(d_); }

  public boolean isExposingEvents() { return exposingEvents; }

  public void processEvent(ViewMouseEvent event) {

    if (exposingEvents)
     toolManager.processEvent(event);
  }

  /**
   * Also passed to the canvas, which must exist.
   */
  public void setSelectionMode(boolean val) { selectionMode = val; canvas.setSelectionMode(val); }

  public boolean isSelectionMode() { return selectionMode; }

  /**
   * Lets the panel take keyboard focus, which the Ctrl+U binding needs.
   */
  public boolean isFocusTraversable() {  return true;  }


}
