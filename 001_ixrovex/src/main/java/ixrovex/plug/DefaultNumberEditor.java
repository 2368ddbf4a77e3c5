package ixrovex.plug;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * DefaultNumberEditor is a class that encapsulates Number. The edited value is read back as a Double,
 * or null if the text is not a number.
 */
class DefaultNumberEditor extends AbstractSimpleParameterEditor {
  protected DefaultNumberEditor(){
    super();
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
    textField.setAlignmentX(SwingConstants.RIGHT);
  }

  JTextField textField = new JTextField(6);

  public Object getParameterValue(){
    try{
      // Leading and trailing whitespace is trimmed; "NaN", "Infinity" and exponents are accepted.
      // " 2.5e3" gives 2500.0, and empty text gives null.
      return Double.valueOf(textField.getText());
    }catch(NumberFormatException e){
      return null;
    }
  }

  public void setParameterValue(Object val){
    // Null leaves the previous text in place.
    if(val!=null)
      textField.setText(val.toString());
  }

  public JComponent createLabel(){
    return new JLabel(getParameter().getDescription());
  }

  public JComponent createEditingField(){
    return textField;
  }

  public static class Producer implements ParameterEditorProducer {
    public ParameterEditor createParameterEditor(){
      return new DefaultNumberEditor();
    }
  }
}
