package ixrovex.plug;

import java.util.Hashtable;

/**
 * This is public class for registering editors. It extends functionality of GUI editing Settings.
 * <p>
 * Using registerEditor, new class can be added to editors list, or the old one can be
 * overwritten.
 */
public final class EditorFactory {

  /**
   * Built-in producers exist before any registerEditor call. Registering the same class again
   * replaces its producer.
   */
  private EditorFactory(){
    registerEditorForClass(Settings.STRING, new DefaultStringEditor.Producer());
    registerEditorForClass(Settings.BOOLEAN, new DefaultBooleanEditor.Producer());
    registerEditorForClass(Settings.NUMBER, new DefaultNumberEditor.Producer());
    registerEditorForClass(Settings.PREPROCESSOR, new DefaultDpEditor.Producer());
  }

  private Hashtable hashmap=new Hashtable();

  private void registerEditorForClass(Class theClass, ParameterEditorProducer producer){
    hashmap.put(theClass, producer);
  }

  private ParameterEditor getEditorForClass(Class theClass){
    // Each call creates a new editor. A class with no producer throws NullPointerException.
    return ((ParameterEditorProducer)hashmap.get(theClass)).createParameterEditor();
  }

  private static EditorFactory factory;

  public static ParameterEditor getEditor(Class theClass) {
    checkFactoryInitialized();
    return factory.getEditorForClass(theClass);
  }

  public static void registerEditor(Class theClass, ParameterEditorProducer producer){
    checkFactoryInitialized();
    factory.registerEditorForClass(theClass, producer);
  }

  /**
   * Synchronized so that concurrent first calls create only one factory.
   */
  private static synchronized void checkFactoryInitialized(){
    if(factory==null){
      factory=new EditorFactory();
    }
  }
}
