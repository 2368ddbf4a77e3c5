/*
 * Internal frame for one trace view, which sits above a MasterTraceView of the same view in a
 * split pane. Titles come from a counter shared by all frames, and markActive swaps the frame icon
 * on or off.
 */
package ixrovex;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JSplitPane;

class TraceViewInternalFrame extends AbstractSysFrame {

  static int id = 0;
  TraceView view;
  String title;

  static final Icon ACTIVE_ICON = Util.getIcon("FingerRight");

  public TraceViewInternalFrame(final TraceView view) {

    super("");

    setResizable(true);
    setMaximizable(true);
    setIconifiable(true);
    setClosable(true);

    setNoIcon();

    // Increments before use, so the first frame is "Untitled - 1" and later ones count up from
    // there.
    title = "Untitled - " + (++ id);
    setTitle(title);
    markActive(true);

    System.out.println("Frame icon = " + getFrameIcon());

    this.view = view;

    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    sp.setBottomComponent(new MasterTraceView(view));
    sp.setTopComponent(view);
    sp.setOneTouchExpandable(true);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(sp, BorderLayout.CENTER);
    // Gives the trace view the top 300 pixels.
    sp.setDividerLocation(300);

    initMenu();
    setSize(new Dimension(100, 80));
  }

  public TraceView getView() { return view; }

  public Object getSourceObject() { return view; }

  public int getFrameClassId() { return FRAME_VIEW_CLASS; }

  public Class getControllerClass() {

    return TraceViewToolbarController.class;
  }

  void initMenu() {

  }




  public void markActive(boolean val) { if (val) setFrameIcon(ACTIVE_ICON); else setNoIcon(); }

}
