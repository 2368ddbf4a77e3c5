/*
 * Swing form that builds one editor per Settings parameter and reads values back by parameter
 * name. setSettings clears the form, then takes each parameter's own editor. Without one, simple
 * parameters get an editor from EditorFactory by class and others get an indexed combo. Each
 * editor is bound to its parameter and placed in a row. getParameterValue finds the bound editor
 * by name.
 */
package ixrovex.plug;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JLabel;

import ixrovex.util.ui.FormPanel;

public class DefaultSettingsEditor extends FormPanel implements SettingsEditor {

  protected Settings settings;
  protected Hashtable hashmap;
  protected FormPanel pane;

  /**
   * Accepts only Settings equal to the current one and returns this panel itself.
   */
  public Component getSettingsEditorComponent(Settings s){
    if(!settings.equals(s))
      throw new IllegalArgumentException("DefaultSettingsEditor cannot handle different Settings");
    return this;
  }

  public DefaultSettingsEditor(){
    this(null);
  }

  public DefaultSettingsEditor(Settings s){
    super(8, 5, 8, 8);
    setOpaque(true);
    // pane is the panel itself, so every add below goes into this form.
    pane=this;
    if(s!=null)
      setSettings(s);
  }

  public void setSettings(Settings s){
    pane.removeAll();
    hashmap=new Hashtable();
    settings=s;
    if(s==null){
      pane.revalidate();
      return;
    }
    Iterator it=s.getParameters().iterator();
    // Rows start at 1 and advance only for parameters given their own row; example: A gets row 1,
    // B grouped with A joins row 1, C gets row 2.
    int index=1;
    Hashtable paramRows=new Hashtable();
    while(it.hasNext()){
      Settings.Parameter p=(Settings.Parameter)it.next();
      ParameterEditor ed=p.getEditor();
      if(ed==null){
        if(p instanceof Settings.SimpleParameter)
          ed=EditorFactory.getEditor(p.getParameterClass());
        else
          ed=new DefaultIndexedParameterEditor();
      }
      hashmap.put(p.getName(), ed);
      p.bindToEditor(ed);
      boolean placed=false;
      String groupKey=p.getKeyGroupedWith();
      // A grouped parameter shares its group's row in column 1 without a label. Its own name is
      // recorded so others can group with it. One grouped with a parameter not placed yet gets a
      // row of its own below.
      Number idx=groupKey==null?null:(Number)paramRows.get(groupKey);
      if(idx!=null){
        pane.add(ed.getParameterEditorComponent(p), idx.intValue(), 1);
        paramRows.put(p.getName(), new Integer(idx.intValue()));
        placed=true;
      }
      if(!placed){
        pane.add(new JLabel(p.getDescription()), index, 2);
        pane.add(Box.createHorizontalGlue(), index, 1);
        pane.add(ed.getParameterEditorComponent(p), index, 1);
        placed=true;
        paramRows.put(p.getName(), new Integer(index));
        index++;
      }
    }
    // The parent is repainted because removeAll and the new rows change what it shows.
    Container cont=pane.getParent();
    if(cont!=null)
      cont.repaint();
    pane.revalidate();
  }

  /**
   * An unknown name throws InvalidParametersException, which is unchecked because it extends
   * IllegalArgumentException.
   */
  public Object getParameterValue(String name){
    ParameterEditor ed=(ParameterEditor)hashmap.get(name);
    if(ed==null)
      throw new InvalidParametersException(name, "No editor bound");
    return ed.getParameterValue();
  }
}
