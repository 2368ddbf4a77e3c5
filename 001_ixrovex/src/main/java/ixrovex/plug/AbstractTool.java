/*
 * Base for tools. It reaches the current view, its trace list and selection, and the default
 * workspace through CurrentRuntime. It sends messages through that workspace, and the
 * three-argument form adds a prefix naming the tool.
 */
package ixrovex.plug;

import ixrovex.ToolManager;
import ixrovex.TraceView;

/**
 * Handy AbstractTool for easier implementing Tool.
 */
public abstract class AbstractTool implements Tool {
  private int type;
  private ToolManager tm;

  public final ToolManager getToolManager(){
    return tm;
  }

  public final TraceView getView(){
    return ixrovex.CurrentRuntime.getCurrentView();
  }

  /**
   * Resolved on every call, so it follows whichever view is current at that moment.
   */
  public final java.util.List getTraceSelection(){
    return getView().getViewList().getSelection();
  }

  public final java.util.List getTraceList(){
    return getView().getViewList();
  }

  public String getSubcategoryToolName(){
    return getFullToolName();
  }

  public abstract String getFullToolName();

  /**
   * Example: subcategory "Taper" with title "Error" shows "[Taper]: Error"; returns the
   * workspace's answer.
   */
  public final Object showMessage(String title, Object message, Object[] options){
    title = "[" + getSubcategoryToolName() + "]: " + title;
    return ixrovex.CurrentRuntime.getDefaultWorkspace().showMessage(title, message, options);
  }

  /**
   * Unlike the form above, this passes the title unprefixed and no options.
   */
  public final void showMessage(String title, Object message){
    ixrovex.CurrentRuntime.getDefaultWorkspace().showMessage(title, message, null);
  }

  public ixrovex.Workspace getWorkspace(){
    return ixrovex.CurrentRuntime.getDefaultWorkspace();
  }
}
