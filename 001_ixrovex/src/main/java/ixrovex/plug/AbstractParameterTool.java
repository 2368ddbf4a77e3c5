/*
 * Base for parameter tools. It builds a DefaultSettingsEditor over getSettings on the first
 * request for the editor component and reuses it afterwards. It keeps a map from generated action
 * keys to their descriptions and collects error text line by line. It reports itself as not a data
 * processor and names its default action "Ok".
 */
package ixrovex.plug;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractParameterTool extends AbstractSingleOperationTool implements ParameterTool {

  public void handleAction(String what) throws Exception{}

  private Component editorComponent;
  protected void constructGUI(){
    editorComponent = new DefaultSettingsEditor(getSettings());
  }

  public boolean isDataProcessor(){
    return false;
  }

  public abstract Settings getSettings();

  public Component getSettingsEditorComponent(){
    if(editorComponent==null)
      constructGUI();
    return editorComponent;
  }

  public Map getActionMap(){
    return action_map;
  }

  private HashMap action_map;

  /**
   * The key is "a@" plus the description's hash code, so an equal description reuses its key and
   * replaces the entry; getActionMap returns null until the first call here.
   */
  public String addAction(String description){
    if(action_map == null)
      action_map = new HashMap();
    String action_key="a@"+description.hashCode();
    action_map.put(action_key, description);
    return action_key;
  }

  public String getDefaultActionName(){
    return "Ok";
  }

  public void cleanupNotify(){
    // do nothing
  }

  private StringBuffer errorBuffer=new StringBuffer();

  public void resetError(){
    errorBuffer.setLength(0);
  }

  public void appendError(String text){
    errorBuffer.append(text);
    errorBuffer.append("\n");
  }

  /**
   * Each appended message ends in a newline; after resetError the result is empty.
   */
  public String getError(){
    return errorBuffer.toString().intern();
  }
}
