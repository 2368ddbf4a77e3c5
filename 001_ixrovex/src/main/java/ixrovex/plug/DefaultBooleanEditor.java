/*
 * Parameter editor with a right-aligned check box whose value is exchanged as a Boolean.
 */
package ixrovex.plug;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class DefaultBooleanEditor extends AbstractSimpleParameterEditor {
  public DefaultBooleanEditor(){
    super();
    checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  JCheckBox checkBox = new JCheckBox();

  public Object getParameterValue(){
    return new Boolean(checkBox.isSelected());
  }

  /**
   * Expects a Boolean; null throws NullPointerException and other types ClassCastException.
   */
  public void setParameterValue(Object o){
    checkBox.setSelected(((Boolean) o).booleanValue());
  }

  public JComponent createLabel(){
    return new JLabel(getParameter().getDescription());
  }

  /**
   * Returns the same check box on every call, so the editor owns a single component.
   */
  public JComponent createEditingField(){
    return checkBox;
  }

  public static class Producer implements ParameterEditorProducer {
    public ParameterEditor createParameterEditor(){
      return new DefaultBooleanEditor();
    }
  }
}
