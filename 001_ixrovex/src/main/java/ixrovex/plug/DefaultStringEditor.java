/*
 * Text-field editor for String parameters; the value read back is the field text, possibly empty.
 */
package ixrovex.plug;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * DefaultStringEditor is a class that encapsulates String.
 */
class DefaultStringEditor extends AbstractSimpleParameterEditor {
  protected DefaultStringEditor(){
    super();
    textField.setAlignmentX(SwingConstants.RIGHT);
  }

  JTextField textField = new JTextField(6);

  public Object getParameterValue(){ return textField.getText(); }

  /**
   * Null leaves the current text; a non-String value fails on the cast.
   */
  public void setParameterValue(Object val){
    if(val!=null)
      textField.setText((String) val);
  }

  public JComponent createLabel(){
    return new JLabel(getParameter().getDescription());
  }

  /**
   * The same field is returned on every call.
   */
  public JComponent createEditingField(){
    return textField;
  }

  public static class Producer implements ParameterEditorProducer {
    public ParameterEditor createParameterEditor(){
      return new DefaultStringEditor();
    }
  }
}
