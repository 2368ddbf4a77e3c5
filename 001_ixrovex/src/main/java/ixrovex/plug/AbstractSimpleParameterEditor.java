/*
 * Base for single-component editors: the parameter is recorded before createEditingField runs, so
 * subclasses can call getParameter while building the field and afterwards.
 */
package ixrovex.plug;

import java.awt.Component;

import javax.swing.JComponent;

abstract class AbstractSimpleParameterEditor implements ParameterEditor {

  Settings.Parameter param;

  protected AbstractSimpleParameterEditor(){}

  public Component getParameterEditorComponent(Settings.Parameter p){
    param=p;
    return createEditingField();
  }

  protected Settings.Parameter getParameter(){
    return param;
  }

  public abstract JComponent createEditingField();

  public abstract Object getParameterValue() throws InvalidParametersException;

  public abstract void setParameterValue(Object o) throws InvalidParametersException;
}
