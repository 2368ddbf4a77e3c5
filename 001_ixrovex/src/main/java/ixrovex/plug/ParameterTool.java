package ixrovex.plug;

import java.awt.Component;
import java.util.Map;

/**
 * ParameterTool is special case of SingleOperationTool. Its parameters are held in Settings, and a component for editing them is provided.
 * @see ixrovex.plug.SingleOperationTool, ixrovex.plug.Tool, ixrovex.plug.AbstractTool, ixrovex.plug.AbstractParameterTool, ixrovex.plug.DataProcessor
 */
public interface ParameterTool extends SingleOperationTool {
  /**
   * Return a map of [action->name] key pairs. These names will be displayed on buttons that represent actions here.
   * 
   * @return a Map of possible actions (and their names) for this ParameterTool
   */
  Map getActionMap();

  /**
   * Handle specified action. Implementations should handle actions defined by addAction only.
   *
   * @param actionName one of keys returned earlier by addAction to the Map returned by implementation of getActionMap.
   * @throws Exception implementation should throw exceptions here if an error occurs in it's code.
   * @see ixrovex.plug.ParameterTool#getActionMap
   * @see ixrovex.plug.AbstractParameterTool#addAction
   * @see ixrovex.plug.AbstractParameterTool#getActionMap
   */
  void handleAction(String key) throws Exception;

  /**
   * This component will be used for editing the Settings, where ParameterEditors will be placed.
   *
   * @return GUI component for editing these settings
   */
  Component getSettingsEditorComponent();

  /**
   * Notifies the tool that it may release its resources.
   */
  void cleanupNotify();
}
