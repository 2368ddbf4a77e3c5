/*
 * Combo-box editor offering an indexed parameter's possible values. The editor listens to its own
 * combo, but copies the selection into theValue only while the combo is displayed. On display,
 * addNotify re-selects theValue. Until then, selections made through setParameterValue, or fired
 * by model changes, leave theValue unchanged.
 */
package ixrovex.plug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class DefaultIndexedParameterEditor extends AbstractSimpleParameterEditor implements ActionListener {
  protected DefaultIndexedParameterEditor(){}

  HandyCombo combo = new HandyCombo(this);

  static class HandyCombo extends JComboBox {

    private DefaultIndexedParameterEditor owner;

    public HandyCombo(DefaultIndexedParameterEditor owner){
      super();
      this.owner=owner;
      setAlignmentX(SwingConstants.RIGHT);
      addActionListener(owner);
      // Events are ignored until the combo joins a displayed hierarchy.
      eventsValid=false;
    }

    boolean eventsValid;

    public void addNotify() {
      super.addNotify();
      eventsValid=true;
      // Restores theValue on display, replacing any selection made while hidden.
      setSelectedItem(owner.theValue);
    }

    public void removeNotify() {
      eventsValid=false;
      super.removeNotify();
    }

  }

  Object theValue;
  boolean initialized=false;

  public Object getParameterValue(){
    return theValue;
  }

  public void setParameterValue(Object val){
    combo.setSelectedItem(val);
  }

  public JComponent createLabel(){
    return new JLabel(getParameter().getDescription());
  }

  /**
   * Builds the model once; later calls return the same combo. With values, the first becomes
   * theValue directly, since the selection event is still ignored; with none, theValue stays null.
   */
  public JComponent createEditingField(){
    if(initialized)
      return combo;
    Object[] vals=((Settings.IndexedParameter) getParameter()).getPossibleValues();
    combo.setModel(new DefaultComboBoxModel(vals));
    if(vals.length>0){
      theValue=vals[0];
      combo.setSelectedItem(theValue);
    }
    initialized=true;
    return combo;
  }

  /**
   * Example: the user picks the third item while shown, so theValue becomes that item.
   */
  public void actionPerformed(ActionEvent e){
    if(!combo.eventsValid)
      return;
    theValue=combo.getSelectedItem();
  }

  public static class Producer implements ParameterEditorProducer {
    public ParameterEditor createParameterEditor(){
      return new DefaultIndexedParameterEditor();
    }
  }
}
