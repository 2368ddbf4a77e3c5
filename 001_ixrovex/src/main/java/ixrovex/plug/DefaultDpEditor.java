/*
 * Edits a DpSequence parameter through a button showing the sequence's name. A click asks the
 * macro editor for a sequence and stores the result.
 */
package ixrovex.plug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ixrovex.CurrentRuntime;
import ixrovex.util.DpSequence;

class DefaultDpEditor extends AbstractSimpleParameterEditor {
  protected DefaultDpEditor(){
    super();
    btn.setAlignmentX(SwingConstants.RIGHT);
    btn.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent evt){
          setParameterValue(CurrentRuntime.getMacroEditor().selectDpQuery(btn));
        }
      }
    );
    // Field initializers run after super() and before this body, so btn already exists; the editor
    // starts on EMPTY_DP, replacing the "[None]" text.
    setParameterValue(null);
  }

  JButton btn = new JButton("[None]");
  DpSequence dp;
  /**
   * One instance shared by every editor of this kind; getParameterValue returns it instead of
   * null.
   */
  static final DpSequence EMPTY_DP=new DpSequence();

  static{
    EMPTY_DP.setName("[NONE]");
  }

  public Object getParameterValue(){
    return dp;
  }

  /**
   * A null value, including a query that selects nothing, becomes EMPTY_DP, so the button reads
   * "[NONE]".
   */
  public void setParameterValue(Object val){
    dp=(DpSequence)val;
    if(dp==null)
      dp=EMPTY_DP;
    btn.setText(dp.getName());
  }

  public JComponent createLabel(){
    return new JLabel(getParameter().getDescription());
  }

  public JComponent createEditingField(){
    return btn;
  }

  public static class Producer implements ParameterEditorProducer {
    public ParameterEditor createParameterEditor(){
      return new DefaultDpEditor();
    }
  }
}
