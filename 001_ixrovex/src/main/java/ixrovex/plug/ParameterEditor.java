package ixrovex.plug;

import java.awt.Component;

/**
 * These objects are used for editing settings. The main purpose of a parameterEditor is to have correct value for parameter,
 * after getParameterValue() is called.
 * @see ParameterEditorProducer
 * @see ixrovex.plug.Settings.Parameter
 * @see ixrovex.plug.SettingsEditor
 */
public interface ParameterEditor {
  /**
   * Get parameter editing component for GUI.
   * @param param reference of Parameter being edited.
   * @return Component used to edit this parameter.
   */
  Component getParameterEditorComponent(Settings.Parameter param);

  /**
   * Return an object that will be set as new parameter value in this editor Parameter.
   * @return what was set in editor
   */
  Object getParameterValue() throws InvalidParametersException;

  /**
   * Sets this editor state by object similar to that returned by getParameterValue.
   * @param val value to set
   */
  void setParameterValue(Object val) throws InvalidParametersException;
}
